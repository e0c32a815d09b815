/*
 * Fetches podcast details, episode lists, top-podcast rankings and search results from the
 * backend, and turns the JSON replies into podcast, episode and pagination models. Each public
 * method builds a relative path or a payload and passes it to one of two private senders, then
 * reads the reply's data field with the parse helpers at the end of the class. GET calls go
 * through performGetRequest, which adds auth headers when the path matches a signed prefix. Search
 * goes through performPostSearch, which signs a sorted key=value string built from the payload.
 * Both senders read the base URL from the stored environment on every call and throw on a non-2xx
 * status or a false success flag; the public methods log the failure and rethrow it.
 */
package app.data.remote

import android.util.Log
import app.account.AppStores
import com.alderel.AIPodcast.data.models.PaginationInfo
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastEpisode
import com.alderel.AIPodcast.data.models.PodcastHotEpisodesResponse
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.TopPodcast
import com.alderel.AIPodcast.security.SecurityHelper
import app.config.ApiEnvironment
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import app.prefs.AppPreferences

/**
 * Taddy 访问服务
 */
class TaddyGraphQLService {
    /**
     * One client is shared by all calls, with 30-second connect, read and write timeouts. Every
     * public method blocks on execute(), so callers must run it off the Android main thread, where
     * network access throws.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()
    /**
     * Matched with startsWith against the path as callers write it, with no leading slash. For
     * example, "taddy/podcasts/abc/episodes?page=1" matches "taddy/podcasts/". Each GET path built
     * in this class starts with "taddy/podcasts/" or "taddy/top-podcasts/", so each one is signed.
     * performPostSearch does not consult this list and signs on its own.
     */
    private val signedPathPrefixes = listOf(
        "taddy/search",
        "taddy/podcasts/",
        "taddy/podcast-episodes/",
        "taddy/top-podcasts/"
    )

    /**
     * 获取当前配置的API环境
     */
    private fun getCurrentEnvironment(): ApiEnvironment {
        // Falls back to PRODUCTION when prefs is null, the key is missing or the stored value
        // matches no ApiEnvironment.value. The setting is read on every request, so a changed
        // setting applies to the next call without rebuilding the service.
        val envString = AppPreferences.prefs?.getString("api_environment", null)
        return envString?.let { value ->
            ApiEnvironment.values().find { it.value == value }
        } ?: ApiEnvironment.PRODUCTION
    }

