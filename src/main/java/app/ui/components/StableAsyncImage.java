/*
 * Composable image loader that wraps Coil's AsyncImage with a request kept stable across
 * recompositions. render follows Compose's restartable pattern: it folds per-argument change bits,
 * fills in defaults for arguments flagged in defaultsFlags, and skips its body when nothing
 * changed. Inside, resolveImageUrl turns the URL into a cache key without its query. Both that key
 * and the built ImageRequest are remembered, so a new request is built only when the URL or the
 * key changes. When the runtime hands back a restart scope, a StableAsyncImageUpdater replays
 * render with the same arguments.
 */
package app.ui.components;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.image.request.ConfigConstants;

import coil3.request.ImageRequest;
import coil3.size.Size;
import coil3.size.SizeKt;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public abstract class StableAsyncImage
{
    public static final void render(String url, String contentDescription,
        Modifier modifier, ContentScale contentScale,
        Alignment alignment, Function1 onState, Painter placeholder,
        Painter errorPainter, Painter fallbackPainter, Composer composer,
        int changed, int defaultsFlags)
    {
        Composer thisComposer = composer.startRestartGroup(2060811024);
        int updatedBits = changed;
        // Each argument has a slot in the change bits. If the caller left the slot unknown (both
        // bits zero), the composer is asked and the slot records different or same, which for url
        // is 4 or 2.
        if ((changed & 6) == 0)
        {
            updatedBits |= thisComposer.changed(url) ? 4 : 2;
        }
        if ((changed & 0x30) == 0)
        {
            updatedBits |= thisComposer.changed(contentDescription) ? 32 : 16;
        }
        if ((changed & 0x180) == 0)
        {
            updatedBits |= thisComposer.changed(modifier) ? 256 : 128;
        }
        // A set bit in defaultsFlags means the caller omitted this argument, so its slot is filled
        // without comparing the passed value, which is replaced by a default below.
        if ((defaultsFlags & 8) != 0)
        {
            updatedBits |= 0xc00;
        }
        else if ((changed & 0xc00) == 0)
        {
            updatedBits |= thisComposer.changed(contentScale) ? 2048 : 1024;
        }
        if ((defaultsFlags & 0x10) != 0)
        {
            updatedBits |= 0x6000;
        }
        else if ((changed & 0x6000) == 0)
        {
            updatedBits |= thisComposer.changed(alignment) ? 16384 : 8192;
        }
        if ((defaultsFlags & 0x20) != 0)
        {
            updatedBits |= 0x36000;
        }
        else if ((changed & 0x30000) == 0)
        {
            // Lambdas and painters are compared as instances with changedInstance, not with
            // equals.
            updatedBits |= thisComposer.changedInstance(onState) ? 131072 : 65536;
        }
        if ((defaultsFlags & 0x40) != 0)
        {
            updatedBits |= 0x180000;
        }
        else if ((changed & 0x180000) == 0)
        {
            updatedBits |= thisComposer.changedInstance(placeholder) ? 1048576 : 524288;
        }
        if ((defaultsFlags & 0x80) != 0)
        {
            updatedBits |= 0xc00000;
        }
        else if ((changed & 0xc00000) == 0)
        {
            updatedBits |= thisComposer.changedInstance(errorPainter) ? 8388608 : 4194304;
        }
        if ((defaultsFlags & 0x100) != 0)
        {
            updatedBits |= 0x6000000;
        }
        else if ((changed & 0x6000000) == 0)
        {
            updatedBits |= thisComposer.changedInstance(fallbackPainter) ? 67108864 : 33554432;
        }
        Alignment currentAlignment;
        Painter currentError;
        Painter currentFallback;
        Function1 currentOnState;
        // The body runs if the masked bits show any argument not known to be the same, or if the
        // low force bit is set; otherwise skipToGroupEnd keeps the previous output.
        if (thisComposer.shouldExecute((38347923 & updatedBits) != 38347922, updatedBits & 1))
        {
            // Defaults replace the parameter variables before any use, so everything later,
            // including the updater, sees the filled-in values.
            if ((defaultsFlags & 8) != 0) { contentScale = ContentScale.Companion.getFit(); }
            if ((defaultsFlags & 0x20) != 0) { onState = null; }
            if ((defaultsFlags & 0x40) != 0) { placeholder = null; }
            if ((defaultsFlags & 0x80) != 0) { errorPainter = null; }
            if ((defaultsFlags & 0x100) != 0) { fallbackPainter = null; }
            // A defaulted alignment falls back to Center.
            if ((defaultsFlags & 0x10) != 0) { alignment = Alignment.Companion.getCenter(); }
            currentAlignment = alignment;
            if (ComposerKt.isTraceInProgress())
            {
                ComposerKt.traceEventStart(2060811024, updatedBits, -1,
                    "com.example.AIPodcast.ui.components.StableAsyncImage (StableAsyncImage.kt:36)");
            }
            Context context = thisComposer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // True only when the url slot says different; same or static leaves the cached key in
            // place.
            boolean urlChanged = (updatedBits & 0xe) == 4;
            // The two rememberedValue reads and the changed(imageUrl) call each use composer slots
            // by position, so they must run in this order on every execution.
            Object cachedImageUrl = thisComposer.rememberedValue();
            Object resolvedUrl;
            if (urlChanged || cachedImageUrl == Composer.Companion.getEmpty())
            {
                resolvedUrl = resolveImageUrl(url);
                thisComposer.updateRememberedValue(resolvedUrl);
            }
            else
            {
                resolvedUrl = cachedImageUrl;
            }
            String imageUrl = (String) resolvedUrl;
            boolean urlChangedForRequest = (updatedBits & 0xe) == 4;
            // The request is rebuilt if url changed or if the key differs from the one recorded at
            // the last execution.
            boolean requestNeedsUpdate = (urlChangedForRequest | thisComposer.changed(imageUrl));
            Object cachedRequest = thisComposer.rememberedValue();
            Object resolvedRequest;
            if (requestNeedsUpdate || cachedRequest == Composer.Companion.getEmpty())
            {
                ImageRequest.Builder builder = new ImageRequest.Builder(context);
                // The request loads the full original url, while the cache keys use the normalized
                // key, so two URLs that differ only in their query share one cached image.
                builder.data(url);
                // A null key, from a null or blank url, leaves the cache keys unset.
                if (imageUrl != null)
                {
                    builder.memoryCacheKey(imageUrl);
                    builder.diskCacheKey(imageUrl);
                    builder.memoryCacheKeyExtras(MapsKt.emptyMap());
                }
                ConfigConstants.applyOption(builder, true);
                // The request size is fixed at 600 by 600 rather than taken from the layout.
                Size size = SizeKt.Size(600, 600);
                builder.size(size);
                ImageRequest imageRequest = builder.build();
                resolvedRequest = imageRequest;
                thisComposer.updateRememberedValue(resolvedRequest);
            }
            else
            {
                resolvedRequest = cachedRequest;
            }
            ImageRequest imageRequest = (ImageRequest) resolvedRequest;
            Painter rememberedError = errorPainter;
            Painter rememberedFallback = fallbackPainter;
            currentError = rememberedError;
            currentFallback = rememberedFallback;
            currentOnState = onState;
            // Coil's AsyncImage compares its own arguments, so no changed bits are passed on.
            StableAsyncImageKt.asyncImage(imageRequest, contentDescription, modifier, placeholder, rememberedError, rememberedFallback, currentOnState, currentAlignment, contentScale, thisComposer, 0);
            if (ComposerKt.isTraceInProgress())
            {
                ComposerKt.traceEventEnd();
            }
        }
        else
        {
            // When the body is skipped, the incoming values are kept as they are for the updater.
            thisComposer.skipToGroupEnd();
            currentAlignment = alignment;
            currentError = errorPainter;
            currentFallback = fallbackPainter;
            currentOnState = onState;
        }
        ScopeUpdateScope s =
            thisComposer.endRestartGroup();
        // endRestartGroup may return null, and then nothing is registered. Otherwise the updater
        // gets the original changed and defaultsFlags, so on replay the same defaults are filled
        // in again.
        if (s != null)
        {
            StableAsyncImageUpdater updater;
            updater = new StableAsyncImageUpdater(
                url, contentDescription, modifier, contentScale,
                currentAlignment, currentOnState, placeholder,
                currentError, currentFallback,
                changed, defaultsFlags);
            s.updateScope(updater);
        }
    }

    /**
     * Normalizes an image URL into a cache key, or returns null for null or blank input. A path
     * ending in /api/images/proxy (case-sensitive) yields proxy: followed by the decoded url query
     * parameter, so ?url=abc gives proxy:abc. If that parameter is missing or empty, and for any
     * other path, the key is scheme, authority and path only, with query and fragment dropped. If
     * parsing or rebuilding throws, everything from the first ? on is cut instead, and a string
     * with no ? is returned whole.
     */
    public static final String resolveImageUrl(String url)
    {
        if (url != null && !kotlin.text.StringsKt.isBlank(url))
        {
            Uri uri;
            try
            {
                Uri parsed = Uri.parse(url);
                uri = parsed;
                String path = uri.getPath();
                if (path != null && kotlin.text.StringsKt.endsWith(path, "/api/images/proxy", false))
                {
                    String proxied = uri.getQueryParameter("url");
                    if (proxied == null || proxied.length() == 0)
                    {
                        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath())
                            .build().toString();
                    }
                    return "proxy:".concat(proxied);
                }
                return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath())
                    .build().toString();
            }
            catch (Exception e)
            {
                return kotlin.text.StringsKt.substringBefore(url, "?", url);
            }
        }
        return null;
    }
}
