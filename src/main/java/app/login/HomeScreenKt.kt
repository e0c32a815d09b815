/*
 * Builds the Compose home feed. HomeScreen picks a tab list from a stored install time and shows a
 * scrolling tab bar over a horizontal pager. Each page is either the curated library screen or an
 * episode list fed by per-tab state from HomeFeedViewModel; HomeEpisodesTabPage chooses between
 * loading, error, empty and list views. The pager's current page drives the tab bar's indicator,
 * its auto-scroll and the view model's loading. A spotlight request stored in the home back-stack
 * entry's saved state goes through the view model back into the list, which scrolls to the
 * matching episode and pulses the free badges; subscription state and an update check decide badge
 * styling and an update dialog.
 */
@file:JvmName("HomeScreenKt")

package app.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.SharedPreferences
import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.AppUpdateDecision
import com.alderel.AIPodcast.data.models.SubscriptionData
import com.alderel.AIPodcast.data.models.TopEpisode
import app.compose.runtime.UpdateManager
import app.compose.theme.getOutlineColor
import app.home.HomeFeedViewModel
import app.home.HomeNewUserWindowPolicy
import app.home.HomeTab
import app.home.HomeTabEpisodesState
import app.playback2.SubscriptionRepository
import app.account.AppStores
import app.ui.components.withMiniPlayerSafeArea
import app.ui.compose.libraryScreen
import app.ui.components.StableAsyncImage
import app.ui.update.UpdateDialog
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Full-size placeholder shown when a tab has finished loading with no items and no error; the "重试"
 * button reuses the caller's retry callback.
 */
@Composable
public fun CenterEmpty(
    onClick: () -> Unit,
): Unit {
  Column(
    modifier = Modifier.fillMaxSize(),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center,
  ) {
    Text(
      text = "暂无内容",
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7F),
    )
    TextButton(onClick = onClick, modifier = Modifier.padding(top = 8.dp)) {
      Text("重试")
    }
  }
}

/**
 * Full-size error view used only while a tab has no items to show; the raw message is shown under
 * the "加载失败" heading in a smaller, dimmed style.
 */
@Composable
public fun CenterError(
  message: String,
  onRetry: () -> Unit,
): Unit {
  Column(
    modifier = Modifier.fillMaxSize().padding(32.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center,
  ) {
    Text(
      text = "加载失败",
      color = MaterialTheme.colorScheme.error,
    )
    Text(
      text = message,
      modifier = Modifier.padding(top = 8.dp),
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7F),
      style = MaterialTheme.typography.bodySmall,
    )
    TextButton(onClick = onRetry, modifier = Modifier.padding(top = 8.dp)) {
      Text("重试")
    }
  }
}

/**
 * Centered spinner with a caption, used for a tab's first load while its item list is still empty.
 */
@Composable
public fun CenterLoading(text: String): Unit {
  Column(
    modifier = Modifier.fillMaxSize(),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center,
  ) {
    CircularProgressIndicator()
    Text(text = text, modifier = Modifier.padding(top = 12.dp))
  }
}

/**
 * Scrollable episode list with a pagination footer. It also scrolls to a highlighted episode and
 * drives a shared pulse animation that every row's free badge reads.
 */
