/*
 * Style defaults for a search field: a fixed shape and size constants, plus composable color
 * lookups that depend on whether the current Material theme looks dark. containerColor and
 * contentColor each call isCurrentThemeDark, which reads the theme's background color. They then
 * take a color-scheme color when the theme is dark and a fixed color otherwise. Trace calls are
 * made only while a trace is in progress, and each start is paired with an end.
 */
package app.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;

public abstract class SearchFieldDefaults
{
    public static final RoundedCornerShape shape
        = JavaComposables.roundedCornerShape(18);

    public static final float minHeight
        = 48f;

    public static final float height
        = 56f;

    /**
     * 0.6 is a double literal, hence the cast to float.
     */
    public static final float borderWidth
        = (float) 0.6;

    public static final float paddingSmall
        = 10f;

    public static final float indicatorWidth
        = 3f;

    public static final long containerColor(
        Composer composer)
    {
        if (ComposerKt.isTraceInProgress())
        {
            ComposerKt.traceEventStart(300961000, 6, -1,
                "com.example.AIPodcast.ui.components.BaytSearchFieldDefaults.containerColor (BaytSearchFieldDefaults.kt:29)");
        }
        long surfaceContainerHigh_0d7_KjU;
        if (isCurrentThemeDark(composer))
        {
            // Each branch opens its own replace group with a distinct key, so a switch between
            // dark and light between compositions replaces the group instead of misreading slots.
            composer.startReplaceGroup(-1962490444);
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int stable = MaterialTheme.$stable;
            surfaceContainerHigh_0d7_KjU = JavaComposables.surfaceContainerHigh(theme.getColorScheme(composer, stable));
            composer.endReplaceGroup();
        }
        else
        {
            // The light branch reads nothing from the composer, but it still opens and closes its
            // group to keep the group structure parallel to the dark branch.
            composer.startReplaceGroup(-1962416137);
            composer.endReplaceGroup();
            surfaceContainerHigh_0d7_KjU = JavaComposables.white();
        }
        if (ComposerKt.isTraceInProgress())
        {
            ComposerKt.traceEventEnd();
        }
        return surfaceContainerHigh_0d7_KjU;
    }

    public static final long contentColor(
        Composer composer)
    {
        if (ComposerKt.isTraceInProgress())
        {
            ComposerKt.traceEventStart(1835752304, 6, -1,
                "com.example.AIPodcast.ui.components.BaytSearchFieldDefaults.contentColor (BaytSearchFieldDefaults.kt:47)");
        }
        long onSurfaceVariant_0d7_KjU;
        if (isCurrentThemeDark(composer))
        {
            composer.startReplaceGroup(1078378992);
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int stable = MaterialTheme.$stable;
            onSurfaceVariant_0d7_KjU = JavaComposables.onSurfaceVariant(theme.getColorScheme(composer, stable));
            composer.endReplaceGroup();
        }
        else
        {
            composer.startReplaceGroup(1078449641);
            composer.endReplaceGroup();
            // The light-theme content color is a fixed constant, not taken from the scheme, so it
            // does not follow theme color changes.
            onSurfaceVariant_0d7_KjU = androidx.compose.ui.graphics.ColorKt.Color(4287532691L);
        }
        if (ComposerKt.isTraceInProgress())
        {
            ComposerKt.traceEventEnd();
        }
        return onSurfaceVariant_0d7_KjU;
    }

    public static final boolean isCurrentThemeDark(
        Composer composer)
    {
        boolean result;
        if (ComposerKt.isTraceInProgress())
        {
            ComposerKt.traceEventStart(-914686895, 6, -1,
                "com.example.AIPodcast.ui.components.BaytSearchFieldDefaults.isCurrentThemeDark (BaytSearchFieldDefaults.kt:65)");
        }
        MaterialTheme theme = MaterialTheme.INSTANCE;
        int stable = MaterialTheme.$stable;
        long background_0d7_KjU = JavaComposables.background(theme.getColorScheme(composer, stable));
        // A background whose luminance is under 0.5 counts as dark; exactly 0.5 counts as light.
        result = JavaComposables.luminance(background_0d7_KjU) < 0.5F;
        if (ComposerKt.isTraceInProgress())
        {
            ComposerKt.traceEventEnd();
        }
        return result;
    }
}
