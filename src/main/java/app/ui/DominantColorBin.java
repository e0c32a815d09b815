/*
 * Keeps a count and three channel sums in public mutable fields, with equality, hash and text form
 * over all four values.
 */
package app.ui;

public final class DominantColorBin {
    /**
     * Every field is mutable and feeds hashCode, so changing one while the bin sits in a
     * hash-based collection leaves it under a stale hash there.
     */
    public int count;
    public long greenSum;
    public long blueSum;
    public long redSum;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DominantColorBin)) {
            return false;
        }
        DominantColorBin other2 = (DominantColorBin) other;
        return this.count == other2.count && this.redSum == other2.redSum && this.greenSum == other2.greenSum && this.blueSum == other2.blueSum;
    }

    @Override
    public final int hashCode() {
        return (((((Integer.hashCode(this.count) * 31) + Long.hashCode(this.redSum)) * 31) + Long.hashCode(this.greenSum)) * 31) + Long.hashCode(this.blueSum);
    }

    @Override
    public final String toString() {
        return "DominantColorBin(count=" + this.count + ", redSum=" + this.redSum + ", greenSum=" + this.greenSum + ", blueSum=" + this.blueSum + ')';
    }
}