@Composable
public fun EpisodesList(
  items: List<TopEpisode>,
  loading: Boolean,
  highlightText: String?,
  onIndexChange: (Int) -> Unit,
  alwaysHasMore: Boolean,
  hasMore: Boolean,
  isLoadingMore: Boolean,
  loadMoreError: String?,
  onDismiss: () -> Unit,
  onRefresh: () -> Unit,
  onItemClick: (TopEpisode) -> Unit,
  isRecommended: Boolean,
  onLoadMore: () -> Unit,
): Unit {
  val listState: LazyListState = rememberLazyListState()
  // Shared by all rows: one animation value feeds every free badge on screen, so they pulse
  // together.
  val pulseAlpha: Animatable<Float, AnimationVector1D> =
      remember { Animatable(0.0F) }
  // Read lazily by the free badge so the pulse does not recompose the list.
  val pulseAlphaProvider: () -> Float = remember { { pulseAlpha.value } }
  // Index of the last highlighted episode; changing it is what starts the pulse effect below.
  val targetIndex: MutableIntState = remember { mutableIntStateOf(0) }
  // Runs only when highlightText changes. If the items are still empty, or no uuid or guid matches
  // at that moment, nothing happens until the text changes again.
  LaunchedEffect(highlightText) {
    if (items.isEmpty()) {
      return@LaunchedEffect
    }
    val idx = items.indexOfFirst { ep ->
      ep.uuid == highlightText || ep.guid == highlightText
    }
    if (idx < 0) {
      return@LaunchedEffect
    }
    // Scroll first, then report the index, so the callback sees the list already positioned on the
    // item.
    listState.animateScrollToItem(idx)
    onIndexChange(idx)
    targetIndex.intValue = idx
  }
  // Keyed on the index value, so highlighting the same index twice in a row does not restart the
  // pulse.
  LaunchedEffect(targetIndex.intValue) {
    val idx = targetIndex.intValue
    // Index 0 (and the initial value) never pulses. Only an item found further down triggers the
    // glow.
    if (idx <= 0) {
      return@LaunchedEffect
    }
    // Snap to zero, then ramp up and back down: about 3 s rising and 3 s falling, 6 s in total. A
    // new index cancels this coroutine and starts over.
    pulseAlpha.snapTo(0.0F)
    pulseAlpha.animateTo(targetValue = 1.0F, animationSpec = tween(durationMillis = 3000))
    pulseAlpha.animateTo(targetValue = 0.0F, animationSpec = tween(durationMillis = 3000))
  }
  // The bottom padding is widened by withMiniPlayerSafeArea so that the last rows and the footer
  // are not hidden under the mini player.
  LazyColumn(
    state = listState,
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(
        start = 16.dp,
        top = 6.dp,
        end = 16.dp,
        bottom = 16.dp,
      ).withMiniPlayerSafeArea(),
  ) {
    // Rows are keyed by uuid, so items with duplicate uuids would break LazyColumn's unique-key
    // rule.
    items(
      items = items,
      key = { ep -> ep.uuid },
    ) { episode ->
      HomeEpisodeRow(
        episode = episode,
        showDate = alwaysHasMore,
        showAds = loading,
        freeBadgeGlowAlpha = pulseAlphaProvider,
        onClick = { onItemClick(episode) },
      )
    }
    // The curated-library entry sits after the episodes but before the pagination status, and only
    // on the recommended tab.
    if (isRecommended) {
      item(key = "home_recommended_curated_library_entry") {
        RecommendedCuratedLibraryFooterButton(onClick = onRefresh)
      }
    }
    // Exactly one state is shown. A spinner while loading more; a load-more button when there is
    // no error and more pages exist; the end-of-list footer when there is no error and nothing
    // more; nothing at all when loadMoreError is non-blank.
    item(key = "home_pagination_status") {
      if (isLoadingMore) {
        Row(
          modifier = Modifier.fillMaxWidth().padding(20.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Center,
        ) {
          CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        }
      } else if (loadMoreError.isNullOrBlank() && hasMore) {
        Box(modifier = Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
          TextButton(onClick = onLoadMore) {
            Text("加载更多")
          }
        }
      } else if (loadMoreError.isNullOrBlank()) {
        NoMoreDataFooter()
      }
    }
  }
}

/**
 * One episode row: artwork, a header line with podcast name and tag badges, the title, and an
 * optional footer of date and duration.
 */
@Composable
public fun HomeEpisodeRow(
  episode: TopEpisode,
  showDate: Boolean,
  showAds: Boolean,
  freeBadgeGlowAlpha: () -> Float,
  onClick: () -> Unit,
): Unit {
  // Prefers the trimmed nameZh and falls back to name when it is null or blank. For example,
  // nameZh "  " with name "Ep 1" gives "Ep 1".
  val displayTitle: String =
      remember(episode.name, episode.nameZh) { (episode.nameZh?.trim().orEmpty()).ifBlank { episode.name } }
  Row(
    modifier = Modifier
        .fillMaxWidth()
        .clickable { onClick() }
        .padding(vertical = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(14.dp),
    verticalAlignment = Alignment.Top,
  ) {
    StableAsyncImage(
      url = episode.imageUrl,
      contentDescription = displayTitle,
      modifier = Modifier.size(65.dp).clipRounded(6.dp).background(MaterialTheme.colorScheme.surfaceVariant),
    )
    Column(
      modifier = Modifier.weight(1F),
      verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
      // A blank podcast name is treated like a missing one, so no empty text takes up space in the
      // header row.
      val podcastName: String? = episode.podcastName?.takeIf(String::isNotBlank)
      val tags: List<String>? = episode.tags
      Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        if (podcastName != null) {
          // weight with fill = false lets a long name shrink and ellipsize instead of pushing the
          // badges off the row.
          Text(
            text = podcastName,
            modifier = Modifier.weight(1F, fill = false),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6F),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
          )
        }
        // Badges come from exact tag strings: "编辑精选" shows the "精选" badge and "首页免费" shows the
        // free badge. Both can appear together.
        if (tags != null && tags.contains("编辑精选")) {
          TagBadge("精选")
        }
        if (tags != null && tags.contains("首页免费")) {
          HomeFreeBadge(showAds = showAds, glowAlpha = freeBadgeGlowAlpha)
        }
      }
      Text(
        text = displayTitle,
        color = MaterialTheme.colorScheme.onSurface,
        maxLines = 3,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
      )
      // The footer collects up to two parts, an optional date and an optional duration. They are
      // joined with " · ", and the line is dropped when both are absent.
      val footerParts = buildList {
        if (showDate) {
          val datePublished = episode.datePublished
          if (datePublished != null) {
            // datePublished is treated as seconds since the epoch and scaled to milliseconds for
            // Date.
            val date = Date((datePublished.toLong()) * 1000L)
            val calNow = Calendar.getInstance()
            val calDate = Calendar.getInstance().apply { time = date }
            val text = when {
              calNow.get(Calendar.YEAR) == calDate.get(Calendar.YEAR) && calNow.get(Calendar.DAY_OF_YEAR) == calDate.get(Calendar.DAY_OF_YEAR) -> "今天"
              else -> {
                // Subtracting one day through Calendar handles year boundaries. On Jan 1, a Dec 31
                // episode from the previous year still matches "昨天".
                val yesterday =
                    Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
                if (yesterday.get(Calendar.YEAR) == calDate.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == calDate.get(Calendar.DAY_OF_YEAR)) {
                  "昨天"
                } else {
                  // Dates from the current year omit the year ("M月d日"); older dates use the full
                  // "yyyy/MM/dd" pattern in the default locale.
                  val pattern =
                      if (calDate.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)) "M月d日" else "yyyy/MM/dd"
                  SimpleDateFormat(pattern, Locale.getDefault()).format(date)
                }
              }
            }
            add(text)
          }
        }
        // A null or non-positive duration gives no duration part.
        val totalSec = (episode.duration?.toInt()?.takeIf { it > 0 })
        if (totalSec != null) {
          // Example: 3725 s gives hours 1 and minutes 2, shown as "1小时02分". 125 s gives "2分钟".
          // Anything under 60 s shows "0分钟".
          val hours = totalSec / 3600
          val minutes = (totalSec % 3600) / 60
          val durationText = when {
            hours > 0 -> "${hours}小时${String.format(Locale.getDefault(), "%02d", minutes)}分"
            else -> "${minutes}分钟"
          }
          add(durationText)
        }
      }
      if (footerParts.isNotEmpty()) {
        Text(
          text = footerParts.joinToString(" · "),
          color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6F),
          fontSize = 12.sp,
        )
      }
    }
  }
}

