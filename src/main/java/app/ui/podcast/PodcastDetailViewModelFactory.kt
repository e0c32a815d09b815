/*
 * Creates PodcastDetailViewModel with a fixed podcastUuid for ViewModelProvider; asking for any
 * class that is not PodcastDetailViewModel or a supertype of it throws IllegalArgumentException.
 */
package app.ui.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * PodcastDetailViewModel 工厂类
 * 用于在创建 ViewModel 时传递 podcastUuid 参数
 */
class PodcastDetailViewModelFactory(
    private val podcastUuid: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PodcastDetailViewModel::class.java)) {
            return PodcastDetailViewModel(
                podcastUuid = podcastUuid
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