    /**
     * 执行GET请求
     */
    private fun performGetRequest(path: String): JSONObject {
        val environment = getCurrentEnvironment()
        // This is plain concatenation. Paths here have no leading slash, so the base URL has to
        // supply the separator.
        val url = environment.baseUrl + path

        Log.d("TaddyGraphQLService", "=== performGetRequest ===")
        Log.d("TaddyGraphQLService", "URL: $url")

        val requestBuilder = Request.Builder()
            .url(url)
            .get()
            .header("Content-Type", "application/json")
            .header("User-Agent", "AIPodcast App")

        // A path that matches no prefix is sent without any X-API-Key, X-Timestamp, X-Signature or
        // X-Nonce header.
        val shouldSign = signedPathPrefixes.any { prefix -> path.startsWith(prefix) }
        if (shouldSign) {
            // Normalizes the path that gets signed: it drops the query, ensures a leading slash,
            // then ensures an "/api" prefix. For example, "taddy/podcasts/abc/episodes?page=1"
            // becomes "/taddy/podcasts/abc/episodes" and then "/api/taddy/podcasts/abc/episodes".
            // This matches the "/api/$path" form used when signing the POST search.
            val queryIndex = path.indexOf('?')
            var signedPath = if (queryIndex >= 0) path.substring(0, queryIndex) else path
            if (!signedPath.startsWith("/")) {
                signedPath = "/$signedPath"
            }
            if (!signedPath.startsWith("/api/")) {
                signedPath = "/api$signedPath"
            }

            val queryIndex2 = path.indexOf('?')
            // The query text after '?' goes to the signer unchanged, for example
            // "page=1&limitPerPage=20&sort=X". It is empty for paths without a query, such as the
            // podcast-details path.
            val queryString = if (queryIndex2 >= 0) path.substring(queryIndex2 + 1) else ""
            val authHeaders = SecurityHelper.buildAuthHeaders(signedPath, queryString)
            // All four headers come from the same buildAuthHeaders result, so the timestamp, nonce
            // and signature sent always belong together.
            requestBuilder.header("X-API-Key", authHeaders.apiKey)
            requestBuilder.header("X-Timestamp", authHeaders.timestamp)
            requestBuilder.header("X-Signature", authHeaders.signature)
            requestBuilder.header("X-Nonce", authHeaders.nonce)
            val timestamp = authHeaders.timestamp
            val nonce = authHeaders.nonce
            Log.d("TaddyGraphQLService", "🔐 已添加认证头(含nonce): path=$signedPath, timestamp=$timestamp, nonce=$nonce")
        }

        // Network failures throw from execute() before any response exists. The public methods
        // catch them, log them and rethrow them.
        val response = httpClient.newCall(requestBuilder.build()).execute()

        // use closes the response even when a check below throws. A missing body becomes "", which
        // makes the JSONObject constructor throw.
        return response.use { resp ->
            val responseBody = resp.body?.string() ?: ""
            val statusCode = resp.code

            Log.d("TaddyGraphQLService", "HTTP状态码: $statusCode")

            // Any non-2xx status fails here, and the body is not examined. Only the POST path
            // inspects error bodies.
            if (!resp.isSuccessful) {
                Log.e("TaddyGraphQLService", "❌ HTTP错误: $statusCode")
                throw Exception("HTTP错误: $statusCode")
            }

            val jsonObject = JSONObject(responseBody)
            // A reply without a "success" field counts as a failure because the default is false.
            // On success the whole envelope is returned, and callers pick out "data" themselves.
            val success = jsonObject.optBoolean("success", false)

            if (!success) {
                val error = jsonObject.optString("error", "未知错误")
                Log.e("TaddyGraphQLService", "❌ 服务端错误: $error")
                throw Exception("服务端错误: $error")
            }

            Log.d("TaddyGraphQLService", "✅ 请求成功")
            jsonObject
        }
    }

    /**
     * 获取播客详情
     */
    fun getPodcastDetails(uuid: String): Podcast {
        Log.d("TaddyGraphQLService", "=== getPodcastDetails 开始 ===")
        Log.d("TaddyGraphQLService", "uuid: $uuid")

        try {
            val response = performGetRequest("taddy/podcasts/$uuid")
            // data must be an object here. If it is absent, getJSONObject throws JSONException,
            // which the catch below logs and rethrows.
            val data = response.getJSONObject("data")

            val podcast = parsePodcast(data)
            Log.d("TaddyGraphQLService", "✅ getPodcastDetails 成功: ${podcast.name}")
            return podcast
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ getPodcastDetails 失败", e)
            throw e
        }
    }

    /**
     * 获取播客剧集列表
     */
    fun getPodcastEpisodes(page: Int, limitPerPage: Int, podcastUuid: String, sortOrder: String): ArrayList<PodcastEpisode> {
        Log.d("TaddyGraphQLService", "=== getPodcastEpisodes 开始 ===")
        Log.d("TaddyGraphQLService", "podcastUuid: $podcastUuid, page: $page, limitPerPage: $limitPerPage")

        try {
            val response = performGetRequest("taddy/podcasts/$podcastUuid/episodes?page=$page&limitPerPage=$limitPerPage&sort=$sortOrder")
            // Here data is an array. The loop is strict: a single element that is not an object
            // makes getJSONObject(i) throw, and the whole call fails.
            val episodesArray = response.getJSONArray("data")
            val episodes = ArrayList<PodcastEpisode>()

            for (i in 0 until episodesArray.length()) {
                val episodeJson = episodesArray.getJSONObject(i)
                // The requested podcastUuid is only a fallback. parseEpisode prefers an episode's
                // own non-blank podcastUuid.
                val episode = parseEpisode(episodeJson, podcastUuid)
                episodes.add(episode)
            }

            Log.d("TaddyGraphQLService", "✅ getPodcastEpisodes 成功, 找到 ${episodes.size} 集")
            return episodes
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ getPodcastEpisodes 失败", e)
            throw e
        }
    }

