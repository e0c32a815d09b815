// Stand-in for the app's server-side podcast catalog (what the real backend reads from its podcast index):
// loads stubs/resources/standin/catalog.json and answers the lookups, filters and JSON shapes the routes need.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CatalogPodcast(
    val uuid: String, val name: String, val author: String, val description: String, val customIntro: String?,
    val language: String, val languageName: String, val genres: List<String>, val countries: List<String>, val websiteUrl: String?,
    val dateCreated: String?, val explicit: Boolean,
) {
    val episodes = mutableListOf<CatalogEpisode>()
    /**
     * Each podcast gets a made-up feed URL built from its uuid, and nothing serves a feed there,
     * unlike the RSS URLs a podcast index returns for real shows.
     */
    val rssUrl get() = "https://feeds.example.com/$uuid.xml"
}

class CatalogEpisode(
    val uuid: String, val name: String, val nameZh: String?, val description: String, val datePublished: Int,
    /** Length of the original episode in seconds (what generation quota is billed on). */
    val duration: Int, val plays: Int, val tags: List<String>, val curated: Boolean, val podcast: CatalogPodcast,
) {
    val guid get() = "guid-$uuid"
    val isCold get() = "cold" in tags
    val isFree get() = "free" in tags
}

class StandInCatalog(root: JsonObject) {
    val sensitiveTerms: List<String> = root.strings("sensitiveTerms")
    val tagOrder: List<String> = root.strings("tagOrder")
    val zones: Map<String, List<String>> = root["zones"]!!.jsonObject.mapValues { (_, v) -> v.jsonArray.map { it.jsonPrimitive.content } }
    val podcasts: List<CatalogPodcast> = root["podcasts"]!!.jsonArray.map { it.jsonObject.toPodcast() }
    val episodes: List<CatalogEpisode> get() = podcasts.flatMap { it.episodes }

    fun podcast(uuid: String) = podcasts.firstOrNull { it.uuid == uuid }
    fun podcastByRss(rss: String) = podcasts.firstOrNull { it.rssUrl == rss }
    fun episode(uuid: String) = episodes.firstOrNull { it.uuid == uuid }

    /** Finds the episode a client names by id, guid, catalog audio URL (any host, any query) or names. */
    fun findEpisode(id: String?, audioUrl: String?, guid: String?, podcastName: String?, episodeName: String?): CatalogEpisode? =
        id?.let(::episode)
            ?: episodes.firstOrNull { guid != null && it.guid == guid }
            ?: audioUrl?.let { url -> episodes.firstOrNull { url.substringBefore('?').endsWith("/media/${it.uuid}.wav") } }
            ?: episodes.firstOrNull { it.name == episodeName && (podcastName == null || it.podcast.name == podcastName) }

    fun isSensitive(text: String) = sensitiveTerms.any { text.contains(it, ignoreCase = true) }

    /** Every word of the query must occur in the name, description or author (case-insensitive). */
    fun matches(query: String, vararg fields: String?): Boolean {
        val hay = fields.filterNotNull().joinToString(" ").lowercase()
        return query.lowercase().split(' ').filter { it.isNotBlank() }.all { hay.contains(it) }
    }

    private fun JsonObject.toPodcast(): CatalogPodcast {
        val p = CatalogPodcast(
            str("uuid")!!, str("name")!!, str("author")!!, str("description")!!, str("customIntro"), str("language")!!, str("languageName")!!,
            strings("genres"), strings("countries"), str("websiteUrl"), str("dateCreated"),
            this["explicit"]?.jsonPrimitive?.booleanOrNull ?: false,
        )
        this["episodes"]!!.jsonArray.forEach { e ->
            val o = e.jsonObject
            p.episodes += CatalogEpisode(
                o.str("uuid")!!, o.str("name")!!, o.str("nameZh"), o.str("description")!!, o["datePublished"]!!.jsonPrimitive.int,
                o["duration"]!!.jsonPrimitive.int, o["plays"]!!.jsonPrimitive.int, o.strings("tags"),
                o["curated"]!!.jsonPrimitive.boolean, p,
            )
        }
        return p
    }

    companion object {
        fun load(): StandInCatalog {
            val text = StandInCatalog::class.java.getResourceAsStream("/standin/catalog.json")!!.use { it.readBytes().decodeToString() }
            return StandInCatalog(Json.parseToJsonElement(text).jsonObject)
        }
    }
}

internal fun JsonObject.str(key: String): String? = (this[key] as? kotlinx.serialization.json.JsonPrimitive)?.takeIf { it.isString }?.content
internal fun JsonObject.strings(key: String): List<String> = (this[key] as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()
