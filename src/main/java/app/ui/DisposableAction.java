/*
 * Runs cleanup when a Compose disposable effect ends, choosing what to reset from the kind given
 * at construction.
 */
package app.ui;

import androidx.compose.runtime.DisposableEffectResult;

import app.audio.AudioController;
import app.auth.PhoneAuthManager;
import app.auth.WeChatManager;

public final class DisposableAction implements DisposableEffectResult {

    public final int kind;

    public DisposableAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void dispose() {
        // Kind 0 only detaches the audio callback; every other value, not just 1, resets both the
        // WeChat and the phone sign-in states.
        switch (this.kind) {
            case 0:
                AudioController.setCallback(null);
                return;
            default:
                WeChatManager.resetLoginState();
                PhoneAuthManager.resetState();
                return;
        }
    }
}
