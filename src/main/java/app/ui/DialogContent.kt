/*
 * Renders one of two composable UIs from a single holder whose untyped constructor arguments are
 * cast according to kind. In the non-zero branch the arguments become a coroutine scope, input and
 * busy states, a Boolean close-state flag, a String callback and a saved-episodes repository,
 * which are combined into a remembered NewPlaylistAction that a text button uses as its click
 * handler. In the zero branch they become an image request, an Android Context and two no-argument
 * callbacks, which drive a black full-screen image with a confirm button at the top start and a
 * close button at the top end. Arguments that do not match the kind throw during composition.
 */
package app.ui

import android.content.Context
import androidx.compose.animation.core.DispatchLambda
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.common.coroutines.CoroutineScope
import app.image.compose.AsyncImage
import app.image.request.ImageRequest
import app.login.clipRounded
import app.playlist.NewPlaylistAction
import app.podcast.repository.SavedEpisodesRepository

/**
 * Because context, onConfirm, onClose and source are typed Any?, their meaning depends on kind:
 * onClose is a MutableState flag in the dialog branch but a close callback in the preview branch.
 */
class DialogContent(
            private val kind: Int,
            private val context: Any?,
            private val onConfirm: Any?,
            private val onClose: Any?,
            private val contentDescription: String,
            private val source: Any?,
            private val inputState: MutableState<Any?>?,
            private val busyState: MutableState<Any?>?,
        ) {
            @Composable
            operator fun invoke() {
                // kind 0: full-screen cover preview; any other kind: confirm button of the new-playlist dialog
                if (kind != 0) {
                // The action is rebuilt only when source, context, contentDescription or onConfirm
                // change. Otherwise it keeps the state objects it captured first. The button is
                // enabled only when the trimmed input is non-empty and the flag is false, so input
                // "  " trims to "" and disables it.
                remember(source, context, contentDescription, onConfirm) {
                    NewPlaylistAction(
                        source as CoroutineScope,
                        inputState!!,
                        busyState!!,
                        onClose as MutableState<Any?>,
                        contentDescription,
                        onConfirm as (String) -> Unit,
                        context as SavedEpisodesRepository,
                    )
                }.let { onClick ->
                    TextButton(
                        onClick = onClick,
                        enabled = (inputState!!.value as String).trim().isNotEmpty() && !((onClose as MutableState<Any?>).value as Boolean),
                        content = ActionContent2(onClose as MutableState<Any?>, 1),
                    )
                }
                    // Returning here stops the preview layout below from also composing in this
                    // branch.
                    return
                }
                // In the preview branch, source must be an ImageRequest and context an Android
                // Context, or these casts throw.
                val request = source as ImageRequest
                val parent = context as Context
                val confirmAction = onConfirm as () -> Unit
                val closeAction = onClose as () -> Unit
                // An empty or whitespace-only description falls back to a fixed label, so the
                // image always has a content description.
                val label = contentDescription.ifBlank { "封面大图" }
                // Both states must be non-null here, because !! throws for either one.
                val state = inputState!!
                val state2 = busyState!!
                run {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black),
                        contentAlignment = Alignment.Center
                    ) {
                        // ContentScale.Fit shows the whole image letterboxed on black. The state
                        // callback is remembered with state and parent as keys, so it is recreated
                        // only when one of them changes.
                        AsyncImage(
                            model = request,
                            contentDescription = label,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit,
                            onState = remember(state, parent) { DispatchLambda(20, parent, state) }
                        )
                        // While busyState holds true, the confirm button is disabled and ignores
                        // taps.
                        TextButton(
                            onClick = confirmAction,
                            enabled = !(state2.value as Boolean),
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .statusBarsPadding()
                                .padding(start = 12.dp, top = 12.dp)
                                .clipRounded(22)
                                .background(Color.White.copy(alpha = 0.16f))
                        ) {
                            // This passes the same busy state with 0. The dialog branch passes its
                            // close flag with 1.
                            ActionContent2(state2, 0)()
                        }
                        // The close button mirrors the confirm button at the top end, with the
                        // same status-bar inset and translucent backdrop, but clipped to a circle.
                        IconButton(
                            onClick = closeAction,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .statusBarsPadding()
                                .padding(top = 12.dp, end = 12.dp)
                                .background(Color.White.copy(alpha = 0.16f), CircleShape)
                        ) {
                            EnterExitSlideFactory.closeIcon()
                        }
                    }
                }
            }
        }
