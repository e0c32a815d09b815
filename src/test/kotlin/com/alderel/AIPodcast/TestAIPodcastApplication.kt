package com.alderel.AIPodcast

import android.Manifest
import org.robolectric.Shadows.shadowOf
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
        StandIn.useLocalServer(this)
        super.onCreate()
    }
}