/**
 * Chooses the page body from the tab state. Any existing items always win, so a reload or an error
 * with cached items keeps showing the list.
 */
@Composable
public fun HomeEpisodesTabPage(
  tab: HomeTab,
  state: HomeTabEpisodesState,
  isBusy: Boolean,
  highlightText: String?,
  onIndexChange: (Int) -> Unit,
  onRetry: () -> Unit,
  onRefresh: () -> Unit,
  onItemClick: (TopEpisode) -> Unit,
  onLoadMore: () -> Unit,
): Unit {
  when {
    // The branch order matters. Loading is checked before error, so an empty tab that is loading
    // shows the spinner even if an old error is still set.
    state.isLoading && state.items.isEmpty() -> {
      CenterLoading(text = "正在加载${tab.label}...")
    }
    state.error != null && state.items.isEmpty() -> {
      CenterError(message = state.error, onRetry = onRetry)
    }
    state.items.isEmpty() -> {
      CenterEmpty(onClick = onRetry)
    }
    else -> {
      // AI_NEWS is the only tab whose rows show publish dates, and RECOMMENDED is the only one
      // with the curated-library footer button.
      EpisodesList(
        items = state.items,
        loading = isBusy,
        highlightText = highlightText,
        onIndexChange = onIndexChange,
        alwaysHasMore = tab == HomeTab.AI_NEWS,
        hasMore = state.hasMore,
        isLoadingMore = state.isLoadingMore,
        loadMoreError = state.loadMoreError,
        onDismiss = onRefresh,
        onRefresh = onRefresh,
        onItemClick = onItemClick,
        isRecommended = (tab == HomeTab.RECOMMENDED),
        onLoadMore = onLoadMore,
      )
    }
  }
}

/**
 * Free badge for rows tagged as homepage-free. With showAds false it is a plain TagBadge;
 * otherwise it is a tinted badge that scales and glows with the shared pulse value.
 */
