package testsupport

import android.content.Context
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric has no media session service, so a controller's media button (MediaButtonReceiver.handleIntent) reaches no
 * session. Here it reaches the session of the controller's token the way the system's service hands it on: through the
 * session's callback stub, which posts it to the session's callback.
 */
@Implements(MediaSession::class)
class RoutedMediaSession : ShadowMediaSession() {
    @RealObject private lateinit var session: MediaSession

    // MediaSessionCompat makes its session with this constructor (the shadow's own covers the two-argument one).
    @Implementation fun __constructor__(context: Context, tag: String, info: Bundle?) {
        reflector(Real::class.java, session).__constructor__(context, tag, info)
        sessions += session
    }

    @ForType(MediaSession::class) private interface Real { @Direct fun __constructor__(context: Context, tag: String, info: Bundle?) }

    companion object {
        val sessions = mutableListOf<MediaSession>()

        @Resetter @JvmStatic fun resetSessions() {
            sessions.clear()
            ShadowMediaSession.reset()
        }
    }
}

@Implements(MediaController::class)
class RoutedMediaController : ShadowMediaController() {
    @RealObject private lateinit var controller: MediaController

    @Implementation fun dispatchMediaButtonEvent(event: KeyEvent): Boolean {
        val session = RoutedMediaSession.sessions.lastOrNull { it.sessionToken === controller.sessionToken } ?: return false
        ReflectionHelpers.getField<MediaSession.CallbackStub>(session, "mCbStub").onMediaButtonFromController(
            controller.packageName, Process.myPid(), Process.myUid(), Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event))
        return true
    }
}
