/*
 * Holds one int per ErrorKind constant, filled once when the class loads.
 */
package app.ui;

import app.playback2.ErrorKind;

/**
 * Maps ErrorKind ordinals to branch indices 1 to 3, and entries that are not written stay 0.
 */
public abstract class QuotaErrorMappings {

    public static final int[] $EnumSwitchMapping$0;

    static {
        // Each write sits in its own try, so a missing enum field only skips that entry. Only
        // NoSuchFieldError is caught, so a table shorter than three entries would fail class
        // initialization.
        int[] mapping = new int[ErrorKind.values().length];
        try {
            ErrorKind unused = ErrorKind.UPGRADE_REQUIRED;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ErrorKind unused = ErrorKind.UPGRADE_REQUIRED;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ErrorKind unused = ErrorKind.UPGRADE_REQUIRED;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
