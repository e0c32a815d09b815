/*
 * Exposes okhttp3's system DNS resolver as SYSTEM on this interface's companion.
 */
package app.network2

interface Dns {
    companion object {
        val SYSTEM: okhttp3.Dns = okhttp3.Dns.SYSTEM
    }
}
