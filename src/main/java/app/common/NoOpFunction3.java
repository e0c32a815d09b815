/*
 * Three-argument function that ignores all its arguments and returns null; INSTANCE is the one
 * shared instance.
 */
package app.common;

import kotlin.jvm.functions.Function3;

public final class NoOpFunction3 implements Function3 {
    public static final NoOpFunction3 INSTANCE = new NoOpFunction3();

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        return null;
    }
}
