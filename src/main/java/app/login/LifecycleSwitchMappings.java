/*
 * Builds two lookup tables when the class loads. Each table is indexed by enum ordinal and gives
 * the branch number for that constant, and any entry left at 0 falls to the default branch.
 */
package app.login;

import androidx.lifecycle.Lifecycle;

import app.home.HomeTab;

// Maps enum ordinals to the branch indexes used by `when` expressions.
public abstract class LifecycleSwitchMappings {

    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // The array is sized to the runtime constant count, so an unknown ordinal never goes out
        // of bounds and simply reads 0.
        int[] lifecycleEvents = new int[Lifecycle.Event.values().length];
        try {
            // Catching NoSuchFieldError keeps class loading working if the enum constant is not
            // there at runtime; that entry then stays 0.
            lifecycleEvents[Lifecycle.Event.ON_STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lifecycleEvents[Lifecycle.Event.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = lifecycleEvents;
        int[] homeTabs = new int[HomeTab.values().length];
        try {
            HomeTab first = HomeTab.RECOMMENDED;
            homeTabs[0] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = homeTabs;
    }
}
