package app.network2

import androidx.media3.datasource.cache.a_2
import app.core.ServiceHolder
import app.network.BodyFactory
import java.net.ProxySelector
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import tls.DefaultHostnameVerifier

/**
 * Plain settings holder; every field keeps the default below until a caller assigns it.
 */
class HttpClientBuilder {
    var serviceHolder: ServiceHolder = ServiceHolder(13)
    var routeDatabase: RouteDatabase = RouteDatabase()
    /**
     * Lists are fixed references; callers add to them in place.
     */
    val interceptors = ArrayList<Any>()
    val networkInterceptors = ArrayList<Any>()
    var cache: a_2? = a_2(13)
    var retryOnConnectionFailure: Boolean = true
    var authenticator: Dns = Dns.SYSTEM
    var followRedirects: Boolean = true
    var followSslRedirects: Boolean = true
    var proxyAuthenticator: SystemDns = SystemDns.proxyDns
    /**
     * Null means no proxy selector has been set.
     */
    var proxySelector: ProxySelector? = null
    var socketFactory: SocketFactory = SocketFactory.getDefault()
    var dns: Dns = Dns.SYSTEM
    /**
     * Null until set; trustManager and sslSocketFactory are set separately.
     */
    var trustManager: X509TrustManager? = null
    var protocols: List<Any>? = HttpClient.DEFAULT_PROTOCOLS
    var connectionSpecs: List<Any>? = HttpClient.DEFAULT_CONNECTION_SPECS
    var hostnameVerifier: HostnameVerifier? = DefaultHostnameVerifier.INSTANCE
    var sslSocketFactory: SSLSocketFactory? = null
    var dispatcher: SystemDns = SystemDns.defaultDns
    var certificatePinner: DialogContentHolder? = DialogContentHolder.DEFAULT
    var connectionPool: BodyFactory? = null
    var sequence: Int = 0
    var callTimeoutStrategy: ServiceHolder? = null
    var connectTimeout: Int = 10000
    var readTimeout: Int = 10000
    var writeTimeout: Int = 10000
    var pingInterval: Long = 1024L
}
