/*
 * Holds the episode screen's fixed composable lambdas as static singletons, each created once when
 * the class initializes and then shared by every caller. Each wraps a ComposableLambdas or
 * ComposableSingletonLambda body chosen by its integer selector. Here ComposableLambdas uses
 * selectors 10 to 15 and ComposableSingletonLambda uses 10 to 18. SearchFieldLambdas continues at
 * 16 to 20 and at 19 to 20, so no selector repeats for the same body class across the two holders.
 */
package app.ui.podcast;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.ComposableLambdas;
import app.ui.ComposableSingletonLambda;

public abstract class EpisodeScreenLambdas {

    /**
     * The first argument is the Compose group key identifying the lambda. The false argument turns
     * recomposition tracking off, which suits a single static instance that is never replaced.
     */
    public static final ComposableLambda episodeListLambda = ComposableLambdaKt.composableLambdaInstance(953860704, false, new ComposableLambdas(10));
    public static final ComposableLambda episodeDetailLambda = ComposableLambdaKt.composableLambdaInstance(142305343, false, new ComposableLambdas(13));
    public static final ComposableLambda episodeActionLambda = ComposableLambdaKt.composableLambdaInstance(-1661834226, false, new ComposableLambdas(14));
    public static final ComposableLambda episodeHeaderLambda = ComposableLambdaKt.composableLambdaInstance(1797095543, false, new ComposableLambdas(15));
    public static final ComposableLambda episodeFooterLambda = ComposableLambdaKt.composableLambdaInstance(1661634455, false, new ComposableSingletonLambda(18));
    public static final ComposableLambda episodeEmptyLambda = ComposableLambdaKt.composableLambdaInstance(-1188012242, false, new ComposableSingletonLambda(10));
    public static final ComposableLambda episodeErrorLambda = ComposableLambdaKt.composableLambdaInstance(-652658685, false, new ComposableSingletonLambda(11));
    public static final ComposableLambda episodeLoadingLambda = ComposableLambdaKt.composableLambdaInstance(337624587, false, new ComposableSingletonLambda(12));
    public static final ComposableLambda episodeTitleLambda = ComposableLambdaKt.composableLambdaInstance(2119877804, false, new ComposableSingletonLambda(13));
    public static final ComposableLambda episodeSubtitleLambda = ComposableLambdaKt.composableLambdaInstance(299362484, false, new ComposableSingletonLambda(14));
    public static final ComposableLambda episodeMenuLambda = ComposableLambdaKt.composableLambdaInstance(-997703175, false, new ComposableLambdas(11));
    public static final ComposableLambda episodeShareLambda = ComposableLambdaKt.composableLambdaInstance(-1235144372, false, new ComposableLambdas(12));
    public static final ComposableLambda episodePlayLambda = ComposableLambdaKt.composableLambdaInstance(245344119, false, new ComposableSingletonLambda(15));
    public static final ComposableLambda episodePauseLambda = ComposableLambdaKt.composableLambdaInstance(-1262528223, false, new ComposableSingletonLambda(16));
    public static final ComposableLambda episodeDownloadLambda = ComposableLambdaKt.composableLambdaInstance(142193608, false, new ComposableSingletonLambda(17));
}