    /**
     * 获取播客热门剧集列表
     */
    fun getPodcastHotEpisodes(page: Int, limitPerPage: Int, podcastUuid: String): PodcastHotEpisodesResponse {
        Log.d("TaddyGraphQLService", "=== getPodcastHotEpisodes 开始 ===")
        Log.d("TaddyGraphQLService", "podcastUuid: $podcastUuid, page: $page, limitPerPage: $limitPerPage")

        try {
            val response = performGetRequest(
                "taddy/podcasts/$podcastUuid/hot-episodes?page=$page&limitPerPage=$limitPerPage"
            )
            val data = response.getJSONObject("data")

            // Unlike getPodcastEpisodes, this loop is lenient. A missing episodes array gives an
            // empty list, and non-object entries are skipped.
            val episodesArray = data.optJSONArray("episodes") ?: org.json.JSONArray()
            val episodes = ArrayList<PodcastEpisode>()
            for (i in 0 until episodesArray.length()) {
                val episodeJson = episodesArray.optJSONObject(i) ?: continue
                episodes.add(parseEpisode(episodeJson, podcastUuid))
            }

            // Pagination is looked for inside data first, then at the top level of the envelope.
            // If neither has it, the response carries null pagination.
            val paginationJson = data.optJSONObject("pagination")
                ?: response.optJSONObject("pagination")
            // parsePagination falls back to the requested page and limit when the reply omits
            // them.
            val pagination = paginationJson?.let { parsePagination(it, page, limitPerPage) }

            Log.d(
                "TaddyGraphQLService",
                "✅ getPodcastHotEpisodes 成功, 找到 ${episodes.size} 集, hasMore=${pagination?.hasMore}"
            )
            return PodcastHotEpisodesResponse(episodes, pagination)
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ getPodcastHotEpisodes 失败", e)
            throw e
        }
    }

    /**
     * 获取播客详情和剧集列表
     */
    fun getPodcastWithEpisodes(page: Int, limitPerPage: Int, podcastUuid: String, sortOrder: String): Pair<Podcast, ArrayList<PodcastEpisode>> {
        Log.d("TaddyGraphQLService", "=== getPodcastWithEpisodes 开始 ===")
        Log.d("TaddyGraphQLService", "podcastUuid: $podcastUuid, page: $page, limitPerPage: $limitPerPage, sortOrder: $sortOrder")

        try {
            // One request returns both the podcast and its episodes. Both keys are read strictly,
            // so a missing "podcast" or "episodes" fails the whole call.
            val response = performGetRequest("taddy/podcasts/$podcastUuid/with-episodes?page=$page&limitPerPage=$limitPerPage&sort=$sortOrder")
            val data = response.getJSONObject("data")

            val podcastData = data.getJSONObject("podcast")
            val episodesArray = data.getJSONArray("episodes")

            val podcast = parsePodcast(podcastData)
            Log.d("TaddyGraphQLService", "播客信息: ${podcast.name}")

            val episodes = ArrayList<PodcastEpisode>()
            for (i in 0 until episodesArray.length()) {
                val episodeJson = episodesArray.getJSONObject(i)
                val episode = parseEpisode(episodeJson, podcastUuid)
                episodes.add(episode)
            }

            Log.d("TaddyGraphQLService", "✅ getPodcastWithEpisodes 成功, 播客: ${podcast.name}, 集数: ${episodes.size}")
            return Pair(podcast, episodes)
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ getPodcastWithEpisodes 失败", e)
            throw e
        }
    }

