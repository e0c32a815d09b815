/*
 * Supplies composable content for the discover area as a function object, so an instance can be
 * passed wherever a one-argument composable lambda is expected. The screenIndex fixed at
 * construction selects one of three bodies: a header card, a run of tag chips, or a scrolling text
 * page with two link buttons. Every clickable element gets an action built from the shared
 * navController and an integer, wrapped in remember so that the same action object survives
 * recomposition. Only the text page reads the argument, which it uses as padding.
 */
package app.discover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.ui.components.miniPlayerSafeArea
import app.ui.compose.NavigationAction
import app.ui.podcast.NavigationClickAction
import app.ui.profile.AboutBaytBars

// screenIndex picks the content: 0 = discover header item, 1 = quick tag chips, otherwise the About Bayt body.
class ScreenContent(
    private val navController: NavHostController,
    private val screenIndex: Int
) : @Composable (Any?) -> Unit {
    /**
     * Because screenIndex is a constructor value, an instance renders the same branch every time
     * it is invoked, and the argument is ignored in branches 0 and 1.
     */
    @Composable
    override fun invoke(argument: Any?) {
        when (screenIndex) {
            0 -> {
                // The two padding calls add up to 18dp on top, 24dp on the bottom and 20dp on each
                // side, so the header takes 42dp of vertical and 40dp of horizontal space beyond
                // its own size.
                DiscoverHeaderItem(
                    modifier = Modifier
                        .padding(top = 18.dp, bottom = 24.dp)
                        .padding(horizontal = 20.dp),
                    onClick = remember(navController) { NavigationAction(navController, 5) }
                )
            }
            1 -> {
                // The eight chips are emitted one after another with no container of their own, so
                // the caller's layout arranges them. Each remember is keyed on navController, so
                // each chip keeps one action instance until the controller changes.
                DiscoverQuickTagChip("科技", remember(navController) { NavigationAction(navController, 15) })
                DiscoverQuickTagChip("投资", remember(navController) { NavigationAction(navController, 16) })
                DiscoverQuickTagChip("健康", remember(navController) { NavigationAction(navController, 17) })
                DiscoverQuickTagChip("语言初学", remember(navController) { NavigationAction(navController, 18) })
                DiscoverQuickTagChip("中文", remember(navController) { NavigationAction(navController, 11) })
                DiscoverQuickTagChip("儿童", remember(navController) { NavigationAction(navController, 12) })
                DiscoverQuickTagChip("韩语", remember(navController) { NavigationAction(navController, 13) })
                DiscoverQuickTagChip("日语", remember(navController) { NavigationAction(navController, 14) })
            }
            else -> {
        // The argument must be a PaddingValues here; any other value, including null, makes the
        // cast throw.
        val innerPadding = argument as PaddingValues
                // The order of the modifiers matters. The outer padding comes first, so the
                // background and the scroll area stay inside it. The 20dp padding comes after
                // verticalScroll, so it scrolls with the text instead of shrinking the viewport.
                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surface)
                        .miniPlayerSafeArea()
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "Bayt 名字取自伊斯兰黄金时代（8–9世纪）在阿拔斯王朝时期于巴格达兴起的翻译运动（Translation Movement），它是人类历史上规模最大、影响最深远的知识翻译工程之一，对中世纪世界的科学、哲学与文化产生了深远影响。",
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Start,
                        lineHeight = 26.sp
                    )
                    Text(
                        "他们建立了著名的\"智慧之家\"（Bayt al-Hikma, بيت الحكمة）——既是图书馆、翻译中心，也是研究院。来自拜占庭、波斯、叙利亚和印度的学者在此合作，将古典知识系统化地翻译为阿拉伯文。",
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Start,
                        lineHeight = 26.sp
                    )
                    Text(
                        "Bayt 的名字正是取自\"智慧之家\"（Bayt al-Hikma），即\"家\"或\"房子\"的意思。发音类似\"贝特\"。",
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Start,
                        lineHeight = 26.sp
                    )
                    // The spacedBy gap applies on both sides of this spacer, so the link row sits
                    // 16 + 16 + 16 = 48dp below the last paragraph.
                    Spacer(Modifier.height(16.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The two link buttons take their labels from the same holder object and
                        // differ only in the integer passed to NavigationClickAction.
                        TextButton(
                            onClick = remember(navController) { NavigationClickAction(navController, 3) },
                            content = AboutBaytBars.leadingLinkContent
                        )
                        Text(
                            "·",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        TextButton(
                            onClick = remember(navController) { NavigationClickAction(navController, 4) },
                            content = AboutBaytBars.trailingLinkContent
                        )
                    }
                }
            }
        }
    }
}
