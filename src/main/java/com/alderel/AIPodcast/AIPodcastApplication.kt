/*
 * Sets up process-wide state when the app starts and supplies the app's shared Coil image loader.
 * onCreate first rebuilds the signed-in user from saved preferences into AppStores. It then starts
 * listening tracking, registers the WeChat SDK and payment API, and attaches preference files to
 * the home-feed and update stores. Next it queues cover images from the cached home feed for
 * prefetch, and finally configures RevenueCat. RevenueCat reads the user id only after the restore
 * step, so a restored user can be bound to the purchases SDK. Each store is filled only while its
 * field is still null, so an object that is already set keeps its state.
 */
package com.alderel.AIPodcast

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.decode.BitmapFactoryDecoder
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.ImageRequest
import coil3.size.Size
import coil3.size.SizeResolver

import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.account.AppStores
import app.account.AuthProvider
import app.account.SignedInUser

import app.prefs.AppPreferences
import app.cache.HomeCache
import app.home.cache.HomeFeedCacheService

import app.compose.runtime.UpdateManager

import app.playback2.EpisodeListeningStats
import app.playback2.RevenueCatService
import app.playback2.ListeningDurationReporter

import app.ui.components.StableAsyncImage

import java.net.URL

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okio.Path.Companion.toOkioPath

import app.auth.WeChatRegisterReceiver
import app.auth.WeChatManager

import app.payment.PaymentDialogs

import app.update.UpdatePreferences


open class AIPodcastApplication : Application(), SingletonImageLoader.Factory {