    /**
     * 根据国家获取热门播客
     */
    fun getTopPodcastsByCountry(page: Int, limitPerPage: Int, country: String): ArrayList<TopPodcast> {
        Log.d("TaddyGraphQLService", "=== getTopPodcastsByCountry 开始 ===")

        try {
            // country, page and limit are inserted into the query as given, and the signed query
            // string uses the same text.
            val response = performGetRequest("taddy/top-podcasts/by-country?country=$country&page=$page&limitPerPage=$limitPerPage")
            val podcastsArray = response.getJSONArray("data")
            // parseTopPodcasts drops entries that are not objects or that lack a non-blank uuid or
            // name.
            val podcasts = parseTopPodcasts(podcastsArray)

            Log.d("TaddyGraphQLService", "✅ getTopPodcastsByCountry 成功, 数量: ${podcasts.size}")
            return podcasts
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ getTopPodcastsByCountry 失败", e)
            throw e
        }
    }

    /**
     * 根据类型获取热门播客
     */
    fun getTopPodcastsByGenre(page: Int, limitPerPage: Int, genre: String): ArrayList<TopPodcast> {
        Log.d("TaddyGraphQLService", "=== getTopPodcastsByGenre 开始 ===")

        try {
            val response = performGetRequest("taddy/top-podcasts/by-genre?genre=$genre&page=$page&limitPerPage=$limitPerPage")
            val podcastsArray = response.getJSONArray("data")
            val podcasts = parseTopPodcasts(podcastsArray)

            Log.d("TaddyGraphQLService", "✅ getTopPodcastsByGenre 成功, 数量: ${podcasts.size}")
            return podcasts
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ getTopPodcastsByGenre 失败", e)
            throw e
        }
    }

    /**
     * 根据语言获取热门播客
     */
    fun getTopPodcastsByLanguage(page: Int, limitPerPage: Int, language: String): ArrayList<TopPodcast> {
        Log.d("TaddyGraphQLService", "=== getTopPodcastsByLanguage 开始 ===")

        try {
            val response = performGetRequest("taddy/top-podcasts/by-language?language=$language&page=$page&limitPerPage=$limitPerPage")
            val podcastsArray = response.getJSONArray("data")
            val podcasts = parseTopPodcasts(podcastsArray)

            Log.d("TaddyGraphQLService", "✅ getTopPodcastsByLanguage 成功, 数量: ${podcasts.size}")
            return podcasts
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ getTopPodcastsByLanguage 失败", e)
            throw e
        }
    }

