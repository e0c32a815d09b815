/*
 * Holds a row's top offset and height in a value object whose equality, hash and text form all
 * cover both floats.
 */
package app.ui;

public final class ChapterRowLayout {
    public final float heightPx;
    public final float topPx;

    public ChapterRowLayout(float topPx, float heightPx) {
        this.topPx = topPx;
        this.heightPx = heightPx;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChapterRowLayout)) {
            return false;
        }
        ChapterRowLayout other = (ChapterRowLayout) obj;
        // Boxed Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ:
        // (0.0, 10) is not equal to (-0.0, 10). Float.hashCode uses the same bits, so hashing
        // stays consistent with equality.
        if (!Float.valueOf(this.topPx).equals(Float.valueOf(other.topPx))) {
            return false;
        }
        return Float.valueOf(this.heightPx).equals(Float.valueOf(other.heightPx));
    }

    @Override
    public final int hashCode() {
        return (Float.hashCode(this.topPx) * 31) + Float.hashCode(this.heightPx);
    }

    @Override
    public final String toString() {
        return "ChapterRowLayout(topPx=" + this.topPx + ", heightPx=" + this.heightPx + ')';
    }
}
