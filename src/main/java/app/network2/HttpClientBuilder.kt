/*
 * Holds the settings for an HTTP client as mutable, defaulted properties, with no build step or
 * checks of its own. Defaults come from okhttp3: the system DNS resolver, no-op authenticators and
 * event listener, HTTP/2 plus HTTP/1.1 protocols, modern TLS plus cleartext connection specs, the
 * OkHttp hostname verifier and the default certificate pinner. The proxy selector, trust manager,
 * SSL socket factory, connection pool and call timeout strategy start as null and stay so until a
 * caller sets them.
 */
package app.network2

import app.core.ServiceHolder
import java.net.ProxySelector
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Authenticator
import okhttp3.CertificatePinner
import okhttp3.ConnectionPool
import okhttp3.ConnectionSpec
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.internal.asFactory
import okhttp3.internal.connection.RouteDatabase
import okhttp3.internal.tls.OkHostnameVerifier

class HttpClientBuilder {
    var serviceHolder: ServiceHolder = ServiceHolder(13)
    var routeDatabase: RouteDatabase = RouteDatabase()
    /**
     * Both interceptor lists accept any object, since nothing here checks element types.
     */
    val interceptors = ArrayList<Any>()
    val networkInterceptors = ArrayList<Any>()
    /**
     * Wraps okhttp3's no-op listener in a factory that hands back that same listener.
     */
    var cache: EventListener.Factory? = EventListener.NONE.asFactory()
    var retryOnConnectionFailure: Boolean = true
    /**
     * Holds a DNS resolver, not an okhttp3 Authenticator; it defaults to the same system resolver
     * as dns.
     */
    var authenticator: okhttp3.Dns = Dns.SYSTEM
    var followRedirects: Boolean = true
    var followSslRedirects: Boolean = true
    var proxyAuthenticator: Authenticator = Authenticator.NONE
    var proxySelector: ProxySelector? = null
    var socketFactory: SocketFactory = SocketFactory.getDefault()
    var dns: okhttp3.Dns = Dns.SYSTEM
    var trustManager: X509TrustManager? = null
    var protocols: List<Any>? = listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)
    var connectionSpecs: List<Any>? = listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)
    var hostnameVerifier: HostnameVerifier? = OkHostnameVerifier
    var sslSocketFactory: SSLSocketFactory? = null
    var dispatcher: Authenticator = Authenticator.NONE
    var certificatePinner: CertificatePinner? = CertificatePinner.DEFAULT
    var connectionPool: ConnectionPool? = null
    var sequence: Int = 0
    var callTimeoutStrategy: ServiceHolder? = null
    var connectTimeout: Int = 10000
    var readTimeout: Int = 10000
    var writeTimeout: Int = 10000
    var pingInterval: Long = 1024L
}
