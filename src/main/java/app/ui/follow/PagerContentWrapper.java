/*
 * Compose lambda taking a Composer and an Integer. It renders a tabs bar from pages, index and
 * content: kind 0 selects FollowScreenKt.followTabsBar, and any other kind selects
 * HomeScreenKt.HomeTabsBar.
 */
package app.ui.follow;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.login.HomeScreenKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PagerContentWrapper implements Function2 {
    public final int kind;
    public final List pages;
    public final int index;
    public final Function1 content;
    public final int changedFlags;

    public PagerContentWrapper(int index, int changedFlags, int kind, List pages, Function1 content) {
        this.kind = kind;
        this.pages = pages;
        this.index = index;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is forced on in the stored changedFlags before updateChangedFlags runs, so a
        // stored 6 becomes 7, and the result goes to either bar. The Integer argument is only cast
        // and unboxed, so its value reaches neither bar.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        switch (this.kind) {
            case 0:
                FollowScreenKt.followTabsBar(this.pages, this.index, this.content, composer, changed);
                return Unit.INSTANCE;
            default:
                HomeScreenKt.HomeTabsBar(this.pages, this.index, this.content, composer, changed);
                return Unit.INSTANCE;
        }
    }
}
