package app.library

/** A product to query from the store: its id and its type ("inapp", "subs", "play_pass_subs"). */
class ChapterSyncEffect(val productId: String, val productType: String)
