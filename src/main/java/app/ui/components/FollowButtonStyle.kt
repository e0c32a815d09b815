package app.ui.components

/** Look of the quick follow button: a round icon, or a plus that hides once the podcast is followed. */
enum class FollowButtonStyle {
    Icon,
    PlusHiddenWhenFollowing,
}