    /**
     * POST 搜索请求 + 签名
     */
    private fun performPostSearch(payload: List<Pair<String, Any?>>): JSONObject {
        val environment = getCurrentEnvironment()
        // The path is fixed, so the signature always covers "/api/taddy/search".
        val path = "taddy/search"
        val url = environment.baseUrl + path

        Log.d("TaddyGraphQLService", "=== performPostSearch ===")
        Log.d("TaddyGraphQLService", "URL: $url")

        // 构建 JSON（支持 List 值）
        val json = JSONObject()
        // Lists and arrays become JSONArray values in the body. Every other value is put as it is.
        for ((k, v) in payload) {
            val value = when (v) {
                is Iterable<*> -> JSONArray().apply { v.forEach { put(it) } }
                is Array<*> -> JSONArray().apply { v.forEach { put(it) } }
                else -> v
            }
            json.put(k, value)
        }
        // The body is serialized here, but the signature below is computed from the sorted params
        // string, not from this body text.
        val bodyString = json.toString()

        // 按键排序拼接参数，生成 nonce 与时间戳
        val sortedKeys = payload.sortedBy { it.first }
        // List values are rendered as JSON array text, for example filterForSeriesUuids=["a","b"].
        // Values are not URL-encoded.
        val params = sortedKeys.joinToString("&") { (k, v) ->
            val value = when (v) {
                is Iterable<*> -> JSONArray().apply { v.forEach { put(it) } }.toString()
                is Array<*> -> JSONArray().apply { v.forEach { put(it) } }.toString()
                else -> v.toString()
            }
            "$k=$value"
        }
        // Each call gets a fresh random nonce and a millisecond timestamp. The signed string joins
        // params and nonce with a colon, as in "...&q=rock:<nonce>".
        val nonce = java.util.UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()
        val apiKey = SecurityHelper.getApiKey()
        val signature = SecurityHelper.generateSignature(timestamp, "/api/$path", "$params:$nonce")

        val keyList = payload.map { it.first }
        Log.d("TaddyGraphQLService", "🔐 POST 签名计算(含nonce): path=/api/$path, keys=${keyList.sorted()}")

        val requestBody = bodyString.toRequestBody("application/json".toMediaType())

        val requestBuilder = Request.Builder()
            .url(url)
            .post(requestBody)
            .header("Content-Type", "application/json")
            .header("User-Agent", "AIPodcast App")
            .header("X-API-Key", apiKey)
            .header("X-Timestamp", timestamp.toString())
            .header("X-Signature", signature)
            .header("X-Nonce", nonce)

        val request = requestBuilder.build()
        Log.d("TaddyGraphQLService", "🔐 POST 搜索认证头: timestamp=$timestamp, nonce=$nonce")

        val response = httpClient.newCall(request).execute()
        // use closes the response on every path, including the exception branches.
        return response.use { resp ->
        val responseBody = resp.body?.string() ?: ""
        val statusCode = resp.code

            Log.d("TaddyGraphQLService", "HTTP状态码: $statusCode")

            if (!resp.isSuccessful) {
                Log.e("TaddyGraphQLService", "❌ HTTP错误: $statusCode")
                // 检测服务端安全策略拦截（返回 errorType 字段）
                val errorType = runCatching {
                    org.json.JSONObject(responseBody).optString("errorType")
                }.getOrNull()
                // Only this exact errorType maps to SensitiveTermBlockedException, which lets
                // callers tell a refused term apart from other HTTP failures.
                if (errorType == "SENSITIVE_TERM_BLOCKED") {
                    throw SensitiveTermBlockedException("SENSITIVE_TERM_BLOCKED")
                }
                throw Exception("HTTP错误: $statusCode")
            }

            val jsonObject = JSONObject(responseBody)
            val success = jsonObject.optBoolean("success", false)
            if (!success) {
                val error = jsonObject.optString("error", "未知错误")
                Log.e("TaddyGraphQLService", "❌ 服务端错误: $error")
                throw Exception("服务端错误: $error")
            }

            Log.d("TaddyGraphQLService", "✅ POST 搜索请求成功")
            jsonObject
        }
    }

