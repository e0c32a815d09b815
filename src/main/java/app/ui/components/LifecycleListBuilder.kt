/*
 * Builds one of two pieces of Compose behaviour, chosen by which constructor ran. Kind 0 attaches
 * a lifecycle observer to an owner and returns a LifecycleObserverDisposable built from the owner,
 * the observer and a state. Kind 1 fills a LazyListScope with the curated library's header, status
 * rows and episode rows. The seven untyped fields are shared by both kinds and hold different
 * values in each, and invoke casts them back by kind. Each constructor's assignments and the
 * matching casts must change together, or invoke fails with a ClassCastException.
 */
package app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.LifecycleOwner
import app.ui.compose.ComposableSingletons
import app.ui.compose.CuratedLibraryUiState
import app.ui.compose.IndexedItemLambda
import app.ui.compose.LazyItemRenderer
import app.ui.compose.ListIndexLambda
import app.ui.compose.CuratedFilterBar
import app.ui.compose.SortOption
import app.login.slotContent
import app.playback2.EpisodeDownloadTarget
import app.ui.compose.ScreenContentLambda2

public class LifecycleListBuilder : (Any?) -> Any? {

    private val kind: Int
    private val items: Any
    private val range: Any
    private val state: Any
    private val extra: Any
    private val content: Any
    private val general: Any

    public constructor(
        lifecycleOwner: LifecycleOwner,
        callbacks: EpisodeDownloadCallbacks,
        observedState: MutableState<*>,
        firstState: State<*>,
        secondState: State<*>,
        disposalState: MutableState<*>
    ) {
        this.kind = 0
        this.items = lifecycleOwner
        this.range = callbacks
        this.state = observedState
        this.extra = firstState
        this.content = secondState
        this.general = disposalState
    }

    public constructor(
        uiState: CuratedLibraryUiState,
        headerAction: (Any?) -> Any?,
        headerSecondAction: (Any?) -> Any?,
        onRetry: () -> Any?,
        onItemClick: (Any?) -> Any?,
        onItemAction: () -> Any?
    ) {
        // The callbacks are not stored in parameter order: onRetry goes to general, onItemClick to
        // extra and onItemAction to content. The kind 1 branch of invoke reads them back from
        // those same fields.
        this.kind = 1
        this.items = uiState
        this.range = headerAction
        this.state = headerSecondAction
        this.general = onRetry
        this.extra = onItemClick
        this.content = onItemAction
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (this.kind) {
            // Kind 0 ignores invoke's argument; only kind 1 reads it, as a LazyListScope.
            0 -> {
                val owner = items as LifecycleOwner
                val callbacks = range as EpisodeDownloadCallbacks
                val observedState = state as MutableState<*>
                val firstState = extra as State<*>
                val secondState = content as State<*>
                val disposalState = general as MutableState<*>
                // Registers the observer; the returned result handles disposal.
                val outbound = LifecycleResumeObserver(owner, callbacks, observedState as MutableState<Boolean>, firstState as State<() -> Boolean>, secondState as State<(EpisodeDownloadTarget) -> Unit>)
                // The observer is registered as soon as invoke runs in kind 0, and this branch
                // never removes it itself.
                owner.lifecycle.addObserver(outbound)
                LifecycleObserverDisposable(owner, outbound, disposalState)
            }
            else -> {
                val uiState = items as CuratedLibraryUiState
                val headerAction = range as (Any?) -> Any?
                val headerSecondAction = state as (Any?) -> Any?
                val onRetry = general as () -> Any?
                val onItemClick = extra as (Any?) -> Any?
                val onItemAction = content as () -> Any?
                val scope = p1 as LazyListScope
                // The header row is always emitted, even while loading or on error. It is the filter
                // bar that compose/ScreenContentLambda kind 1 draws (that file waits on other gaps).
                scope.item(
                    content = {
                        CuratedFilterBar(uiState, headerAction as (SortOption) -> Unit, headerSecondAction as (String?) -> Unit)
                    }
                )
                // For example, while loading with three entries, both status rows are skipped and
                // the three entries are drawn, followed by the loading-more row if isLoadingMore
                // is set. With no entries, no loading and no error, zero entry rows are added and
                // no footer appears unless isLoadingMore is set.
                val isLoading = uiState.isLoading
                val entries = uiState.items
                // The list's holder keeps its rows in source order: lambda2 the spinner, lambda3 the
                // retry label, lambda4 loading more, lambda5 the end marker.
                // The spinner or error row replaces the list only when there are no entries.
                // Otherwise entries already loaded stay visible during loading or after an error.
                if (isLoading && entries.isEmpty()) {
                    scope.item(content = slotContent(ComposableSingletons.lambda2))
                } else if (uiState.error != null && entries.isEmpty()) {
                    scope.item(
                        content = {
                            ScreenContentLambda2(onRetry as () -> Unit, 0)(this)
                        }
                    )
                } else {
                    // Following LazyListScope.items, the second argument supplies each row's key
                    // and the third its content type, both built over entries.
                    scope.items(
                        entries.size,
                        IndexedItemLambda(androidx.compose.ui.text.d(28), entries, 0) as (Int) -> Any,
                        ListIndexLambda(entries, 0),
                        slotContent(composableLambdaInstance(
                            2039820996,
                            true,
                            LazyItemRenderer(entries, onItemClick, uiState, onItemAction, 0)
                        ))
                    )
                    // At most one footer is added: loading-more wins over the end marker, and the
                    // end marker needs at least one entry.
                    if (uiState.isLoadingMore) {
                        scope.item(content = slotContent(ComposableSingletons.lambda4))
                    } else if (!entries.isEmpty()) {
                        scope.item(content = slotContent(ComposableSingletons.lambda5))
                    }
                }
                // The list-building kind returns Unit; only kind 0 returns a value that callers
                // use.
                Unit
            }
        }
    }
}
