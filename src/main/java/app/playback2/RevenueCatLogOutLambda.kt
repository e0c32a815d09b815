/*
 * Logs the shared RevenueCat Purchases instance out and clears the bound user id, logging success
 * or failure.
 */
package app.playback2

import android.util.Log
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.awaitLogOut

class RevenueCatLogOutLambda {
    /** 退出登录时恢复匿名用户状态 */
    suspend operator fun invoke() {
        runCatching {
            Purchases.sharedInstance.awaitLogOut()
            // Cleared only after logOut returns, so a failed logout leaves boundUserId unchanged.
            RevenueCatService.boundUserId = null
            Log.i("RevenueCatService", "RevenueCat 已退出登录，回到匿名用户")
        }.onFailure {
            Log.e("RevenueCatService", "RevenueCat 退出登录失败", it)
        }
    }
}