@Composable
public fun HomeFreeBadge(
  showAds: Boolean,
  glowAlpha: () -> Float,
): Unit {
  if (!showAds) {
    TagBadge("免费")
    return
  }
  val badgeColor: Color = MaterialTheme.colorScheme.getOutlineColor()
  // Dark theme is inferred from surface luminance below 0.5, and it chooses both the background
  // tint strength and the text color.
  val isDarkTheme: Boolean = MaterialTheme.colorScheme.surface.luminance() < 0.5F
  val badgeDensity: Density = LocalDensity.current
  val blurRadiusPx: Float = with(badgeDensity) { 6.dp.toPx() }
  // The Paint and its blur filter are kept across recompositions and rebuilt only when the pixel
  // radius changes. Only the color is updated per draw.
  val glowPaint: Paint =
      remember(blurRadiusPx) {
        Paint(1).apply {
          maskFilter = BlurMaskFilter(blurRadiusPx, BlurMaskFilter.Blur.NORMAL)
        }
      }
  val badgeShape: Shape = RoundedCornerShape(4.dp)
  Box(
    modifier = Modifier
        .graphicsLayer {
          // glowAlpha is read inside the layer and draw lambdas, so pulse changes only re-run
          // those phases instead of recomposing the badge. At pulse 1 the badge is scaled to 104%.
          val pulse: Float = glowAlpha()
          scaleX = 1.0F + 0.04F * pulse
          scaleY = 1.0F + 0.04F * pulse
        }
        .drawBehind {
          // Blurred glow behind the badge while the spotlight pulse runs.
          val pulse: Float = glowAlpha()
          // No glow is painted while the pulse is at zero, which is the usual idle state.
          if (pulse <= 0.0F) {
            return@drawBehind
          }
          val cornerPx: Float = 4.dp.toPx()
          // The glow color's alpha follows the pulse, clamped to 0..1.
          glowPaint.color = badgeColor.copy(alpha = pulse.coerceIn(0.0F, 1.0F)).toArgb()
          drawContext.canvas.nativeCanvas.drawRoundRect(
            0.0F,
            0.0F,
            size.width,
            size.height,
            cornerPx,
            cornerPx,
            glowPaint,
          )
        }
        .background(
          color = badgeColor.copy(alpha = (if (isDarkTheme) 0.24F else 0.12F)),
          shape = badgeShape,
        )
        .padding(horizontal = 6.dp, vertical = 2.dp),
  ) {
    Text(
      text = "免费",
      color = if (isDarkTheme) Color(0xFFBCBDFF) else Color(0xFF4A3BA6),
      fontSize = 11.sp,
      fontWeight = FontWeight.SemiBold,
      lineHeight = 14.sp,
      style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
    )
  }
}

/**
 * Root home composable. It wires the view model's tab states, the pager and tab bar, spotlight
 * requests, ads visibility and update popups together.
 */
