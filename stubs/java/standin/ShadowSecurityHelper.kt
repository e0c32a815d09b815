// Stand-in for the app's absent native library "native-security" (libnative-security.so), which backs
// SecurityHelper's external getApiKey / generateSignature / isTimestampValid. A Robolectric shadow, registered
// for all tests in src/test/resources/robolectric.properties; the key and HMAC come from StandInSigning
// (an invented stand-in key, not a real one).
package standin

import com.alderel.AIPodcast.security.SecurityHelper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import kotlin.math.abs

@Implements(SecurityHelper::class)
class ShadowSecurityHelper {
    @Implementation
    fun getApiKey(): String = StandInSigning.API_KEY

    @Implementation
    fun generateSignature(timestamp: Long, path: String, params: String): String = StandInSigning.sign(timestamp, path, params)

    @Implementation
    fun isTimestampValid(timestamp: Long, maxDriftMs: Long): Boolean = abs(System.currentTimeMillis() - timestamp) <= maxDriftMs
}
