/*
 * Logs the RevenueCat user in with the given id and records it as the bound user on success. On
 * any failure it logs an error instead of throwing.
 */
package app.playback2

import android.util.Log
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.awaitLogIn

class RevenueCatLoginTask(private val userId: String) {
    suspend fun run() {
        try {
            val result = Purchases.sharedInstance.awaitLogIn(userId)
            RevenueCatService.boundUserId = userId
            Log.i("RevenueCatService", "RevenueCat 绑定用户成功: userId=$userId, createdNew=${result.created}")
        } catch (e: Throwable) {
            Log.e("RevenueCatService", "RevenueCat 绑定用户失败 userId=$userId", e)
        }
    }
}