@Composable
public fun HomeScreen(
  navController: NavHostController,
  onPlayEpisode: (TopEpisode, Int) -> Unit,
  viewModel: HomeFeedViewModel = viewModel(),
): Unit {
  // A map from tab to state. Tabs that are missing fall back to HomeTabEpisodesState.EMPTY at the
  // pager.
  val tabStates: Map<HomeTab, HomeTabEpisodesState> by viewModel.tabStatesAlias.collectAsState()
  val context: Context = LocalContext.current
  // Computed once per Context. The tab list chosen here stays fixed for this composition even if
  // the 7-day window passes while the screen is open.
  val tabs: List<HomeTab> = remember(context) {
    val windowPolicy = HomeNewUserWindowPolicy(context)
    val now: Long = System.currentTimeMillis()
    val prefs: SharedPreferences = windowPolicy.prefs
    // A stored value of 0 means no install time has been recorded yet. Once one of the branches
    // below writes it, later launches take the first branch.
    var installTime: Long = prefs.getLong("install_time_millis", 0L)
    if (installTime > 0L) {
      HomeNewUserWindowPolicy.reportInstallTime(
        installTime,
        prefs.getString("install_time_source", "unknown") ?: "unknown",
      )
    } else {
      // No stored install time: use the creation time of the app data directory, else the current time.
      val dataDirCreationTime: Long? = runCatching {
        val dataDir: String = windowPolicy.context.applicationInfo.dataDir
        Files.readAttributes(File(dataDir).toPath(), BasicFileAttributes::class.java)
            .creationTime()
            .toMillis()
            .takeIf { it > 0L }
      }.getOrNull()
      // A data-directory creation time that cannot be read, or is not positive, falls through to
      // the current-time branch.
      if (dataDirCreationTime != null) {
        prefs.edit()
            .putLong("install_time_millis", dataDirCreationTime)
            .putString("install_time_source", "data_dir_creation_time")
            .apply()
        HomeNewUserWindowPolicy.reportInstallTime(dataDirCreationTime, "data_dir_creation_time")
        installTime = dataDirCreationTime
      } else {
        // Storing "now" means the new-user window starts from this first launch.
        installTime = System.currentTimeMillis()
        prefs.edit()
            .putLong("install_time_millis", installTime)
            .putString("install_time_source", "current_time_fallback")
            .apply()
        HomeNewUserWindowPolicy.reportInstallTime(installTime, "current_time_fallback")
      }
    }
    // New users (installed within the last 7 days) get their own tab list.
    if (now - installTime <= 604_800_000L)
        HomeTab.NEW_USER_TABS
    else HomeTab.DEFAULT_TABS
  }
  // Falls back to page 0 when RECOMMENDED is not in the list (indexOf returns -1).
  val initialPage: Int = remember {
    tabs.indexOf(HomeTab.RECOMMENDED).coerceAtLeast(0)
  }
  val pagerState: PagerState = rememberPagerState(initialPage = initialPage, pageCount = tabs::size)
  val coroutineScope: CoroutineScope = rememberCoroutineScope()
  // The flow recomputes only when login or subscription state emits, so the clock is checked at
  // those moments only. distinctUntilChanged stops repeated equal results from recomposing.
  val subscriptionAdsFlow: Flow<Boolean> = remember {
    combine(
      flow = AppStores.isLoggedIn,
      flow2 = SubscriptionRepository.subscription,
    ) { isLoggedIn: Boolean, subscription: SubscriptionData? ->
      val isPaidActive: Boolean = isLoggedIn && subscription?.status == "active" &&
          ((subscription.cycleEndTime ?: 0L) > System.currentTimeMillis())
      !isPaidActive
    }.distinctUntilChanged()
  }
  // The initial value uses the same rule via shouldShowAds, so the first frame matches what the
  // flow will emit.
  val adsVisible: Boolean by subscriptionAdsFlow.collectAsState(
    initial = shouldShowAds(
      isLoggedIn = AppStores.isLoggedIn.value,
      subscription = SubscriptionRepository.subscription.value,
    ),
  )
  // getBackStackEntry throws when no "home" entry is on the back stack, so this screen must be
  // composed under that route.
  val homeEntry: NavBackStackEntry =
      remember(navController) { navController.getBackStackEntry("home") }
  // Other screens set this saved-state key to ask the home screen to spotlight free content.
  val spotlightRequestFlow: StateFlow<String?> = homeEntry.savedStateHandle.getStateFlow(
    key = "home_free_content_spotlight_request",
    initialValue = null,
  )
  val spotlightRequest: String? by spotlightRequestFlow.collectAsState()
  val spotlightEpisodeId: String? by viewModel.spotlightEpisodeId.collectAsState()
  // Runs each time a new non-null request arrives, and targets whichever tab is current at that
  // moment.
  LaunchedEffect(spotlightRequest) {
    val request: String = spotlightRequest ?: return@LaunchedEffect
    val currentTab: HomeTab = tabs.getOrNull(pagerState.currentPage) ?: return@LaunchedEffect
    viewModel.requestFreeContentSpotlight(
      targetTab = currentTab,
      request = request,
    )
  }
  val updateState: State<AppUpdateDecision?> =
      UpdateManager.decisionFlow.collectAsState()
  val updateDialogState: MutableState<AppUpdateDecision?> = remember { mutableStateOf(null) }
  val ownerLifecycle: LifecycleOwner = LocalLifecycleOwner.current
  // On every resume the view model is asked to refresh ads visibility. The observer is removed
  // when the lifecycle owner changes or the screen leaves composition.
  DisposableEffect(ownerLifecycle) {
    val ownerLifecycleObserver: LifecycleEventObserver =
        LifecycleEventObserver { _, event ->
          if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.refreshAdsVisibility()
          }
        }
    ownerLifecycle.lifecycle.addObserver(ownerLifecycleObserver)
    onDispose { ownerLifecycle.lifecycle.removeObserver(ownerLifecycleObserver) }
  }
  // A one-time check when the screen first composes. A failed check or a decision without a popup
  // id shows nothing.
  LaunchedEffect(Unit) {
    val decision = UpdateManager.checkForUpdate(false).getOrNull() ?: return@LaunchedEffect
    if (decision.popupId.isNullOrBlank()) {
      return@LaunchedEffect
    }
    if (!UpdateManager.shouldShowPopup(decision)) {
      return@LaunchedEffect
    }
    updateDialogState.value = decision
  }
  // Re-evaluates when the shared decision's popup id or force flag changes, so decisions published
  // elsewhere can also open the dialog. Both paths apply the same popup-id and shouldShowPopup
  // checks.
  LaunchedEffect(updateState.value?.popupId, updateState.value?.forceUpgrade) {
    val decision = updateState.value ?: return@LaunchedEffect
    if (decision.popupId.isNullOrBlank()) {
      return@LaunchedEffect
    }
    if (!UpdateManager.shouldShowPopup(decision)) {
      return@LaunchedEffect
    }
    updateDialogState.value = decision
  }
  // Each settled page change loads that tab if needed and prefetches its neighbors. The bounds
  // check guards against a page index outside the tab list.
  LaunchedEffect(pagerState.currentPage) {
    val page = pagerState.currentPage
    if (page < 0 || page >= tabs.size) {
      return@LaunchedEffect
    }
    viewModel.ensureLoaded(tabs[page])
    viewModel.prefetchNeighborTabs(currentTab = tabs[page])
  }
  Box(
    modifier = Modifier.fillMaxSize(),
    contentAlignment = Alignment.TopStart,
  ) {
    Column(
      modifier = Modifier
          .fillMaxSize()
          .background(MaterialTheme.colorScheme.surface),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // Tab taps animate the pager, and the bar then follows pagerState.currentPage. Selection
      // therefore has a single source of truth.
      HomeTabsBar(
        tabs = tabs,
        currentIndex = pagerState.currentPage,
        onTabSelected = { index ->
          coroutineScope.launch {
            pagerState.animateScrollToPage(index)
          }
        },
      )
      HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
      ) { page ->
        val tab: HomeTab = tabs.getOrElse(page) { HomeTab.RECOMMENDED }
        // The curated tab shows the curated library (as HomePagerContent does); a tapped episode plays.
        if (tab == HomeTab.CURATED_LIBRARY) {
          libraryScreen(content = { episode, _ -> onPlayEpisode(episode, 0) }, navController = navController)
        } else HomeEpisodesTabPage(
          tab = tab,
          state = tabStates[tab] ?: HomeTabEpisodesState.EMPTY,
          isBusy = adsVisible,
          highlightText = spotlightEpisodeId,
          onIndexChange = { itemIndex ->
            if (page == pagerState.currentPage && pagerState.currentPageOffsetFraction.absoluteValue < 0.001F) {
              // Reads the latest collected state so the item count reflects what the list holds
              // now.
              val liveSnapshot: HomeTabEpisodesState? = tabStates.get(tab)
              viewModel.requestSpotlightLoadMore(
                tab = tab,
                visibleIndex = itemIndex,
                itemCount = (liveSnapshot?.items?.size ?: 0),
              )
            }
         },
          onRetry = { viewModel.ensureLoaded(tab) },
          // Only the recommended tab shows this footer button; it scrolls to the curated library.
          onRefresh = androidx.compose.foundation.lazy.LazyActions(tabs, coroutineScope, pagerState, 19) as () -> Unit,
          onItemClick = { episode ->
            val currentList: List<TopEpisode> =
                tabStates.get(tab)?.items ?: tabStates.get(tab)?.items?.toList() ?: emptyList()
            onPlayEpisode(episode, currentList.indexOfFirst { candidate ->
              candidate.uuid == episode.uuid
            })
          },
          onLoadMore = TabClickAction(viewModel, tab, 1),
        )
      }
    }
    // The dialog shows while a decision is held. Confirming opens the link and closes it; only
    // dismissing a decision with a popup id marks that popup as shown.
    updateDialogState.value?.let { decision ->
      UpdateDialog(
        decision = decision,
        onConfirmUpdate = {
          context.openUpgradeLink(decision)
          updateDialogState.value = null
        },
        onDismiss = {
          if (!decision.popupId.isNullOrBlank()) {
            UpdateManager.markPopupShown(decision)
          }
          updateDialogState.value = null
        },
      )
    }
  }
}

