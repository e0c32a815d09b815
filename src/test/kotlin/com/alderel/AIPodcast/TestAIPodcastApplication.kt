package com.alderel.AIPodcast

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import testsupport.StandIn

/**
 * Robolectric starts this in place of AIPodcastApplication (the "Test" + name it looks for). A device
 * grants the manifest's normal permissions at install; Robolectric grants none, so they are granted
 * here before the app's own onCreate (RevenueCat's configure checks INTERNET). The app's
 * api_environment setting points at the stand-in server before the app reads it.
 */
class TestAIPodcastApplication : AIPodcastApplication() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // A device on a network reports that it reaches the internet; Robolectric's active network reports no capability,
        // so Coil's loader took itself for offline and asked for cached images only (HTTP 504: covers stayed empty).
        val connectivity = getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        StandIn.useLocalServer(this)
        super.onCreate()
    }
}
