package app.image.request;

import com.google.android.gms.internal.play_billing.u1_2;

import kotlin.collections.CollectionsKt;

/**
 * Shared c2.c keys created once at class load. maxSize is built from 4096 by 4096.
 */
public abstract class StateConstants {
    public static final c2.c emptyList = new c2.c(CollectionsKt.emptyList());
    public static final c2.c maxSize = new c2.c(u1_2.d(4096, 4096));
    public static final c2.c falseFlag = new c2.c(Boolean.FALSE);
    public static final c2.c trueFlag = new c2.c(Boolean.TRUE);
}