/**
 * Horizontally scrolling tab strip. Each tab's bounds are recorded after layout; a single
 * underline slides between them with spring animations, and the strip auto-scrolls to keep the
 * selected tab in view.
 */
@Composable
public fun HomeTabsBar(
  tabs: List<HomeTab>,
  currentIndex: Int,
  onTabSelected: (Int) -> Unit,
): Unit {
  val density: Density = LocalDensity.current
  val scrollState: ScrollState = rememberScrollState()
  // Tab bounds in the scrolling row's content coordinates, keyed by index. They stay empty until
  // the first layout pass reports them.
  val tabRects: MutableState<Map<Int, Rect>> = remember { mutableStateOf(emptyMap()) }
  val rowWidthPx: MutableIntState = remember { mutableIntStateOf(0) }
  val kickerWidthPx: MutableIntState = remember { mutableIntStateOf(0) }
  val animationSpec: SpringSpec<Float> = spring(
    stiffness = 400.0F,
    dampingRatio = Spring.DampingRatioNoBouncy,
  )
  // Rect.Zero means the selected tab has not been measured yet, and the effect below then leaves
  // the indicator alone.
  val targetRect: Rect = tabRects.value.get(currentIndex) ?: Rect.Zero
  val leftAnimatable: Animatable<Float, AnimationVector1D> =
      remember { Animatable(0.0F) }
  val widthAnimatable: Animatable<Float, AnimationVector1D> =
      remember { Animatable(0.0F) }
  val isInitialized: MutableState<Boolean> = remember { mutableStateOf(false) }
  // The first measured rect snaps the indicator into place without animation. Later changes
  // animate left and width in parallel child coroutines using the same no-bounce spring.
  LaunchedEffect(targetRect) {
    val targetRight: Float = targetRect.left + targetRect.width
    if (targetRect == Rect.Zero) {
      return@LaunchedEffect
    }
    if (isInitialized.value) {
      launch {
        leftAnimatable.animateTo(
          targetValue = targetRect.left,
          animationSpec = animationSpec,
        )
      }
      launch {
        widthAnimatable.animateTo(
          targetValue = targetRight - targetRect.left,
          animationSpec = animationSpec,
        )
      }
      return@LaunchedEffect
    }
    leftAnimatable.snapTo(targetRect.left)
    widthAnimatable.snapTo(targetRight - targetRect.left)
    isInitialized.value = true
  }
  val indicatorLeftPx: Float = leftAnimatable.value
  val indicatorWidthPx: Float = widthAnimatable.value
  // The underline uses the theme's onSurface color for the curated-library tab and a fixed color
  // for every other tab.
  val activeTabColor: Color = if (tabs.getOrNull(currentIndex) == HomeTab.CURATED_LIBRARY) {
    MaterialTheme.colorScheme.onSurface
  } else {
    Color(0xFF5856D6)
  }
  // Re-runs when the selection, any tab bounds or the visible width change, so it waits until both
  // the tab and the strip have been measured.
  LaunchedEffect(currentIndex, tabRects.value, kickerWidthPx.intValue) {
    if (!tabRects.value.containsKey(currentIndex)) {
      return@LaunchedEffect
    }
    val activeRect: Rect =
        tabRects.value.get(currentIndex) ?: return@LaunchedEffect
    val visibleWidth: Int = kickerWidthPx.intValue.takeIf { it > 0 } ?: return@LaunchedEffect
    val paddingPx: Int = with(density) { 18.dp.roundToPx() }
    // The 1 px tolerances stop rounding noise from hiding the first or last tab.
    val isFirstTab: Boolean = tabRects.value.none { tabEntry ->
      tabEntry.value.left < activeRect.left - 1.0F
    }
    val isLastTab: Boolean = tabRects.value.none { tabEntry ->
      tabEntry.value.right > activeRect.right + 1.0F
    }
    // The first tab scrolls fully left and the last scrolls to the end. Otherwise the tab is
    // centered. Example: visible width 1000 px, padding 36 px, scroll 0, tab left 600 and width
    // 100 give center 650, visible center 482 and target 168, clamped to 0..maxValue.
    val targetOffset: Int = when {
      isFirstTab -> 0
      isLastTab -> (scrollState.maxValue + paddingPx).coerceAtLeast(0)
      else -> {
        val tabCenter: Float = activeRect.left + activeRect.width / 2.0F
        val visibleCenter: Int = scrollState.value + (visibleWidth - paddingPx) / 2
        val targetOffsetPx: Int = scrollState.value + (tabCenter - visibleCenter).roundToInt()
        targetOffsetPx.coerceIn(0, scrollState.maxValue)
      }
    }
    scrollState.animateScrollTo(targetOffset)
  }
  Box(
    modifier = Modifier
        .fillMaxWidth()
        .onGloballyPositioned { coordinates ->
          kickerWidthPx.intValue = coordinates.size.width
        }
        .drawBehind {
          // The indicator is drawn outside the scrolling row, so it follows the scroll offset.
          val start: Float = indicatorLeftPx - scrollState.value
          val end: Float = start + indicatorWidthPx
          // Nothing is drawn until the indicator has a width, or while it lies entirely outside
          // the visible strip.
          if (indicatorWidthPx <= 0.0F || end <= 0.0F || start >= size.width) {
            return@drawBehind
          }
          val indicatorHeight: Float = 3.dp.toPx()
          drawRoundRect(
            color = activeTabColor,
            topLeft = Offset(start, size.height - indicatorHeight),
            size = Size(indicatorWidthPx, indicatorHeight),
            cornerRadius = CornerRadius(indicatorHeight / 2.0F, indicatorHeight / 2.0F),
          )
        },
    contentAlignment = Alignment.TopStart,
  ) {
    Row(
      modifier = Modifier
          .fillMaxWidth()
          .horizontalScroll(scrollState)
          .onSizeChanged { size ->
            rowWidthPx.intValue = size.width
          }
          .padding(top = 16.dp, bottom = 2.dp),
      horizontalArrangement = Arrangement.spacedBy(18.dp),
      verticalAlignment = Alignment.Top,
    ) {
      Spacer(modifier = Modifier.width(6.dp))
      tabs.forEachIndexed { index, tab ->
        val isSelected: Boolean = index == currentIndex
        // Each tab gets its own interaction source, and the null indication turns off the ripple
        // on tap.
        val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
        Column(
          modifier = Modifier
              .width(IntrinsicSize.Max)
              .onGloballyPositioned { coordinates ->
                val position: LayoutCoordinates = coordinates
                val parent: LayoutCoordinates? = coordinates.parentLayoutCoordinates
                // The position is taken relative to the parent layout, falling back to
                // positionInParent. Reassigning an equal map does not invalidate, because
                // mutableStateOf compares values structurally.
                val localOffset: Offset? = parent?.localPositionOf(
                  sourceCoordinates = position,
                  relativeToSource = Offset.Zero,
                )
                val localOffsetZero: Offset = localOffset ?: coordinates.positionInParent()
                tabRects.value = tabRects.value + (index to Rect(localOffsetZero, Size(position.size.width.toFloat(), position.size.height.toFloat())))
              }
              .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onTabSelected(index) },
              )
              .padding(vertical = 3.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          Text(
            text = tab.label,
            fontSize = 16.sp,
            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
            color = if (isSelected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6F),
            maxLines = 1,
          )
          Spacer(modifier = Modifier.height(4.dp))
          // Reserves 3 dp under the label, the same height as the underline drawn by the outer
          // Box.
          Box(modifier = Modifier.height(3.dp))
        }
      }
      Spacer(modifier = Modifier.width(16.dp))
    }
  }
}