    /**
     * 搜索播客和剧集
     */
    fun searchPodcastsAndEpisodes(
        term: String,
        podcastPage: Int,
        episodePage: Int,
        podcastLimitPerPage: Int,
        episodeLimitPerPage: Int,
        filterForSeriesUuids: List<String>?
    ): Pair<List<Podcast>, List<TopEpisode>> {
        // Normalizes the term: it trims, collapses whitespace runs to one space and keeps at most
        // 60 characters. For example, "  jazz   history " becomes "jazz history". A blank term
        // returns two empty lists without any request.
        val safeTerm = term.trim().replace(Regex("\\s+"), " ").take(60)
        if (safeTerm.isEmpty()) return Pair(emptyList(), emptyList())

        Log.d("TaddyGraphQLService", "=== searchPodcastsAndEpisodes 开始 ===")
        Log.d(
            "TaddyGraphQLService",
            "term: $safeTerm, podcastPage: $podcastPage, episodePage: $episodePage, podcastLimit: $podcastLimitPerPage, episodeLimit: $episodeLimitPerPage"
        )

        try {
            val payload = mutableListOf<Pair<String, Any?>>(
                "q" to safeTerm,
                "podcastPage" to podcastPage,
                "episodePage" to episodePage,
                "podcastLimit" to podcastLimitPerPage,
                "episodeLimit" to episodeLimitPerPage
            )
            // user_id is added only when the user is logged in and has a non-blank id. Otherwise
            // it is left out of both the body and the signed params.
            if (AppStores.isLoggedIn.value) {
                val uid = AppStores.userId.value?.trim().orEmpty()
                if (uid.isNotEmpty()) {
                    payload.add("user_id" to uid)
                }
            }
            // Null or empty filters are omitted entirely rather than sent as an empty array.
            if (!filterForSeriesUuids.isNullOrEmpty()) {
                payload.add("filterForSeriesUuids" to filterForSeriesUuids)
            }

            val response = performPostSearch(payload)
            val data = response.getJSONObject("data")

            // A missing podcasts array gives an empty list.
            val podcastsArray = data.optJSONArray("podcasts") ?: org.json.JSONArray()
            val podcasts = ArrayList<Podcast>()
            for (i in 0 until podcastsArray.length()) {
                val obj = podcastsArray.optJSONObject(i) ?: continue
                val uuid = obj.optString("uuid", "")
                val name = obj.optString("name", "")
                // Entries without a non-blank uuid and name are dropped silently.
                if (uuid.isBlank() || name.isBlank()) continue
                val itunesInfo = obj.optJSONObject("itunesInfo")
                val itunesAuthor = itunesInfo?.let { optNonBlankString(it, "author") }
                val rssOwnerName = optNonBlankString(obj, "rssOwnerName")
                podcasts.add(
                    Podcast(
                        uuid = uuid,
                        name = name,
                        description = optNonBlankString(obj, "description"),
                        language = optNonBlankString(obj, "language"),
                        imageUrl = optNonBlankString(obj, "imageUrl"),
                        rssUrl = optNonBlankString(obj, "rssUrl"),
                        rssOwnerName = itunesAuthor ?: rssOwnerName
                    )
                )
            }

            // Episodes follow the same skip rules as podcasts. Series-level values from
            // podcastSeries fill in for the flat fields.
            val episodesArray = data.optJSONArray("episodes") ?: org.json.JSONArray()
            val episodes = ArrayList<TopEpisode>()
            for (i in 0 until episodesArray.length()) {
                val obj = episodesArray.optJSONObject(i) ?: continue
                val uuid = obj.optString("uuid", "")
                val name = obj.optString("name", "")
                if (uuid.isBlank() || name.isBlank()) continue

                val podcastSeries = obj.optJSONObject("podcastSeries")
                episodes.add(
                    TopEpisode(
                        uuid = uuid,
                        name = name,
                        description = optNonBlankString(obj, "description"),
                        audioUrl = optNonBlankString(obj, "audioUrl"),
                        imageUrl = optNonBlankString(obj, "imageUrl") ?: podcastSeries?.let { optNonBlankString(it, "imageUrl") },
                        datePublished = obj.optionalInt("datePublished"),
                        duration = obj.optionalInt("duration"),
                        podcastName = podcastSeries?.let { optNonBlankString(it, "name") } ?: optNonBlankString(obj, "podcastName"),
                        podcastUuid = (podcastSeries?.let { optNonBlankString(it, "uuid") } ?: obj.optString("podcastUuid", ""))
                            .takeIf { it.isNotBlank() } ?: "",
                        podcastImageUrl = podcastSeries?.let { optNonBlankString(it, "imageUrl") },
                        guid = optNonBlankString(obj, "guid"),
                        podcastRssUrl = podcastSeries?.let { optNonBlankString(it, "rssUrl") } ?: optNonBlankString(obj, "podcastRssUrl")
                    )
                )
            }

            Log.d("TaddyGraphQLService", "✅ searchPodcastsAndEpisodes 成功, 播客: ${podcasts.size}, 单集: ${episodes.size}")
            return Pair(podcasts, episodes)
        } catch (e: Exception) {
            Log.e("TaddyGraphQLService", "❌ searchPodcastsAndEpisodes 失败", e)
            throw e
        }
    }

    /**
     * 解析播客数据
     */
    private fun parsePodcast(json: JSONObject): Podcast {
        // Unlike the search parser, this one is strict: getString throws when uuid or name is
        // missing, and that fails the calling method.
        val itunesInfo = json.optJSONObject("itunesInfo")
        val itunesAuthor = itunesInfo?.let { optNonBlankString(it, "author") }
        val rssOwnerName = optNonBlankString(json, "rssOwnerName")
        return Podcast(
            uuid = json.getString("uuid"),
            name = json.getString("name"),
            description = optNonBlankString(json, "description"),
            language = optNonBlankString(json, "language"),
            imageUrl = optNonBlankString(json, "imageUrl"),
            rssUrl = optNonBlankString(json, "rssUrl"),
            rssOwnerName = itunesAuthor ?: rssOwnerName
        )
    }

