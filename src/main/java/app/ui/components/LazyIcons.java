/*
 * Builds an ImageVector lazily from SingletonProvider(26) on the first getIcon call, then returns
 * that same instance; Kotlin's default lazy mode synchronizes the first build.
 */
package app.ui.components;

import androidx.compose.ui.graphics.vector.ImageVector;

import app.core.SingletonProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyIcons
{
    public static final Lazy ICON =
        LazyKt.lazy(
            new SingletonProvider(26));

    public static final ImageVector getIcon()
    {
        return (ImageVector) ICON.getValue();
    }
}
