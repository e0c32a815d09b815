// Stand-in for the request-signing secret and algorithm of the app's absent native library "native-security"
// (SecurityHelper.getApiKey / generateSignature). The key below is invented for the stand-in, not a real key;
// the signature is HMAC-SHA256 over "timestamp:path:params", hex (64 chars). Shared by ShadowSecurityHelper
// (client side) and StandInServer (which checks it).
package standin

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object StandInSigning {
    /** Invented stand-in key; no real key exists in this project. */
    const val API_KEY = "standin-local-key-not-a-real-secret"

    fun sign(timestamp: Long, path: String, params: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(API_KEY.toByteArray(), "HmacSHA256"))
        return mac.doFinal("$timestamp:$path:$params".toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