    override fun onCreate() {
        super.onCreate()

        // Initialize app config preferences
        AppPreferences.prefs = getSharedPreferences("app_config", 0)

        // 恢复持久化的登录状态
        if (AppStores.prefs == null) {
            // The restore runs only while AppStores.prefs is null, so sign-in state that is
            // already in memory is not overwritten.
            val sharedPreferences = applicationContext.getSharedPreferences("user_prefs", 0)
            AppStores.prefs = sharedPreferences
            val isSignedIn = sharedPreferences.getBoolean("is_signed_in", false)
            val storedUserId = sharedPreferences.getString("user_id", null)
            val providerName = sharedPreferences.getString("auth_provider", null)
            val provider = if (providerName != null) {
                // valueOf throws for a name that matches no AuthProvider constant; runCatching
                // turns that into null, so the user starts signed out instead of the app crashing.
                runCatching { AuthProvider.valueOf(providerName) }.getOrNull()
            } else {
                null
            }
            // The flag, the id and a known provider must all be present. For example, is_signed_in
            // true with no user_id gives a null user.
            val user = if (isSignedIn && storedUserId != null && provider != null) {
                SignedInUser(
                    storedUserId,
                    sharedPreferences.getString("user_name", null),
                    sharedPreferences.getString("user_avatar", null),
                    provider,
                    sharedPreferences.getString("user_profile_json", null),
                )
            } else {
                null
            }
            // The signed-in flag follows the rebuilt user, not just the stored boolean, so the
            // three states cannot disagree.
            AppStores.signedInState.value = isSignedIn && user != null
            AppStores.userIdState.value = user?.id
            AppStores.userState.value = user
        }

        EpisodeListeningStats.init(this)

        // Initialize listening duration reporter
        ListeningDurationReporter.init(this)

        // 初始化微信 SDK
        WeChatManager.appContext = applicationContext
        // A blank app id skips both SDK registration and the refresh receiver.
        if ("YOUR_WECHAT_APP_ID".isBlank()) {
            Log.i("WeChatAuthManager", "WECHAT_APP_ID 未配置，跳过微信SDK初始化")
        } else {
            WeChatManager.getWxApi()?.registerApp("YOUR_WECHAT_APP_ID")
            // Checking for an existing receiver keeps a second initialisation from registering the
            // same broadcast twice.
            if (WeChatManager.receiver == null) {
                val receiver = WeChatRegisterReceiver()
                val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                val context = WeChatManager.appContext
                if (context != null) {
                    // From API 33 a context-registered receiver must say whether other apps may
                    // reach it; exported lets outside broadcasts of this action arrive.
                    if (Build.VERSION.SDK_INT >= 33) {
                        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
                    } else {
                        context.registerReceiver(receiver, filter)
                    }
                }
                WeChatManager.receiver = receiver
            }
        }

        // 初始化支付 SDK
        if ("YOUR_WECHAT_APP_ID".isBlank()) {
            Log.w("WeChatPayManager", "WECHAT_APP_ID 未配置，跳过支付 SDK 初始化")
        } else if (PaymentDialogs.api == null) {
            // The payment API is created once and kept on PaymentDialogs; a later start finds it
            // non-null and skips this step.
            val api = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", true)
            PaymentDialogs.api = api
            api?.registerApp("YOUR_WECHAT_APP_ID")
        }

        // Initialize persistent home caches
        if (HomeCache.prefs == null) {
            HomeCache.prefs = applicationContext.getSharedPreferences("home_cache_prefs", 0)
        }
        // This store gets its preferences here, ahead of the cached-feed load just below.
        if (HomeFeedCacheService.prefs == null) {
            HomeFeedCacheService.prefs = applicationContext.getSharedPreferences("home_feed_cache_prefs", 0)
        }

        // 预取缓存中的首页封面图片
        HomeFeedCacheService.loadCachedFeed()?.let { cachedFeed ->
            val imageLoader = SingletonImageLoader.get(this)
            // SingletonImageLoader.get builds the loader through newImageLoader on first use, so
            // the prefetch uses the OkHttp client and caches configured there.
            val episodes = cachedFeed.data.episodes
            Log.d("HomeFeed", "prefetchHomeFeedImages: ${episodes.size} episodes from cache")
            episodes.forEach { episode ->
                val url = episode.imageUrl ?: return@forEach
                // Episodes with no image URL, or whose URL resolves to no key, are skipped without
                // a request.
                val cacheKey = StableAsyncImage.resolveImageUrl(url) ?: return@forEach
                val requestBuilder = ImageRequest.Builder(this)
                requestBuilder.data(url)
                // The same key from StableAsyncImage.resolveImageUrl is used for memory and disk, so
                // a later load with that key can find the prefetched image.
                requestBuilder.memoryCacheKey(cacheKey)
                requestBuilder.diskCacheKey(cacheKey)
                // Each prefetched cover is decoded to fit 600 by 600 pixels, whatever its source
                // size.
                val size = Size(600, 600)
                requestBuilder.size(SizeResolver(size))
                val request = requestBuilder.build()
                // enqueue is asynchronous, so onCreate does not wait for any image to download.
                imageLoader.enqueue(request)
            }
        }

        // Keep the application context for later use
        UpdateManager.appContext = applicationContext

        // Initialize app update preferences
        if (UpdatePreferences.prefs == null) {
            UpdatePreferences.prefs = applicationContext.getSharedPreferences("update_prefs", 0)
        }

        // Read after the restore above; it is null when no user was restored.
        val userId = AppStores.userId.value as String?

        // 初始化 RevenueCat SDK
        val revenueCatApiKey = "YOUR_REVENUECAT_API_KEY"
        if (!RevenueCatService.initialized) {
            // A blank key or the literal missing-key marker only logs and skips, leaving
            // initialized false.
            if (revenueCatApiKey.isBlank() || revenueCatApiKey == "REVENUECAT_ANDROID_API_KEY_MISSING") {
                Log.i("RevenueCatService", "RevenueCat 公钥未配置，跳过初始化（仅影响用户计数，不阻塞启动）")
            } else {
                // Any exception here, including a malformed proxy URL or a configure failure, is
                // logged and startup continues.
                runCatching {
                    Purchases.logLevel = LogLevel.ERROR
                    // An empty proxy URL disables the proxy.
                    val proxyUrl = "https://proxy.example".trim()
                    // A blank proxy string gives null, so no proxy is set; a non-blank one must
                    // parse as a URL or the block fails.
                    Purchases.proxyURL = proxyUrl.takeIf { it.isNotBlank() }?.let { URL(it) }
                    Purchases.configure(
                        PurchasesConfiguration.Builder(this, revenueCatApiKey).build()
                    )
                    // The flag is set right after configure, so an error later in this block still
                    // marks the SDK as initialized and a later start does not configure it again.
                    RevenueCatService.initialized = true
                    Purchases.sharedInstance.setAttributes(mapOf(
                        "distribution_channel" to "cn",
                        "platform" to "android",
                        "app_version" to "2.2.14",
                    ))
                    Log.i(
                        "RevenueCatService",
                        "RevenueCat 初始化完成，channel=cn，proxy=${if (proxyUrl.isBlank()) "disabled" else "enabled"}，初始用户=${userId ?: "未登录"}",
                    )
                    // Only a non-blank user id is bound; a signed-out start stays anonymous.
                    userId?.takeIf { it.isNotBlank() }?.let { RevenueCatService.bindUser(it) }
                }.onFailure { throwable ->
                    Log.e("RevenueCatService", "初始化 RevenueCat 失败", throwable)
                }
            }
        }

    }

    /**
     * Called by Coil's SingletonImageLoader to build the one shared loader that image requests in
     * the app use.
     */
    override fun newImageLoader(context: PlatformContext): ImageLoader {
        val dispatcher = Dispatcher()
        // OkHttp allows 5 concurrent requests per host by default; 20 lets many covers from one
        // image host download in parallel.
        dispatcher.maxRequestsPerHost = 20
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.dispatcher(dispatcher)
        val client = clientBuilder.build()
        val builder = ImageLoader.Builder(context)
        val components = ComponentRegistry.Builder()
        val networkFetcher = OkHttpNetworkFetcherFactory(callFactory = { client })
        // Network loads for Coil Uri data go through the OkHttp client above, and images are
        // decoded with BitmapFactory.
        components.addFetcherFactories { listOf(networkFetcher to Uri::class) }
        val decoderFactory = BitmapFactoryDecoder.Factory()
        components.addDecoderFactories { listOf(decoderFactory) }
        builder.components(components.build())
        // Both caches are lazy, so they are created on first use rather than when the loader is
        // built: a quarter of the app's memory class, and 100 MB in cacheDir/image_cache.
        builder.memoryCache { MemoryCache.Builder().maxSizePercent(context, 0.25).build() }
        builder.diskCache { DiskCache.Builder().directory(cacheDir.resolve("image_cache").toOkioPath()).maxSizeBytes(104857600L).build() }
        return builder.build()
    }
}
