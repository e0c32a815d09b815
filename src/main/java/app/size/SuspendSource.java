/*
 * Contract for a source fetched through a suspending call, with a shared default resolver built
 * from Size2.ORIGINAL.
 */
package app.size;

import kotlin.coroutines.Continuation;

public interface SuspendSource {
    public static final RealSizeResolver Default = createDefault();

    Object fetch(Continuation continuation);

    static RealSizeResolver createDefault() {
        Size2 size2 = Size2.ORIGINAL;
        return new RealSizeResolver(size2);
    }
}
