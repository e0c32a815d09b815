package com.alderel.AIPodcast

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope

import app.login.ComposeLambdas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.playback2.ListeningDurationReporter

import app.settings.AppSettings

import app.follow2.FollowManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize FollowManager before UI launches.
        FollowManager.init(applicationContext)

        // Initialize app settings before UI launches.
        AppSettings.initialize(applicationContext)

        // Report pending listening durations
        lifecycleScope.launch(Dispatchers.IO) {
            ListeningDurationReporter.reportPending()
        }

        // Retry pending follow state changes.
        lifecycleScope.launch(Dispatchers.IO) {
            FollowManager.retryPendingFollowStates()
        }

        enableEdgeToEdge()
        setContent {
            Content()
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every return to the foreground, not only after onCreate.
        ListeningDurationReporter.report(false)
        // Clear any recorded flush resume time
        ListeningDurationReporter.scope.launch {
            ListeningDurationReporter.currentFlushResumeAt.value = null
        }
    }

    override fun onStop() {
        // The flush runs on the reporter's own scope, not lifecycleScope, so it is not cancelled
        // with the activity.
        ListeningDurationReporter.report(false)

        // Flush pending playback
        ListeningDurationReporter.scope.launch {
            ListeningDurationReporter.flushPendingPlayback(null)
        }
        super.onStop()
    }
}

/**
 * The app's root content: the theme from the dark-mode and font-scale settings around
 * AppScaffold. Its body is ComposeLambdas.composableLambdaB (LambdaDispatcher 19).
 */
@Composable
fun Content() {
    (ComposeLambdas.composableLambdaB as @Composable () -> Unit)()
}
