package app.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnit;

import app.util.ComposeArgs;

/**
 * Value holder for quick-follow button sizes. Three Dp values are kept as raw floats, and the
 * TextUnit is packed into a long.
 */
public final class PodcastQuickFollowButtonMetrics
{
    public final float buttonSize;
    public final float iconSize;
    public final float progressSize;
    public final long plusFontSize;

    public PodcastQuickFollowButtonMetrics(long plusFontSize, float buttonSize, float iconSize, float progressSize)
    {
        this.buttonSize = buttonSize;
        this.iconSize = iconSize;
        this.progressSize = progressSize;
        this.plusFontSize = plusFontSize;
    }

    /**
     * Fields are compared through Dp and TextUnit equality rather than ==, in the order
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
                if (!Dp.equals_impl0(buttonSize, that.buttonSize))
                {
                    result = false;
                }
                else
                {
                    if (!Dp.equals_impl0(iconSize, that.iconSize))
                    {
                        result = false;
                    }
                    else
                    {
                        if (!Dp.equals_impl0(progressSize, that.progressSize))
                        {
                            result = false;
                        }
                        else
                        {
                            result = TextUnit.equals_impl0(plusFontSize, that.plusFontSize);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Folds the fields in the same order equals compares them, with a factor of 31 between fields,
     * so equal metrics hash equally. The last field is added without another multiply.
     */
    public final int hashCode()
    {
        float buttonSize = this.buttonSize;
        int hash = Dp.hashCode_impl(buttonSize) * 31;
        float iconSize = this.iconSize;
        hash = androidx.compose.foundation.z_2.a(iconSize, hash, 31);
        float progressSize = this.progressSize;
        hash = androidx.compose.foundation.z_2.a(progressSize, hash, 31);
        long plusFontSize = this.plusFontSize;
        hash = TextUnit.hashCode_impl(plusFontSize) + hash;
        return hash;
    }

    /**
     * Produces text of the form PodcastQuickFollowButtonMetrics(buttonSize=…, iconSize=…,
     * progressSize=…, plusFontSize=…), using each value type's own formatting.
     */
    public final String toString()
    {
        float buttonSize = this.buttonSize;
        float iconSize = this.iconSize;
        float progressSize = this.progressSize;
        long plusFontSize = this.plusFontSize;
        String buttonSizeText = Dp.toString_impl(buttonSize);
        String iconSizeText = Dp.toString_impl(iconSize);
        String progressSizeText = Dp.toString_impl(progressSize);
        String plusFontSizeText = TextUnit.toString_impl(plusFontSize);
        return ComposeArgs.appendAndToString(
            androidx.compose.ui.platform.n.o("PodcastQuickFollowButtonMetrics(buttonSize=", buttonSizeText, ", iconSize=", iconSizeText, ", progressSize="),
            progressSizeText, ", plusFontSize=", plusFontSizeText, ")");
    }
}
