/*
 * Immutable size set for a quick-follow button, with value equality. equals compares all four
 * fields, hashCode folds the same four fields so equal instances hash alike, and toString prints
 * each field with its unit suffix.
 */
package app.ui.components;

/**
 * Value holder for quick-follow button sizes. The three sizes are dp values kept as raw floats, and
 * the plus sign's font size is a whole number of sp.
 */
public final class PodcastQuickFollowButtonMetrics
{
    public final float buttonSize;
    public final float iconSize;
    public final float progressSize;
    public final long plusFontSize;

    /**
     * The font size comes first here but last in the fields, equals, hashCode and toString, so
     * check the argument order when constructing.
     */
    public PodcastQuickFollowButtonMetrics(long plusFontSize, float buttonSize, float iconSize, float progressSize)
    {
        this.buttonSize = buttonSize;
        this.iconSize = iconSize;
        this.progressSize = progressSize;
        this.plusFontSize = plusFontSize;
    }

    /**
     * Fields are compared in the order
     * buttonSize, iconSize, progressSize, plusFontSize. The first mismatch gives false.
     */
    public final boolean equals(Object other)
    {
        boolean result;
        if (this == other)
        {
            result = true;
        }
        else
        {
            if (!(other instanceof PodcastQuickFollowButtonMetrics))
            {
                result = false;
            }
            else
            {
                PodcastQuickFollowButtonMetrics that =
                    (PodcastQuickFollowButtonMetrics) other;
                // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from
                // -0.0f, which keeps equals consistent with Float.hashCode.
                if (Float.compare(buttonSize, that.buttonSize) != 0)
                {
                    result = false;
                }
                else
                {
                    if (Float.compare(iconSize, that.iconSize) != 0)
                    {
                        result = false;
                    }
                    else
                    {
                        if (Float.compare(progressSize, that.progressSize) != 0)
                        {
                            result = false;
                        }
                        else
                        {
                            result = plusFontSize == that.plusFontSize;
                        }
                    }
                }
            }
        }
        return result;
    }

    public final int hashCode()
    {
        float buttonSize = this.buttonSize;
        int hash = Float.hashCode(buttonSize) * 31;
        float iconSize = this.iconSize;
        hash = (hash + Float.hashCode(iconSize)) * 31;
        float progressSize = this.progressSize;
        hash = (hash + Float.hashCode(progressSize)) * 31;
        long plusFontSize = this.plusFontSize;
        // The result is ((h(buttonSize) * 31 + h(iconSize)) * 31 + h(progressSize)) * 31 +
        // Long.hashCode(plusFontSize), with int overflow wrapping. For example, all sizes 0f and
        // plusFontSize 14 give 14, since Float.hashCode(0f) is 0.
        hash = Long.hashCode(plusFontSize) + hash;
        return hash;
    }

    public final String toString()
    {
        float buttonSize = this.buttonSize;
        float iconSize = this.iconSize;
        float progressSize = this.progressSize;
        long plusFontSize = this.plusFontSize;
        // Concatenation appends the suffix to Java's float text, so 40f prints as 40.0.dp and a
        // font size of 14 as 14.sp.
        String buttonSizeText = buttonSize + ".dp";
        String iconSizeText = iconSize + ".dp";
        String progressSizeText = progressSize + ".dp";
        String plusFontSizeText = plusFontSize + ".sp";
        return "PodcastQuickFollowButtonMetrics(buttonSize=" + buttonSizeText + ", iconSize=" + iconSizeText + ", progressSize="
            + progressSizeText + ", plusFontSize=" + plusFontSizeText + ")";
    }
}
