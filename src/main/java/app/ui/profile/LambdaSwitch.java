/*
 * Holds a set of fixed pieces of UI content as one Compose-style Function2 whose id picks which
 * piece to draw: button labels, dialog titles and messages, navigation-bar titles, and icons for
 * delete, play, retry and back. Every branch follows the same order. It casts the arguments to a
 * Composer and a change mask, then asks the composer whether the group must run. It opens a trace
 * event only while tracing is active, emits the content, and closes that trace event. Otherwise it
 * skips to the group's end. No branch reads or writes state other than the composer it is given.
 */
package app.ui.profile;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.material.icons.filled.PlayArrowKt;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import app.ui.components.LazyIcons;
import app.ui.components.NavigationBarComponentsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One instance stands for one piece of content, so the same class can be handed out wherever a
 * no-argument composable lambda is expected; the caller supplies the Composer and change mask on
 * each invocation.
 */
public final class LambdaSwitch implements Function2 {

    /**
     * Chosen once at construction and never changed. Values 0 through 28 select explicit branches;
     * any other value, including negatives or numbers above 28, falls to the default branch rather
     * than failing.
     */
    public final int id;

    /**
     * The id is not range-checked here, so an out-of-range id silently produces the default
     * navigation-bar title instead of an error.
     */
    public LambdaSwitch(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each case repeats the full skip, trace and emit sequence rather than sharing it, so a
        // change to that sequence has to be made in every branch, including default.
        switch (id) {
            case 0: {
                // The composer is the one currently composing the caller's slot. Every call below
                // records into it, and it must be the same composer that started this group.
                Composer composer = (Composer) obj;
                // The change mask comes boxed from the Kotlin caller; only its two lowest bits are
                // read in this branch.
                int changed = ((Number) obj2).intValue();
                // With changed = 2, (2 & 3) == 2 gives false and 2 & 1 gives 0, so the composer
                // may return false and the body is skipped. With changed = 0 or 3, the low bits
                // are not 2, so the group must run. Bit 0 is passed separately as the flags
                // argument.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Tracing is checked on both sides of the body, so traceEventStart and
                    // traceEventEnd stay paired. Adding an early return between them would leave a
                    // trace event open.
                    if (ComposerKt.isTraceInProgress()) {
                        // The key and label are fixed per branch and serve only the tracing tool;
                        // they do not affect what is drawn.
                        ComposerKt.traceEventStart(-2089733661, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$-2089733661.<anonymous> (OfflineDownloadsScreen.kt:401)");
                    }
                    // Renders the label 删除 ("Delete"). The last argument is the same fixed flag
                    // value that every ProfileTexts.text call in this class passes.
                    ProfileTexts.text("删除", composer, 6);
                    // Closes the trace event opened above. It runs only under the same tracing
                    // condition, so no end is emitted without a start.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // When execution is not required, the composer reuses what this group recorded
                    // last time. Without this call, its slot position would fall out of step with
                    // the rest of the composition.
                    composer.skipToGroupEnd();
                }
                // Each branch returns on its own, so control never falls through into the next
                // case.
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-208012160, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$-208012160.<anonymous> (OfflineDownloadsScreen.kt:402)");
                    }
                    // Draws the filled Delete icon with a null second argument, the same call
                    // shape case 7 uses for the play icon.
                    ProfileTexts.icon(DeleteKt.getDelete(Icons.Filled.INSTANCE), null, composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Draws the shared back icon from LazyIcons with the description 返回 ("Back"). Cases
            // 11, 14, 15, 24, 26 and 28 make the same call but each has its own trace key, so they
            // stay separate entries.
            case 2: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1299456518, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$-1299456518.<anonymous> (OfflineDownloadsScreen.kt:119)");
                    }
                    ProfileTexts.icon(LazyIcons.getIcon(), "返回", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Dialog title 确认删除 ("Confirm delete"), paired with the message in case 4.
            case 3: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1798323752, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$-1798323752.<anonymous> (OfflineDownloadsScreen.kt:186)");
                    }
                    ProfileTexts.text("确认删除", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Message body for the delete confirmation: after deleting, the item can be downloaded
            // again from the follow page, the podcast detail page or the player page.
            case 4: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1534302887, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$-1534302887.<anonymous> (OfflineDownloadsScreen.kt:187)");
                    }
                    ProfileTexts.text("删除后可在关注页、播客详情页或播放页重新下载。", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Unlike the plain icon branches, this one goes through ProfileTexts.primaryIcon, with
            // the filled Refresh icon and the description 重试下载 ("Retry download").
            case 5: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-882882434, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$-882882434.<anonymous> (OfflineDownloadsScreen.kt:309)");
                    }
                    // The description string is passed as the second argument, while the delete
                    // and play icon branches pass null there.
                    ProfileTexts.primaryIcon(RefreshKt.getRefresh(Icons.Filled.INSTANCE), "重试下载", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Label 播放 ("Play"), next to the play icon that case 7 produces.
            case 6: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1023500858, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$1023500858.<anonymous> (OfflineDownloadsScreen.kt:392)");
                    }
                    ProfileTexts.text("播放", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Filled PlayArrow icon with a null second argument.
            case 7: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1557778409, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$OfflineDownloadsScreenKt.lambda$-1557778409.<anonymous> (OfflineDownloadsScreen.kt:393)");
                    }
                    ProfileTexts.icon(PlayArrowKt.getPlayArrow(Icons.Filled.INSTANCE), null, composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Navigation-bar title 我的收藏 ("My favorites"). NavigationBarTitle takes two trailing
            // int arguments, passed here as 6 and 2, which is the same pair used by every title
            // branch.
            case 8: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1114937100, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$1114937100.<anonymous> (SavedFavoritesScreens.kt:147)");
                    }
                    // The null second argument is passed along with the trailing ints unchanged;
                    // any title branch added later should keep the same argument shape.
                    NavigationBarComponentsKt.NavigationBarTitle("我的收藏", null, composer, 6, 2);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Placeholder-style text 输入新名称 ("Enter new name") for the rename flow, which also uses
            // cases 12 and 16.
            case 9: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1303760415, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$-1303760415.<anonymous> (SavedFavoritesScreens.kt:226)");
                    }
                    ProfileTexts.text("输入新名称", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Dialog title 删除播放列表 ("Delete playlist").
            case 10: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1940267900, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$-1940267900.<anonymous> (SavedFavoritesScreens.kt:269)");
                    }
                    ProfileTexts.text("删除播放列表", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Back icon again, identical in output to case 2 but traced under its own key.
            case 11: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1113877159, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$-1113877159.<anonymous> (SavedFavoritesScreens.kt:333)");
                    }
                    ProfileTexts.icon(LazyIcons.getIcon(), "返回", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Menu label 重命名 ("Rename"); case 13 is the delete entry beside it.
            case 12: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(81948287, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$81948287.<anonymous> (SavedFavoritesScreens.kt:622)");
                    }
                    ProfileTexts.text("重命名", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Delete label drawn through ProfileTexts.redText rather than text, so this delete
            // entry is styled apart from the plain delete label in case 0.
            case 13: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1804429878, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$1804429878.<anonymous> (SavedFavoritesScreens.kt:629)");
                    }
                    ProfileTexts.redText("删除", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Another back icon entry with its own trace key.
            case 14: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(790606900, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$790606900.<anonymous> (SavedFavoritesScreens.kt:731)");
                    }
                    ProfileTexts.icon(LazyIcons.getIcon(), "返回", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Back icon paired with the favorites title in case 8.
            case 15: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2042951565, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$2042951565.<anonymous> (SavedFavoritesScreens.kt:150)");
                    }
                    ProfileTexts.icon(LazyIcons.getIcon(), "返回", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Dialog title 重命名播放列表 ("Rename playlist").
            case 16: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1592818085, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SavedFavoritesScreensKt.lambda$1592818085.<anonymous> (SavedFavoritesScreens.kt:221)");
                    }
                    ProfileTexts.text("重命名播放列表", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Navigation-bar title 设置 ("Settings"), with the same 6 and 2 trailing arguments as
            // the other titles.
            case 17: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1572599813, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$-1572599813.<anonymous> (SettingsScreen.kt:103)");
                    }
                    NavigationBarComponentsKt.NavigationBarTitle("设置", null, composer, 6, 2);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Dialog title 确认退出 ("Confirm log out"), paired with the question in case 19.
            case 18: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1192202113, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$1192202113.<anonymous> (SettingsScreen.kt:251)");
                    }
                    ProfileTexts.text("确认退出", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Question text asking whether the user is sure they want to log out.
            case 19: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-255804734, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$-255804734.<anonymous> (SettingsScreen.kt:252)");
                    }
                    ProfileTexts.text("确定要退出登录吗？", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Dialog title 删除账号 ("Delete account"), paired with the warning in case 21.
            case 20: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1266922336, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$-1266922336.<anonymous> (SettingsScreen.kt:273)");
                    }
                    ProfileTexts.text("删除账号", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Warning text: account deletion cannot be undone, all data is expected to be
            // permanently removed after seven working days, and the user is asked to confirm.
            case 21: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1580038113, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$1580038113.<anonymous> (SettingsScreen.kt:274)");
                    }
                    ProfileTexts.text("删除账号将无法恢复，您的所有数据预计将在7个工作日后被永久删除。确定要删除账号吗？", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Label 用户 ID ("User ID").
            case 22: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(568920511, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$568920511.<anonymous> (SettingsScreen.kt:297)");
                    }
                    ProfileTexts.text("用户 ID", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Navigation-bar title 深色模式 ("Dark mode").
            case 23: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1036930604, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$-1036930604.<anonymous> (SettingsScreen.kt:335)");
                    }
                    NavigationBarComponentsKt.NavigationBarTitle("深色模式", null, composer, 6, 2);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Back icon for the dark-mode page, with its own trace key.
            case 24: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-708735373, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$-708735373.<anonymous> (SettingsScreen.kt:338)");
                    }
                    ProfileTexts.icon(LazyIcons.getIcon(), "返回", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Label 字体大小 ("Font size").
            case 25: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(342883745, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$342883745.<anonymous> (SettingsScreen.kt:417)");
                    }
                    ProfileTexts.text("字体大小", composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Back icon paired with the settings title in case 17.
            case 26: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(107869082, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$SettingsScreenKt.lambda$107869082.<anonymous> (SettingsScreen.kt:106)");
                    }
                    ProfileTexts.icon(LazyIcons.getIcon(), "返回", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Navigation-bar title 使用情况 ("Usage").
            case 27: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(638131211, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$UsageOverviewScreenKt.lambda$638131211.<anonymous> (UsageOverviewScreen.kt:53)");
                    }
                    NavigationBarComponentsKt.NavigationBarTitle("使用情况", null, composer, 6, 2);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Back icon paired with the usage title in case 28's neighbour, case 27. This is the
            // last explicit id.
            case 28: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1793831702, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$UsageOverviewScreenKt.lambda$-1793831702.<anonymous> (UsageOverviewScreen.kt:56)");
                    }
                    ProfileTexts.icon(LazyIcons.getIcon(), "返回", composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Reached for id 29 and for every value not listed above. The branch draws the
            // navigation-bar title 活动方案 ("Campaign plan"), so an unexpected id shows this title
            // rather than throwing.
            default: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1605900965, changed, -1, "com.example.AIPodcast.ui.profile.ComposableSingletons$XiaohongshuIncentiveScreenKt.lambda$-1605900965.<anonymous> (XiaohongshuIncentiveScreen.kt:54)");
                    }
                    // Uses the same trailing 6 and 2 arguments as every other NavigationBarTitle
                    // call in this class.
                    NavigationBarComponentsKt.NavigationBarTitle("活动方案", null, composer, 6, 2);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                // Every path through the switch ends in a return of Unit.INSTANCE, so no statement
                // follows the switch.
                return Unit.INSTANCE;
            }
        }
    }
}
