/*
 * Immutable value holder for three packed ARGB colour ints; equality, hashing and the text form
 * are all built from the three fields.
 */
package app.ui;



public final class PlaybackArtworkArgbColors {
    public final int backgroundArgb;
    public final int buttonStartArgb;
    public final int buttonEndArgb;

    public PlaybackArtworkArgbColors(int backgroundArgb, int buttonStartArgb, int buttonEndArgb) {
        this.backgroundArgb = backgroundArgb;
        this.buttonStartArgb = buttonStartArgb;
        this.buttonEndArgb = buttonEndArgb;
    }

    public final int getBackgroundArgb() {
        return this.backgroundArgb;
    }

    public final int getButtonEndArgb() {
        return this.buttonEndArgb;
    }

    public final int getButtonStartArgb() {
        return this.buttonStartArgb;
    }

    /**
     * Two instances are equal only when all three ints match. Null or any other type gives false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaybackArtworkArgbColors)) {
            return false;
        }
        if (this.backgroundArgb != ((PlaybackArtworkArgbColors)other).backgroundArgb) {
            return false;
        }
        if (this.buttonStartArgb != ((PlaybackArtworkArgbColors)other).buttonStartArgb) {
            return false;
        }
        return this.buttonEndArgb == ((PlaybackArtworkArgbColors)other).buttonEndArgb;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination, and Integer.hashCode returns the int itself.
        // For example, (1, 2, 3) gives ((1*31)+2)*31+3 = 1026, and overflow wraps as int
        // arithmetic does.
        int hashResult = Integer.hashCode(backgroundArgb) * 31;
        hashResult = (hashResult + Integer.hashCode(buttonStartArgb)) * 31;
        return hashResult + Integer.hashCode(buttonEndArgb);
    }

    /**
     * Colours print as signed decimal ints, so an opaque colour with its top bit set appears as a
     * negative number.
     */
    @Override
    public String toString() {
        int background = this.backgroundArgb;
        int buttonStart = this.buttonStartArgb;
        int buttonEnd = this.buttonEndArgb;
        return "PlaybackArtworkArgbColors(backgroundArgb=" + background + ", buttonStartArgb=" + buttonStart + ", buttonEndArgb=" + buttonEnd + ")";
    }
}
