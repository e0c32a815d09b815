/*
 * Immutable wrapper of one int pixel count whose equality, hash and text all derive from px alone.
 */
package app.size;

import androidx.compose.foundation.HashUtilsKt;

public final class Pixels implements ButtonLabel {
    /**
     * Sole state; two Pixels instances are equal exactly when this value matches.
     */
    public final int px;

    public Pixels(int i) {
        this.px = i;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof Pixels) && this.px == ((Pixels) obj).px;
    }

    public final int hashCode() {
        return Integer.hashCode(this.px);
    }

    public final String toString() {
        return HashUtilsKt.concatIntAndStrings(this.px, "Pixels(px=", ")");
    }
}
