/*
 * Runs one of several onboarding button actions against two Compose states shared with the calling
 * screen. The mode decides what each state receives, so the kind of value held in a state depends
 * on the mode. In modes 0 and 4 the first state holds a Boolean and the second state is cleared.
 * In modes 1 to 3 the first state is cleared, phone authentication is reset and the second state
 * holds a device type. The default mode records privacy consent.
 */
package app.ui;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import app.auth.PhoneAuthManager;
import app.login.DeviceType;
import app.prefs.AppPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OnboardingAction implements Function0 {
   public final int mode;
   public final MutableState firstState;
   public final MutableState secondState;

   public OnboardingAction(MutableState var1, MutableState var2, int var3) {
      this.mode = var3;
      this.firstState = var1;
      this.secondState = var2;
   }

   public final Object invoke() {
      switch (this.mode) {
         // Modes 0 and 4 do the same thing: they set the first state to false and clear the second
         // state.
         case 0:
            this.firstState.setValue(Boolean.FALSE);
            this.secondState.setValue(null);
            return Unit.INSTANCE;
         case 1: {
            this.firstState.setValue(null);
            Object appState = PhoneAuthManager.INSTANCE.getState().getValue();
            // The phone auth manager is reset before the new device type is written, so an
            // observer of the second state sees the type change only after the reset.
            PhoneAuthManager.INSTANCE.reset();
            this.secondState.setValue(DeviceType.PHONE);
            return Unit.INSTANCE;
         }
         // Modes 2 and 3 both choose the main device type, while mode 1 chooses the phone type.
         case 2:
            this.firstState.setValue(null);
            PhoneAuthManager.INSTANCE.reset();
            this.secondState.setValue(DeviceType.MAIN);
            return Unit.INSTANCE;
         case 3:
            this.firstState.setValue(null);
            PhoneAuthManager.INSTANCE.reset();
            this.secondState.setValue(DeviceType.MAIN);
            return Unit.INSTANCE;
         case 4:
            this.firstState.setValue(Boolean.FALSE);
            this.secondState.setValue(null);
            return Unit.INSTANCE;
         default: {
            // The first state is set to true before the preference is written.
            this.firstState.setValue(Boolean.TRUE);
            // Persist that the privacy policy was accepted
            SharedPreferences preferences = AppPreferences.prefs;
            // If the preferences object or an editor is missing, the consent is not stored, but
            // both states are still updated, so the screen moves on either way.
            if (preferences != null) {
               SharedPreferences.Editor editor = preferences.edit();
               if (editor != null) {
                  SharedPreferences.Editor updated = editor.putBoolean("privacy_policy_accepted", true);
                  if (updated != null) {
                     // The editor's apply call finishes the write in the background, so the
                     // preference may not be on disk yet when the next state change happens.
                     updated.apply();
                  }
               }
            }
            this.secondState.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
         }
      }
   }
}
