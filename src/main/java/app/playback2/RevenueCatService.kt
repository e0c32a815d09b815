/*
 * Logs the signed-in user into the RevenueCat Purchases SDK on a background IO scope. It skips the
 * call when initialized is false or the id is already bound, and logs success or failure.
 */
package app.playback2

import android.util.Log
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.awaitLogIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object RevenueCatService {
    @Volatile var initialized = false
    @Volatile var boundUserId: String? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun bindUser(userId: String) {
        if (!initialized) {
            Log.w("RevenueCatService", "RevenueCat 未初始化，跳过用户绑定")
            return
        }
        if (userId == boundUserId) return

        scope.launch {
            try {
                Purchases.sharedInstance.awaitLogIn(userId)
                // boundUserId changes only after a successful login, so a failed login is tried
                // again on the next call with the same id.
                boundUserId = userId
                Log.d("RevenueCatService", "RevenueCat 用户绑定成功: $userId")
            } catch (e: Exception) {
                Log.e("RevenueCatService", "RevenueCat 用户绑定失败", e)
            }
        }
    }
}
