/*
 * Creates FollowViewModel for ViewModelProvider and passes it the application context. Any other
 * requested class fails require with IllegalArgumentException.
 */
package app.ui.follow

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FollowViewModelFactory(private val appContext: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(FollowViewModel::class.java)) { "Unknown ViewModel class: ${modelClass.name}" }
        return FollowViewModel(appContext.applicationContext) as T
    }
}
