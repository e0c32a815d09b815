/*
 * Classifies how the app was installed by matching the installer package reported by
 * PackageManager against a fixed set of store package names. A match yields STORE; anything else,
 * including a null installer, yields OFFICIAL. The result is logged and returned with the raw
 * installer name in a ChannelInfo.
 */
package app.compose.runtime

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

object ChannelDetector {
    // 已知应用商店包名（用于从 installerPackageName 识别商店）
    val storePackages = setOf(
        "com.android.vending",        // Google Play
        "com.xiaomi.market",          // Xiaomi
        "com.huawei.appmarket",       // Huawei
        "com.oppo.market",            // OPPO
        "com.heytap.market",          // OPPO/ColorOS
        "com.bbk.appstore",           // Vivo/iQOO
        "com.vivo.appstore",          // Vivo
        "com.tencent.android.qqdownloader", // Tencent/MyApp
        "com.qihoo.appstore",         // 360
        "com.baidu.appsearch",        // Baidu
        "com.hihonor.appmarket"       // Honor
    )

    fun detectChannel(context: Context): ChannelInfo {
        val pm: PackageManager = context.packageManager
        val installer = try {
            // If the lookup throws either of the two caught exceptions, the installer is treated
            // as unknown instead of the call failing.
            pm.getInstallerPackageName(context.packageName)
        } catch (_: IllegalArgumentException) {
            null
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }

        // For example, "com.android.vending" gives STORE, while null or any package outside the
        // set gives OFFICIAL.
        val channel = if (installer != null && storePackages.contains(installer)) {
            ThemeStoreMode.STORE
        } else {
            ThemeStoreMode.OFFICIAL
        }

        if (channel == ThemeStoreMode.OFFICIAL) {
            Log.i("UpdateChannel", "检测到官网分发包，installer=$installer")
        } else {
            Log.d("UpdateChannel", "检测到商店分发包，installer=$installer")
        }

        return ChannelInfo(channel = channel, installerPackage = installer)
    }
}
