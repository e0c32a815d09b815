/*
 * Re-invokes FullScreenSubtitleComponents.FullScreenSubtitleScreen each time it is called with a
 * composer, using the nineteen values captured at construction. The fields are handed over by
 * position in declaration order, together with two adjusted flag words. Nothing else is read or
 * changed.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.playback2.AudioPlayerService;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsRecomposeScope implements Function2 {

    /**
     * The fields from languages through onDismiss line up one-to-one with the screen's parameters.
     * Several share a type, such as the Function1 callbacks, so swapping two of them still
     * compiles but wires a callback to the wrong slot.
     */
    public final List languages;
    /**
     * A boxed Integer that may be null; it is forwarded as is.
     */
    public final Integer selectedValue;
    public final AudioLanguage selectedLanguage;
    public final boolean isEnabled;
    /**
     * Passed straight through; this class never calls it.
     */
    public final AudioPlayerService settings;
    public final boolean showDialog;
    public final String title;
    public final String subtitle;
    public final Function0 onBack;
    public final Function1 onSelectLanguage;
    public final Function1 onSelectVoice;
    public final Function1 onSelectSpeed;
    public final boolean isPlaying;
    public final Function0 onPlay;
    public final Function1 onSave;
    public final Function1 onReset;
    public final Function1 onToggle;
    public final Function1 onChange;
    public final Function0 onDismiss;
    /**
     * Flags for the first group of parameters; bit 0 is set before use.
     */
    public final int changedFlags;
    /**
     * A second flag word, needed because nineteen parameters do not fit in one. Unlike in
     * MenuItemUpdateScope, this word also goes through updateChangedFlags.
     */
    public final int changedFlags2;

    public SettingsRecomposeScope(List languages, Integer selectedValue, AudioLanguage selectedLanguage, boolean isEnabled, AudioPlayerService settings, boolean showDialog, String title, String subtitle, Function0 onBack, Function1 onSelectLanguage, Function1 onSelectVoice, Function1 onSelectSpeed, boolean isPlaying, Function0 onPlay, Function1 onSave, Function1 onReset, Function1 onToggle, Function1 onChange, Function0 onDismiss, int changedFlags, int changedFlags2) {
        this.languages = languages;
        this.selectedValue = selectedValue;
        this.selectedLanguage = selectedLanguage;
        this.isEnabled = isEnabled;
        this.settings = settings;
        this.showDialog = showDialog;
        this.title = title;
        this.subtitle = subtitle;
        this.onBack = onBack;
        this.onSelectLanguage = onSelectLanguage;
        this.onSelectVoice = onSelectVoice;
        this.onSelectSpeed = onSelectSpeed;
        this.isPlaying = isPlaying;
        this.onPlay = onPlay;
        this.onSave = onSave;
        this.onReset = onReset;
        this.onToggle = onToggle;
        this.onChange = onChange;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) ((Integer) obj2)).intValue();
        // The caller's int argument is unboxed and discarded, and the captured flags are used
        // instead. The |1 sets bit 0, which Compose treats as a forced recomposition.
        int updateChangedFlags = this.changedFlags | 1;
        // Passed without the |1, so only the first word carries the forced bit.
        int updateChangedFlags2 = this.changedFlags2;
        List languages = this.languages;
        Integer selectedValue = this.selectedValue;
        AudioLanguage selectedLanguage = this.selectedLanguage;
        boolean isEnabled = this.isEnabled;
        AudioPlayerService settings = this.settings;
        boolean showDialog = this.showDialog;
        String title = this.title;
        String subtitle = this.subtitle;
        Function0 onBack = this.onBack;
        Function1 onSelectLanguage = this.onSelectLanguage;
        Function1 onSelectVoice = this.onSelectVoice;
        Function1 onSelectSpeed = this.onSelectSpeed;
        boolean isPlaying = this.isPlaying;
        Function0 onPlay = this.onPlay;
        Function1 onSave = this.onSave;
        Function1 onReset = this.onReset;
        Function1 onToggle = this.onToggle;
        Function1 onChange = this.onChange;
        Function0 onDismiss = this.onDismiss;
        // The argument order here must follow FullScreenSubtitleScreen's signature. A parameter
        // added there needs a new field, a constructor argument and a slot in this call.
        FullScreenSubtitleComponents.FullScreenSubtitleScreen(languages, selectedValue, selectedLanguage, isEnabled, settings, showDialog, title, subtitle, onBack, onSelectLanguage, onSelectVoice, onSelectSpeed, isPlaying, onPlay, onSave, onReset, onToggle, onChange, onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(updateChangedFlags), RecomposeScopeImplKt.updateChangedFlags(updateChangedFlags2));
        return Unit.INSTANCE;
    }
}