    /**
     * 解析分页信息
     */
    private fun parsePagination(json: JSONObject, defaultPage: Int, defaultLimitPerPage: Int): PaginationInfo {
        // Absent or JSON-null fields become null, except page and limitPerPage, which fall back to
        // the values the request used.
        return PaginationInfo(
            page = optionalInt(json, "page") ?: defaultPage,
            limitPerPage = optionalInt(json, "limitPerPage") ?: defaultLimitPerPage,
            total = optionalInt(json, "total"),
            returned = optionalInt(json, "returned"),
            hasMore = if (json.has("hasMore") && !json.isNull("hasMore")) json.optBoolean("hasMore") else null,
            maxTotal = optionalInt(json, "maxTotal"),
            maxPages = optionalInt(json, "maxPages")
        )
    }

    /**
     * 解析剧集数据
     */
    private fun parseEpisode(json: JSONObject, defaultPodcastUuid: String): PodcastEpisode {
        // cleanString also discards the literal text "null" in any case, on top of the blank check
        // that optNonBlankString already applies.
        val audioUrl = json.optNonBlankString("audioUrl")
        val cleanAudioUrl = audioUrl?.cleanString()
        val resolvedPodcastUuid = json.optNonBlankString("podcastUuid")?.cleanString()
            ?: defaultPodcastUuid
        return PodcastEpisode(
            uuid = json.getString("uuid"),
            name = json.getString("name"),
            description = json.optNonBlankString("description")?.cleanString(),
            audioUrl = cleanAudioUrl,
            imageUrl = json.optNonBlankString("imageUrl")?.cleanString(),
            datePublished = json.optInt("datePublished", 0),
            duration = json.optInt("duration", 0),
            podcastUuid = resolvedPodcastUuid,
            originalAudioUrl = json.optNonBlankString("originalAudioUrl")?.cleanString() ?: cleanAudioUrl,
            guid = json.optNonBlankString("guid")?.cleanString()
        )
    }

    /**
     * 解析热门播客列表
     */
    private fun parseTopPodcasts(array: JSONArray): ArrayList<TopPodcast> {
        val podcasts = ArrayList<TopPodcast>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val uuid = obj.optString("uuid", "")
            val name = obj.optString("name", "")
            if (uuid.isBlank() || name.isBlank()) continue
            podcasts.add(
                TopPodcast(
                    uuid = uuid,
                    name = name,
                    description = optNonBlankString(obj, "description"),
                    imageUrl = optNonBlankString(obj, "imageUrl"),
                    rssUrl = optNonBlankString(obj, "rssUrl"),
                    rssOwnerName = optNonBlankString(obj, "rssOwnerName")
                )
            )
        }
        return podcasts
    }

    /**
     * Separates absent or JSON-null values (null) from real numbers. A present value that optInt
     * cannot coerce to an int still yields 0.
     */
    private fun optionalInt(json: JSONObject, key: String): Int? {
        return if (json.has(key) && !json.isNull(key)) json.optInt(key) else null
    }

    private fun optNonBlankString(json: JSONObject, key: String): String? {
        // isNull is true both for a missing key and for a JSON null. Whitespace-only strings also
        // return null below.
        if (json.isNull(key)) return null
        val value = json.optString(key, "")
        return value.takeIf { it.isNotBlank() }
    }

    /**
     * Returns null for blank strings and for "null" in any letter case, for example "NULL". Any
     * other string is returned unchanged.
     */
    private fun String.cleanString(): String? {
        return takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }
    }

    /**
     * The extension compiles to the same JVM signature as the two-argument member, so it needs a
     * distinct JVM name. The call inside resolves to that member.
     */
    @JvmName("optNonBlankStringOf")
    private fun JSONObject.optNonBlankString(key: String): String? {
        return optNonBlankString(this, key)
    }

    /**
     * The same JVM-name rule applies here, because this extension clashes with the two-argument
     * optionalInt in the same way.
     */
    @JvmName("optionalIntOf")
    private fun JSONObject.optionalInt(key: String): Int? {
        return optionalInt(this, key)
    }
}
