/*
 * Zero-argument click action that hands its captured follow to the captured callback and returns
 * Unit. LazyItemRenderer creates kind 0 for the list screen item and kind 1 for the follow screen
 * item; both kinds make the same call.
 */
package app.ui.follow;

import com.alderel.AIPodcast.data.models.PodcastFollow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FollowCallbackAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final PodcastFollow follow;

    public FollowCallbackAction(Function1 function1, PodcastFollow podcastFollow, int i) {
        this.kind = i;
        this.callback = function1;
        this.follow = podcastFollow;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.follow);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.follow);
                return Unit.INSTANCE;
        }
    }
}