/**
 * End-of-list marker: the wide horizontal padding leaves a short center band, which the two
 * weighted dividers share around a 4 dp dot.
 */
@Composable
public fun NoMoreDataFooter(): Unit {
  Row(
    modifier = Modifier.fillMaxWidth().padding(
      horizontal = 120.dp,
      vertical = 40.dp,
    ),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    HorizontalDivider(
      modifier = Modifier.weight(1.0F),
      thickness = 1.dp,
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12F),
    )
    Box(
      modifier = Modifier.size(4.dp).background(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2F),
        shape = CircleShape,
      ),
    )
    HorizontalDivider(
      modifier = Modifier.weight(1.0F),
      thickness = 1.dp,
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12F),
    )
  }
}

/**
 * Pill-shaped text button. Background, then clickable, then padding means both the fill and the
 * tap area include the inner padding.
 */
@Composable
public fun RecommendedCuratedLibraryFooterButton(onClick: () -> Unit): Unit {
  Row(
    modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.Top,
  ) {
    Text(
      text = "查看往期精选",
      modifier = Modifier
          .background(
            color = MaterialTheme.colorScheme.surfaceVariant,
            shape = RoundedCornerShape(10.dp),
          )
          .clickable { onClick() }
          .padding(
            horizontal = 18.dp,
            vertical = 8.dp,
          ),
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8F),
      fontSize = 13.sp,
      fontWeight = FontWeight.SemiBold,
      style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
    )
  }
}

