package app.ui.follow

import androidx.navigation.NavHostController

/** Opens the podcast detail page of podcast [id]; [name] is only for the log of who asked. */
fun NavHostController.navigatePodcast(id: String, name: String?) {
    android.util.Log.d("PodcastNavigation", "open podcast $id ($name)")
    navigate("podcast/$id")
}
