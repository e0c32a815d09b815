package app.common.coroutines

import app.ui.profile.ListeningOverviewViewModel
import app.ui.search.SearchViewModel
import com.alderel.AIPodcast.data.models.ListeningDurationDay

/** A one-value action of a screen's view model; [kind] selects it: 5 selects a listening-calendar day, 9 is the search field's text change. */
class DateRangeActionHandler(private val viewModel: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            5 -> (viewModel as ListeningOverviewViewModel).selectDate((value as ListeningDurationDay).date)
            else -> (viewModel as SearchViewModel).onTextChanged(value as String)
        }
    }
}