/**
 * Small neutral badge. With font padding turned off, the 14 sp line height sets its height
 * directly.
 */
@Composable
public fun TagBadge(text: String): Unit {
  Box(
    modifier = Modifier
        .background(
          color = MaterialTheme.colorScheme.surfaceVariant,
          shape = RoundedCornerShape(4.dp),
        )
        .padding(
          horizontal = 6.dp,
          vertical = 1.dp,
        ),
    contentAlignment = Alignment.TopStart,
  ) {
    Text(
      text = text,
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8F),
      fontSize = 11.sp,
      fontWeight = FontWeight.Medium,
      lineHeight = 14.sp,
      style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
    )
  }
}

/**
 * True unless the user is logged in with an "active" subscription whose cycleEndTime is later than
 * now. A null end time counts as 0, so it still shows ads.
 */
internal fun shouldShowAds(isLoggedIn: Boolean, subscription: SubscriptionData?): Boolean =
    !(isLoggedIn && subscription?.status == "active" && (subscription.cycleEndTime ?: 0L) > System.currentTimeMillis())

/** Opens the update decision's download link (the store page or APK URL) in the browser. */
fun Context.openUpgradeLink(decision: AppUpdateDecision) {
    // A null or blank download URL does nothing. NEW_TASK lets this start from any Context, not
    // only an Activity.
    val url = decision.downloadUrl?.takeIf { it.isNotBlank() } ?: return
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
