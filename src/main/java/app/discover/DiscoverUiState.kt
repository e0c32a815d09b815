/*
 * Aggregates the discover screen's refresh flag and one section state per zone.
 */
package app.discover

/**
 * Every section defaults to DiscoverSectionState(), so a fresh state shows all nine sections
 * loading while isRefreshing starts false.
 */
data class DiscoverUiState(
    val isRefreshing: Boolean = false,

    val voiceClone: DiscoverSectionState = DiscoverSectionState(),
    val siliconValley: DiscoverSectionState = DiscoverSectionState(),
    val investorZone: DiscoverSectionState = DiscoverSectionState(),
    val healthZone: DiscoverSectionState = DiscoverSectionState(),
    val womenZone: DiscoverSectionState = DiscoverSectionState(),

    val languageBeginners: DiscoverSectionState = DiscoverSectionState(),
    val kidsZone: DiscoverSectionState = DiscoverSectionState(),
    val koreanZone: DiscoverSectionState = DiscoverSectionState(),
    val japaneseZone: DiscoverSectionState = DiscoverSectionState()
)
