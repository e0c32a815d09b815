package app.image.request;

import coil3.Extras;
import coil3.size.SizeKt;

import kotlin.collections.CollectionsKt;

/**
 * Shared Extras.Key keys created once at class load. maxSize is built from 4096 by 4096.
 */
public abstract class StateConstants {
    public static final Extras.Key emptyList = new Extras.Key(CollectionsKt.emptyList());
    public static final Extras.Key maxSize = new Extras.Key(SizeKt.Size(4096, 4096));
    public static final Extras.Key falseFlag = new Extras.Key(Boolean.FALSE);
    public static final Extras.Key trueFlag = new Extras.Key(Boolean.TRUE);
}
