// Stand-in for the app's own backend server (the REST service under https://HOST/api/ that PodcastApi,
// AudioTaskApi, TaddyGraphQLService, TranslationRepository and the raw OkHttp/HttpURLConnection callers talk to).
// A JDK HttpServer on loopback, in memory, serving every route of survey/data.md §2 from the catalog in
// stubs/resources/standin/catalog.json. Payment answers unpaid: only a test's own call (setPaid) makes a user paid.
// Start alone: see README.md ("stubs/"); port 8787 unless -Dstandin.port=N.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class StandInServer(val port: Int = Integer.getInteger("standin.port", 8787)) : AutoCloseable {
    val catalog = StandInCatalog.load()
    val baseUrl get() = "http://localhost:$port/api/"

    // ---- settings a test may change ----
    /** Generations a free user may start per 30-day cycle. */
    @Volatile var freeMonthlyLimit = 3
    /** Free users may only generate episodes up to this length (seconds). */
    @Volatile var freeMaxEpisodeSeconds = 2 * 3600
    /** Unfinished tasks a user may have at once. */
    @Volatile var maxConcurrentTasks = 2
    /** A task completes after this many status polls, or this much time, whichever comes first. */
    @Volatile var taskCompletePolls = 3
    @Volatile var taskCompleteMillis = 3000L
    @Volatile var codeResendSeconds = 60
    @Volatile var latestVersionCode = 63
    @Volatile var latestVersionName = "2.2.14"
    @Volatile var minSupportedVersionCode = 60

    class Plan(val key: String, val name: String, val priceFen: Int, val durationDays: Int, val quotaHours: Int, val desc: String) {
        val userType get() = key.substringBefore('_')
    }
    val plans = listOf(
        Plan("pro_monthly", "Pro 月卡", 1800, 30, 10, "每月 10 小时双语生成"),
        Plan("ultra_monthly", "Ultra 月卡", 4800, 30, 40, "每月 40 小时双语生成"),
        Plan("ultra_yearly", "Ultra 年卡", 39800, 365, 480, "全年 480 小时双语生成"),
    )

    // ---- state, per user, in memory ----
    private class User(val id: String, val name: String, val phone: String?, val firstSeen: Long)
    private class Sub(val plan: Plan, val start: Long, val end: Long, val orderNo: String, val transactionId: String)
    private class Code(val code: String, val sentAt: Long, val expiresAt: Long, var failures: Int = 0)
    private class Generation(val userId: String, val episodeKey: String, val audioUrl: String, val at: Long, val count: Int, val seconds: Int)
    private class Task(val id: String, val userId: String, val episode: EpisodeText, val created: Long, var polls: Int = 0, var done: Boolean = false)
    private class Report(val userId: String, val date: String, val episodeId: String?, val podcastId: String?, val podcastName: String?, var contentMs: Long)

    private val users = ConcurrentHashMap<String, User>()
    private val codes = ConcurrentHashMap<String, Code>()
    private val subs = ConcurrentHashMap<String, Sub>()
    private val orders = ConcurrentHashMap<String, JsonObject>()
    private val follows = ConcurrentHashMap<String, LinkedHashMap<String, JsonObject>>()
    private val playlists = ConcurrentHashMap<String, LinkedHashMap<String, JsonObject>>()
    private val saved = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val generations = mutableListOf<Generation>()
    private val tasks = ConcurrentHashMap<String, Task>()
    private val results = ConcurrentHashMap<String, GeneratedResult>()
    private val translations = ConcurrentHashMap<String, JsonObject>()
    private val statsEvents = mutableListOf<JsonObject>()
    private val feedbacks = mutableListOf<JsonObject>()
    private val reports = LinkedHashMap<String, Report>()
    private val nonces = ConcurrentHashMap.newKeySet<String>()
    private val ids = AtomicInteger()
    private val random = SecureRandom()
    private val lock = Any()

    // ---- what a test may read or do (nothing else marks a user paid) ----
    /** The code last issued to this phone number (as the user typed it), or null. */
    fun issuedCode(phone: String): String? = codes[e164(phone) ?: phone]?.code
    fun setPaid(userId: String, planKey: String) {
        val plan = plans.first { it.key == planKey }
        val now = System.currentTimeMillis()
        subs[userId] = Sub(plan, now, now + plan.durationDays * DAY, "order-${ids.incrementAndGet()}", "txn-${UUID.randomUUID()}")
    }
    fun followsOf(userId: String): List<String> = synchronized(lock) { follows[userId]?.keys?.toList() ?: emptyList() }
    fun translationsServed(): Int = translations.size
    fun feedbackReceived(): List<JsonObject> = synchronized(lock) { feedbacks.toList() }

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { ex -> handle(ex) }
        executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "standin-http").apply { isDaemon = true } }
    }

    fun start(): StandInServer = apply { http.start() }
    override fun close() = http.stop(0)

    // =====================================================================================
    // HTTP plumbing
    // =====================================================================================

    class Req(val method: String, val route: String, val short: String, val rawQuery: String?, val body: String,
              val headers: com.sun.net.httpserver.Headers) {
        val seg = short.split('/').filter { it.isNotEmpty() }
        val query: Map<String, String> = rawQuery.orEmpty().split('&').filter { it.isNotBlank() }
            .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        val json: JsonObject by lazy { runCatching { Json.parseToJsonElement(body).jsonObject }.getOrElse { JsonObject(emptyMap()) } }
        fun s(key: String): String? = (json[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
        fun i(key: String): Int? = (json[key] as? JsonPrimitive)?.intOrNull
        fun q(key: String): String? = query[key]
        fun qi(key: String, def: Int) = query[key]?.toIntOrNull() ?: def
    }

    class Reply(val status: Int, val type: String, val bytes: ByteArray)
    private class Fail(val status: Int, val body: Map<String, Any?>) : Exception()

    private fun ok(vararg pairs: Pair<String, Any?>) = reply(200, mapOf<String, Any?>("success" to true) + pairs)
    private fun reply(status: Int, body: Any?) = Reply(status, StandInMedia.JSON, toJson(body).toString().encodeToByteArray())
    private fun fail(status: Int, error: String, vararg extra: Pair<String, Any?>): Nothing =
        throw Fail(status, mapOf<String, Any?>("success" to false, "error" to error, "message" to error) + extra)

    private fun handle(ex: HttpExchange) {
        try {
            val raw = ex.requestURI.rawPath.replace(Regex("/+"), "/").trim('/')
            var path = raw.split('/').joinToString("/") { dec(it) }
            while (path == "api" || path.startsWith("api/")) path = path.removePrefix("api").trimStart('/')
            val req = Req(ex.requestMethod.uppercase(), path, path.removePrefix("v1/users/me/"), ex.requestURI.rawQuery,
                ex.requestBody.readBytes().decodeToString(), ex.requestHeaders)
            val reply = try {
                route(req)
            } catch (f: Fail) {
                reply(f.status, f.body)
            } catch (e: Exception) {
                reply(400, mapOf("success" to false, "error" to (e.message ?: e.toString())))
            }
            send(ex, reply)
        } catch (e: Exception) {
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally {
            ex.close()
        }
    }

    /** Sends a reply; binary files honour a single "Range: bytes=a-b" (players seek with it). */
    private fun send(ex: HttpExchange, r: Reply) {
        ex.responseHeaders.set("Content-Type", r.type)
        var status = r.status
        var bytes = r.bytes
        val range = ex.requestHeaders.getFirst("Range")
        if (status == 200 && !r.type.startsWith("application/json") && range != null && range.startsWith("bytes=")) {
            val (a, b) = range.removePrefix("bytes=").split('-', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            val start = a.toIntOrNull() ?: (bytes.size - (b.toIntOrNull() ?: 0))
            val end = if (a.isEmpty()) bytes.size - 1 else minOf(b.toIntOrNull() ?: (bytes.size - 1), bytes.size - 1)
            if (start in 0..end) {
                ex.responseHeaders.set("Content-Range", "bytes $start-$end/${bytes.size}")
                bytes = bytes.copyOfRange(start, end + 1)
                status = 206
            }
        }
        if (!r.type.startsWith("application/json")) ex.responseHeaders.set("Accept-Ranges", "bytes")
        if (ex.requestMethod.equals("HEAD", true)) {
            ex.responseHeaders.set("Content-Length", bytes.size.toString())
            ex.sendResponseHeaders(status, -1)
        } else {
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }

    /**
     * Checks X-API-Key / X-Timestamp / X-Nonce / X-Signature against the stand-in key, the way the app's
     * SecurityHelper signs: HMAC over "timestamp:/api/<path>:<params>:<nonce>", where params are the sorted
     * query pairs (GET) or the sorted body entries "k=v" (POST). A nonce is accepted once.
     */
    private fun requireSigned(req: Req) {
        val ts = req.headers.getFirst("X-Timestamp")?.toLongOrNull()
        val sig = req.headers.getFirst("X-Signature")
        val nonce = req.headers.getFirst("X-Nonce")
        if (req.headers.getFirst("X-API-Key") != StandInSigning.API_KEY || ts == null || sig == null || nonce == null)
            fail(401, "缺少有效的签名参数")
        val params = if (req.method == "GET") {
            val parts = req.rawQuery.orEmpty().split('&').filter { it.isNotBlank() }
            listOf(parts.sorted(), parts.map { p -> p.split('=', limit = 2).joinToString("=") { dec(it) } }.sorted())
                .map { it.joinToString("&") }
        } else {
            listOf(req.json.entries.sortedBy { it.key }.joinToString("&") { (k, v) -> "$k=${signText(v)}" })
        }
        val paths = setOf("/api/${req.route}", "/api/${req.short}")
        val good = paths.any { p -> params.any { StandInSigning.sign(ts, p, "$it:$nonce") == sig } }
        if (!good) fail(401, "签名校验失败")
        if (!nonces.add(nonce)) fail(401, "重复的请求")
    }

    /** A JSON body value as the app's signer wrote it with toString(): lists of objects read "[object Object],…". */
    private fun signText(v: JsonElement): String = when {
        v is JsonPrimitive -> v.content
        v is JsonArray && v.isNotEmpty() && v.all { it is JsonObject } -> v.joinToString(",") { "[object Object]" }
        else -> v.toString()
    }

    // =====================================================================================
    // Routes
    // =====================================================================================

    private fun route(req: Req): Reply {
        val s = req.seg
        val m = req.method
        val r = req.short
        return when {
            m == "POST" && r == "phone/send-code" -> { requireSigned(req); sendCode(req) }
            m == "POST" && r == "phone/login" -> phoneLogin(req)
            m == "POST" && r == "wechat/login" -> wechatLogin(req)
            m == "GET" && s.size == 2 && s[0] == "voice-clone" -> zone(s[1])
            m == "GET" && r == "taddy/home-feed" -> homeFeed(req)
            m == "GET" && r == "taddy/top-charts/episodes/by-country" -> topEpisodes(req, country = req.q("country"), genre = null)
            m == "GET" && r == "taddy/top-charts/episodes/by-genre" ->
                topEpisodes(req, country = req.q("filterByCountry")?.takeIf { it.isNotBlank() }, genre = req.q("genre"))
            m == "GET" && r == "taddy/curated-library" -> curated(req)
            m == "GET" && s.size in 3..4 && s[0] == "taddy" && s[1] == "podcasts" -> { requireSigned(req); podcastRoute(req, s) }
            m == "GET" && s.size == 3 && s[0] == "taddy" && s[1] == "top-podcasts" -> { requireSigned(req); topPodcasts(req, s[2]) }
            m == "POST" && r == "taddy/search" -> { requireSigned(req); search(req) }
            s.firstOrNull() == "follows" -> followRoute(req, s)
            s.firstOrNull() == "playlists" -> playlistRoute(req, s)
            m == "POST" && r == "saved" -> saveEpisode(req)
            m == "DELETE" && r == "saved" -> removeSaved(req)
            m == "POST" && r == "saved/state" -> savedState(req)
            m == "GET" && r == "user-episode-history" -> episodeHistory(req)
            m == "GET" && r == "app/update" -> appUpdate(req)
            m == "GET" && r == "wechat/pay/plans" -> reply(200, mapOf("success" to true, "plans" to plans.map(::planJson)))
            m == "POST" && r == "wechat/pay/unified-order" -> unifiedOrder(req)
            m == "GET" && s.size == 2 && s[0] == "subscription" -> subscription(s[1])
            m == "GET" && r == "user-quota" -> userQuota(req)
            m == "POST" && r == "process-audio" -> processAudio(req)
            m == "GET" && s.size == 2 && s[0] == "task" -> taskStatus(s[1])
            m == "POST" && r == "translations" -> { requireSigned(req); translate(req) }
            m == "POST" && r == "original-audio-url" -> originalAudioUrl(req)
            m == "POST" && r == "feedback" -> feedback(req)
            m == "POST" && r == "episode-listening-stats" -> { requireSigned(req); listeningStats(req) }
            m == "POST" && r == "listening-duration/report" -> { requireSigned(req); durationReport(req) }
            m == "POST" && (r == "listening-duration" || r == "listening-duration/overview") -> { requireSigned(req); durationOverview(req) }
            m in setOf("GET", "HEAD") && s.size == 2 && s[0] == "media" -> media(s[1])
            m in setOf("GET", "HEAD") && s.size == 3 && s[0] == "results" -> resultFile(s[1], s[2])
            m in setOf("GET", "HEAD") && s.size == 2 && s[0] == "images" ->
                Reply(200, "image/png", StandInMedia.png(if (s[1] == "proxy") req.q("url").orEmpty() else s[1]))
            else -> fail(404, "未找到接口: $m /api/${req.route}")
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    private fun e164(phone: String): String? {
        val digits = phone.replace(Regex("[\\s-]"), "").removePrefix("+86")
        return if (digits.matches(Regex("1\\d{10}"))) "+86$digits" else null
    }
    private fun masked(e164: String) = e164.removePrefix("+86").let { it.take(3) + "****" + it.takeLast(4) }
    private fun userFor(id: String, name: String? = null, phone: String? = null): User =
        users.getOrPut(id) { User(id, name ?: "用户${id.takeLast(4)}", phone, System.currentTimeMillis()) }

    private fun sendCode(req: Req): Reply {
        val phone = e164(req.s("phone_number").orEmpty()) ?: fail(400, "手机号格式不正确")
        val now = System.currentTimeMillis()
        codes[phone]?.let { prev ->
            val wait = codeResendSeconds - ((now - prev.sentAt) / 1000).toInt()
            if (wait > 0) fail(429, "验证码发送过于频繁，请 $wait 秒后再试", "retry_after_seconds" to wait)
        }
        // No message goes to the phone: the code is only stored in codes, and a test reads it
        // through issuedCode, where the real service must deliver it to the user.
        val code = (random.nextInt(900000) + 100000).toString()
        codes[phone] = Code(code, now, now + 300_000)
        return ok("data" to mapOf("retry_after_seconds" to codeResendSeconds, "expire_in_seconds" to 300, "phone_masked" to masked(phone)))
    }

    private fun phoneLogin(req: Req): Reply {
        val phone = e164(req.s("phone_number").orEmpty()) ?: fail(400, "手机号格式不正确")
        val code = codes[phone] ?: fail(400, "请先获取验证码")
        if (System.currentTimeMillis() > code.expiresAt) { codes.remove(phone); fail(400, "验证码已过期，请重新获取") }
        if (req.s("verification_code")?.trim() != code.code) {
            if (++code.failures >= 5) codes.remove(phone)
            fail(400, "验证码错误")
        }
        codes.remove(phone)
        val user = userFor("u_" + sha(phone).take(12), "用户" + phone.takeLast(4), phone)
        return ok("data" to mapOf("user_id" to user.id, "user_name" to user.name, "avatar_url" to "${baseUrl}images/avatar-${user.id}.png",
            "phone_e164" to phone, "phone_masked" to masked(phone), "platform" to req.s("platform")))
    }

    /** WeChat's OAuth exchange (code -> open id) is part of what this stands in for: one code names one account. */
    private fun wechatLogin(req: Req): Reply {
        val code = req.s("code")?.takeIf { it.isNotBlank() } ?: fail(400, "缺少微信授权码")
        val openId = "o" + sha("wx:$code").take(20)
        val user = userFor("wx_" + sha(openId).take(12), "微信用户")
        return ok("data" to mapOf("user_id" to user.id, "user_name" to user.name, "avatar_url" to "${baseUrl}images/avatar-${user.id}.png",
            "wechat_union_id" to "u" + openId.drop(1), "wechat_open_id" to openId, "country" to "CN", "province" to null, "city" to null,
            "gender" to null, "scope" to "snsapi_userinfo", "platform" to req.s("platform")))
    }

    // ---- catalog ----------------------------------------------------------------------------

    private fun img(id: String) = "${baseUrl}images/$id.png"
    private fun audio(e: CatalogEpisode) = "${baseUrl}media/${e.uuid}.wav"

    private fun taddyPodcast(p: CatalogPodcast) = mapOf("uuid" to p.uuid, "name" to p.name, "description" to p.description,
        "language" to p.language, "imageUrl" to img(p.uuid), "rssUrl" to p.rssUrl, "rssOwnerName" to p.author,
        "itunesInfo" to mapOf("author" to p.author), "genres" to p.genres, "countries" to p.countries)

    private fun taddyEpisode(e: CatalogEpisode) = mapOf("uuid" to e.uuid, "name" to e.name, "description" to e.description,
        "audioUrl" to audio(e), "imageUrl" to img(e.podcast.uuid), "datePublished" to e.datePublished, "duration" to e.duration,
        "podcastUuid" to e.podcast.uuid, "originalAudioUrl" to audio(e), "guid" to e.guid, "tags" to e.tags,
        "isColdEpisode" to e.isCold, "podcastName" to e.podcast.name, "podcastRssUrl" to e.podcast.rssUrl,
        "podcastSeries" to mapOf("uuid" to e.podcast.uuid, "name" to e.podcast.name, "imageUrl" to img(e.podcast.uuid), "rssUrl" to e.podcast.rssUrl))

    private fun topEpisode(e: CatalogEpisode) = mapOf("uuid" to e.uuid, "name" to e.name, "nameZh" to e.nameZh,
        "description" to e.description, "audioUrl" to audio(e), "imageUrl" to img(e.podcast.uuid), "datePublished" to e.datePublished,
        "duration" to e.duration, "podcastName" to e.podcast.name, "podcastUuid" to e.podcast.uuid, "podcastImageUrl" to img(e.podcast.uuid),
        "guid" to e.guid, "podcastRssUrl" to e.podcast.rssUrl, "tags" to e.tags, "isColdEpisode" to e.isCold)

    private fun topPodcast(p: CatalogPodcast) = mapOf("uuid" to p.uuid, "name" to p.name, "description" to p.description,
        "imageUrl" to img(p.uuid), "rssUrl" to p.rssUrl, "rssOwnerName" to p.author)

    /** One page (1-based) of a list, with the PaginationInfo the app reads. */
    private fun <T> page(all: List<T>, page: Int, limit: Int): Pair<List<T>, Map<String, Any?>> {
        val p = page.coerceAtLeast(1)
        val l = limit.coerceIn(1, 100)
        val items = all.drop((p - 1) * l).take(l)
        return items to mapOf("page" to p, "limitPerPage" to l, "total" to all.size, "returned" to items.size,
            "hasMore" to (p * l < all.size), "maxTotal" to all.size, "maxPages" to (all.size + l - 1) / l)
    }

    private fun zone(name: String): Reply {
        val ids = catalog.zones[name] ?: fail(404, "未知专区: $name")
        val podcasts = ids.mapNotNull(catalog::podcast).map { p ->
            val latest = p.episodes.maxByOrNull { it.datePublished }
            mapOf("uuid" to p.uuid, "name" to p.name, "imageUrl" to img(p.uuid), "rssUrl" to p.rssUrl, "rssOwnerName" to p.author,
                "description" to p.description, "customIntro" to p.customIntro, "language" to p.language, "episodeCount" to p.episodes.size,
                "websiteUrl" to p.websiteUrl, "isExplicitContent" to p.explicit, "dateCreated" to p.dateCreated,
                "latestEpisodeUuid" to latest?.uuid, "latestEpisodeDatePublished" to latest?.datePublished)
        }
        return ok("data" to mapOf("podcasts" to podcasts))
    }

    private fun homeFeed(req: Req): Reply {
        val (items, pg) = page(catalog.episodes.sortedByDescending { it.datePublished }, req.qi("page", 1), req.qi("limitPerPage", 20))
        return ok("data" to mapOf("episodes" to items.map(::topEpisode), "pagination" to pg), "pagination" to pg)
    }

    private fun topEpisodes(req: Req, country: String?, genre: String?): Reply {
        val list = catalog.episodes.filter { e ->
            (country == null || e.podcast.countries.any { it.equals(country, true) }) &&
                (genre == null || e.podcast.genres.any { it.equals(genre, true) })
        }.sortedByDescending { it.plays }
        val (items, pg) = page(list, req.qi("page", 1), req.qi("limitPerPage", 20))
        return ok("data" to items.map(::topEpisode), "pagination" to pg)
    }

    private fun curated(req: Req): Reply {
        val all = catalog.episodes.filter { it.curated }
        val tag = req.q("tag")?.takeIf { it.isNotBlank() && it != "全部" && it != "all" }
        val filtered = all.filter { tag == null || tag in it.tags }
        val sorted = when (req.q("sort")) {
            "latest" -> filtered.sortedByDescending { it.datePublished }
            "oldest" -> filtered.sortedBy { it.datePublished }
            "popular", "hot" -> filtered.sortedByDescending { it.plays }
            else -> filtered
        }
        val (items, pg) = page(sorted, req.qi("page", 1), req.qi("limitPerPage", 20))
        val counts = catalog.tagOrder.associateWith { t -> all.count { t in it.tags } }
        return reply(200, mapOf("success" to true, "data" to items.map(::topEpisode), "tagOrder" to catalog.tagOrder,
            "tagCounts" to counts, "total" to filtered.size, "timestamp" to Instant.now().toString(), "pagination" to pg))
    }

    private fun podcastRoute(req: Req, s: List<String>): Reply {
        val p = catalog.podcast(s[2]) ?: fail(404, "节目不存在")
        val sort = req.q("sort")?.uppercase()
        val eps = if (sort == "OLDEST") p.episodes.sortedBy { it.datePublished } else p.episodes.sortedByDescending { it.datePublished }
        val pageNo = req.qi("page", 1)
        val limit = req.qi("limitPerPage", 20)
        return when (s.getOrNull(3)) {
            null -> ok("data" to taddyPodcast(p))
            "episodes" -> ok("data" to page(eps, pageNo, limit).first.map(::taddyEpisode))
            "hot-episodes" -> {
                val (items, pg) = page(p.episodes.sortedByDescending { it.plays }, pageNo, limit)
                ok("data" to mapOf("episodes" to items.map(::taddyEpisode), "pagination" to pg))
            }
            "with-episodes" -> ok("data" to mapOf("podcast" to taddyPodcast(p), "episodes" to page(eps, pageNo, limit).first.map(::taddyEpisode)))
            else -> fail(404, "未找到接口")
        }
    }

    private fun topPodcasts(req: Req, by: String): Reply {
        val list = when (by) {
            "by-country" -> catalog.podcasts.filter { p -> p.countries.any { it.equals(req.q("country"), true) } }
            "by-genre" -> catalog.podcasts.filter { p -> p.genres.any { it.equals(req.q("genre"), true) } }
            "by-language" -> catalog.podcasts.filter { it.language.equals(req.q("language"), true) || it.languageName.equals(req.q("language"), true) }
            else -> fail(404, "未找到接口")
        }.sortedByDescending { p -> p.episodes.sumOf { it.plays } }
        return ok("data" to page(list, req.qi("page", 1), req.qi("limitPerPage", 20)).first.map(::topPodcast))
    }

    private fun search(req: Req): Reply {
        val q = req.s("q")?.trim().orEmpty()
        if (q.isEmpty()) fail(400, "缺少搜索词")
        if (catalog.isSensitive(q)) fail(400, "搜索词包含敏感内容", "errorType" to "SENSITIVE_TERM_BLOCKED")
        val series = (req.json["filterForSeriesUuids"] as? JsonArray)?.map { it.jsonPrimitive.content }?.toSet()
        val podcasts = catalog.podcasts.filter { series == null || it.uuid in series }
            .filter { catalog.matches(q, it.name, it.description, it.author) }
        val episodes = catalog.episodes.filter { series == null || it.podcast.uuid in series }
            .filter { catalog.matches(q, it.name, it.nameZh, it.description, it.podcast.name) }
        return ok("data" to mapOf(
            "podcasts" to page(podcasts, req.i("podcastPage") ?: 1, req.i("podcastLimit") ?: 10).first.map(::taddyPodcast),
            "episodes" to page(episodes, req.i("episodePage") ?: 1, req.i("episodeLimit") ?: 20).first.map(::taddyEpisode)))
    }

    // ---- follows, playlists, saved ---------------------------------------------------------------

    private fun need(v: String?, what: String): String = v?.takeIf { it.isNotBlank() } ?: fail(400, "缺少 $what")

    private fun followRoute(req: Req, s: List<String>): Reply = synchronized(lock) {
        when {
            req.method == "GET" && s.size == 2 -> {
                val list = follows[s[1]]?.values?.toList().orEmpty()
                val recent = list.mapNotNull { f -> catalog.podcastByRss(f.str("rss_url").orEmpty()) ?: catalog.podcast(f.str("taddy_podcast_id").orEmpty()) }
                    .flatMap { it.episodes }.sortedByDescending { it.datePublished }.take(20).map(::topEpisode)
                ok("data" to mapOf("follows" to list, "recentEpisodes" to recent, "recent_episodes" to recent))
            }
            req.method == "POST" && s.size == 1 -> {
                val user = need(req.s("user_id"), "user_id")
                val rss = need(req.s("rss_url"), "rss_url")
                need(req.s("podcast_name"), "podcast_name")
                userFor(user)
                val mine = follows.getOrPut(user) { LinkedHashMap() }
                val row = mine[rss] ?: JsonObject(req.json + ("follow_time" to JsonPrimitive(System.currentTimeMillis()))).also { mine[rss] = it }
                ok("message" to "已关注", "data" to row)
            }
            req.method == "DELETE" && s.size == 1 -> {
                val user = need(req.s("user_id"), "user_id")
                val rss = need(req.s("rss_url"), "rss_url")
                follows[user]?.remove(rss) ?: fail(404, "尚未关注该节目")
                ok("message" to "已取消关注", "data" to rss)
            }
            else -> fail(405, "不支持的请求")
        }
    }

    private fun playlistJson(user: String, list: JsonObject) =
        mapOf("list" to list, "episodes" to saved[user].orEmpty().filter { it.str("list_id") == list.str("list_id") })

    private fun playlistRoute(req: Req, s: List<String>): Reply = synchronized(lock) {
        val now = System.currentTimeMillis()
        when {
            req.method == "GET" && s.size == 2 ->
                ok("data" to playlists[s[1]]?.values.orEmpty().map { playlistJson(s[1], it) })
            req.method == "POST" && s.size == 1 -> {
                val user = need(req.s("user_id"), "user_id")
                val name = need(req.s("list_name")?.trim(), "list_name")
                val mine = playlists.getOrPut(user) { LinkedHashMap() }
                if (mine.values.any { it.str("list_name") == name }) fail(409, "已存在同名收藏夹")
                val id = "list-${ids.incrementAndGet()}"
                val list = toJson(mapOf("list_id" to id, "user_id" to user, "list_name" to name, "create_at" to now, "update_at" to now)).jsonObject
                mine[id] = list
                ok("data" to list)
            }
            req.method == "PUT" && s.size == 3 -> {
                val name = need(req.s("list_name")?.trim(), "list_name")
                val mine = playlists[s[1]] ?: fail(404, "收藏夹不存在")
                val old = mine[s[2]] ?: fail(404, "收藏夹不存在")
                if (mine.values.any { it.str("list_name") == name && it !== old }) fail(409, "已存在同名收藏夹")
                val list = JsonObject(old + mapOf("list_name" to JsonPrimitive(name), "update_at" to JsonPrimitive(now)))
                mine[s[2]] = list
                ok("data" to mapOf("playlist" to list, "updatedCount" to saved[s[1]].orEmpty().count { it.str("list_id") == s[2] }))
            }
            req.method == "DELETE" && s.size == 3 -> {
                playlists[s[1]]?.remove(s[2]) ?: fail(404, "收藏夹不存在")
                val removed = saved[s[1]]?.let { l -> l.count { it.str("list_id") == s[2] }.also { l.removeAll { it.str("list_id") == s[2] } } } ?: 0
                ok("data" to mapOf("list_id" to s[2], "removed" to removed))
            }
            else -> fail(405, "不支持的请求")
        }
    }

    /** Saving into a list id the user lacks creates that list when a name comes with it. */
    private fun saveEpisode(req: Req): Reply = synchronized(lock) {
        val user = need(req.s("user_id"), "user_id")
        val listId = need(req.s("list_id"), "list_id")
        val podcast = need(req.s("podcast_name"), "podcast_name")
        val episode = need(req.s("episode_name"), "episode_name")
        val mine = playlists.getOrPut(user) { LinkedHashMap() }
        if (listId !in mine) {
            val name = req.s("list_name")?.takeIf { it.isNotBlank() } ?: fail(404, "收藏夹不存在")
            val now = System.currentTimeMillis()
            mine[listId] = toJson(mapOf("list_id" to listId, "user_id" to user, "list_name" to name, "create_at" to now, "update_at" to now)).jsonObject
        }
        val rows = saved.getOrPut(user) { mutableListOf() }
        val existing = rows.firstOrNull { it.str("list_id") == listId && it.str("podcast_name") == podcast && it.str("episode_name") == episode }
        val row = existing ?: JsonObject(req.json - "list_name" + ("saved_time" to JsonPrimitive(System.currentTimeMillis()))).also { rows += it }
        ok("data" to row)
    }

    private fun removeSaved(req: Req): Reply = synchronized(lock) {
        val user = need(req.s("user_id"), "user_id")
        val podcast = need(req.s("podcast_name"), "podcast_name")
        val episode = need(req.s("episode_name"), "episode_name")
        val listId = req.s("list_id")
        val rows = saved[user] ?: mutableListOf()
        val gone = rows.filter { it.str("podcast_name") == podcast && it.str("episode_name") == episode && (listId == null || it.str("list_id") == listId) }
        rows.removeAll(gone)
        ok("removed" to gone.size)
    }

    private fun savedState(req: Req): Reply = synchronized(lock) {
        val user = need(req.s("userId"), "userId")
        val rows = saved[user].orEmpty().filter { it.str("podcast_name") == req.s("podcastName") && it.str("episode_name") == req.s("episodeName") }
        ok("saved" to rows.isNotEmpty(), "lists" to rows.map { mapOf("list_id" to it.str("list_id")) }.distinct())
    }

    // ---- app update, payment, subscription, quota ---------------------------------------------------

    private fun appUpdate(req: Req): Reply {
        val code = req.qi("versionCode", 0)
        val has = code < latestVersionCode
        val force = code < minSupportedVersionCode
        val store = req.q("channel") == "store"
        return ok("data" to mapOf("platform" to (req.q("platform") ?: "android"), "channel" to (req.q("channel") ?: "official"),
            "currentVersionCode" to code, "latestVersionCode" to latestVersionCode, "latestVersionName" to latestVersionName,
            "changelog" to if (has) "新版本 $latestVersionName" else null,
            "downloadUrl" to if (has && !store) "${baseUrl}app/download/$latestVersionCode.apk" else null,
            "hasUpdate" to has, "forceUpgrade" to force, "minSupportedVersionCode" to minSupportedVersionCode,
            "showHomePopup" to has, "popupId" to if (has) "update-$latestVersionCode" else "",
            "dialog" to if (has) mapOf("title" to "发现新版本 $latestVersionName", "message" to "新版本 $latestVersionName 已发布",
                "confirmText" to "立即更新", "cancelText" to if (force) null else "稍后", "force" to force) else null,
            "configVersion" to 1))
    }

    private fun planJson(p: Plan) = mapOf("key" to p.key, "name" to p.name, "priceFen" to p.priceFen, "durationDays" to p.durationDays,
        "quotaHours" to p.quotaHours, "desc" to p.desc)

    /** Creates a WeChat Pay order (unpaid). Paying happens in WeChat, which is absent here; nothing marks it paid. */
    private fun unifiedOrder(req: Req): Reply {
        val user = need(req.s("userId"), "userId")
        val plan = plans.firstOrNull { it.key == req.s("plan") } ?: fail(400, "未知套餐")
        val orderNo = "WX" + System.currentTimeMillis() + ids.incrementAndGet()
        // The pay parameters are invented here: the app and partner ids are fixed, and the prepay
        // id is a hash of the order number, not one WeChat issued, so WeChat itself would not open
        // a payment with them.
        val params = sortedMapOf("appid" to "wxstandin0000000", "partnerid" to "1900000000", "prepayid" to "wx" + sha(orderNo).take(28),
            "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().replace("-", ""),
            "timestamp" to (System.currentTimeMillis() / 1000).toString())
        params["sign"] = sha(params.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=${StandInSigning.API_KEY}").take(32).uppercase()
        orders[orderNo] = toJson(mapOf("userId" to user, "plan" to plan.key, "status" to "NOTPAY")).jsonObject
        return reply(200, mapOf("success" to true, "orderNo" to orderNo, "plan" to plan.key, "priceFen" to plan.priceFen, "appPayParams" to params))
    }

    /** The user's current 30-day cycle (free users: counted from their first visit) or the paid plan's term. */
    private fun cycle(userId: String): Triple<Long, Long, Sub?> {
        val now = System.currentTimeMillis()
        subs[userId]?.takeIf { it.end > now }?.let { return Triple(it.start, it.end, it) }
        val first = userFor(userId).firstSeen
        val start = first + (now - first) / (30 * DAY) * 30 * DAY
        return Triple(start, start + 30 * DAY, null)
    }

    private fun subscription(userId: String): Reply {
        val (start, end, sub) = cycle(userId)
        val user = userFor(userId)
        return reply(200, mapOf("success" to true, "data" to mapOf("userId" to userId, "plan" to sub?.plan?.key,
            "userType" to (sub?.plan?.userType ?: "free"), "cycleStartTime" to start, "cycleEndTime" to end, "orderNo" to sub?.orderNo,
            "transactionId" to sub?.transactionId, "status" to if (sub != null) "active" else "inactive", "updatedAt" to (sub?.start ?: user.firstSeen),
            "source" to if (sub != null) "wechat" else "standin", "firstSeenTime" to user.firstSeen)))
    }

    private fun usage(userId: String): Map<String, Any?> = synchronized(lock) {
        val (start, end, sub) = cycle(userId)
        val mine = generations.filter { it.userId == userId && it.at in start until end }
        // A user type's limit is its monthly plan's hours (the profile's "月度配额"); a yearly plan's hours are its whole term's.
        val limitSeconds = plans.filter { it.durationDays == 30 }.associate { it.userType to it.quotaHours * 3600 }
        val usedCount = mine.sumOf { it.count }
        val usedSeconds = mine.sumOf { it.seconds }
        val total = if (sub == null) freeMonthlyLimit else 1000
        val totalSeconds = sub?.plan?.quotaHours?.times(3600)
        mapOf("totalQuota" to total, "usedQuota" to usedCount, "remainingQuota" to (total - usedCount).coerceAtLeast(0), "resetTime" to end,
            "userType" to (sub?.plan?.userType ?: "free"), "freeUserLimit" to freeMonthlyLimit, "proUserLimit" to 1000,
            "totalTimeSeconds" to totalSeconds, "usedTimeSeconds" to usedSeconds,
            "remainingTimeSeconds" to totalSeconds?.let { (it - usedSeconds).coerceAtLeast(0) },
            "proLimitSeconds" to limitSeconds["pro"], "proPlusLimitSeconds" to null, "maxLimitSeconds" to null,
            "ultraLimitSeconds" to limitSeconds["ultra"])
    }

    private fun userQuota(req: Req): Reply {
        val user = need(req.q("userId"), "userId")
        val (start, end, _) = cycle(user)
        val u = usage(user)
        return reply(200, mapOf("success" to true, "userId" to user, "userType" to u["userType"], "cycleStartTime" to start,
            "cycleEndTime" to end, "quotaUsage" to u))
    }

    private fun episodeHistory(req: Req): Reply = synchronized(lock) {
        val user = need(req.q("userId"), "userId")
        val url = req.q("audioUrl").orEmpty()
        val e = catalog.findEpisode(null, url, null, req.q("podcastName"), null)
        val key = e?.uuid ?: sha(url.substringBefore('?')).take(12)
        val since = System.currentTimeMillis() - 30 * DAY
        ok("hasRequested" to generations.any { it.userId == user && it.episodeKey == key && it.at >= since },
            "popularityInfo" to mapOf("billingMultiplier" to if (e?.isCold == true) 2 else 1))
    }

    // ---- generation -------------------------------------------------------------------------------------

    private fun resultJson(key: String) = results[key]?.let { r ->
        val base = "${baseUrl}results/$key/"
        mapOf("chineseAudioUrl" to base + "chinese.wav", "timingSyncUrl" to base + "timing.json", "fullMappingUrl" to base + "mapping.json",
            "statsUrl" to base + "stats.json", "originalAudioUrl" to base + "original.wav", "chaptersUrl" to base + "chapters.json",
            "articleMarkdownUrl" to base + "article.md", "articleTitle" to r.articleTitle)
    }

    /**
     * Starts a generation. Billing rules (those the app's quota dialog explains): an episode the user asked
     * for in the last 30 days is free again, "free"-tagged episodes are free, cold episodes cost double; free
     * users get [freeMonthlyLimit] a cycle and episodes up to [freeMaxEpisodeSeconds]; paid users are billed
     * on the original length against their plan's hours. Refusals are HTTP 429 with the codes the app parses.
     */
    private fun processAudio(req: Req): Reply = synchronized(lock) {
        val audioUrl = need(req.s("audioUrl"), "audioUrl")
        val e = catalog.findEpisode(req.s("TaddyEpisodeId"), audioUrl, req.s("guid"), req.s("podcastName"), req.s("episodeName"))
        val text = when {
            e != null -> EpisodeText(e.uuid, e.name, e.nameZh, e.podcast.name, e.description)
            !req.s("episodeName").isNullOrBlank() -> EpisodeText(sha(audioUrl.substringBefore('?')).take(12), req.s("episodeName")!!, null,
                req.s("podcastName").orEmpty(), req.s("episodeDescription") ?: req.s("episodeName")!!)
            else -> fail(400, "无法识别的音频，请提供节目信息")
        }
        val cached = resultJson(text.key)?.let { result ->
            ok("taskId" to "cache-${text.key}", "fromCache" to true, "status" to "completed", "progress" to 100,
                "currentStep" to "已完成", "result" to result, "completedAt" to Instant.now().toString())
        }
        // Without a user id only finished results are looked up (as the offline-download refresh does).
        val user = req.s("userId")?.takeIf { it.isNotBlank() } ?: return cached ?: fail(401, "请先登录后再生成")
        val sub = cycle(user).third
        val now = System.currentTimeMillis()
        val repeat = generations.any { it.userId == user && it.episodeKey == text.key && it.at >= now - 30 * DAY }
        val multiplier = if (e?.isCold == true) 2 else 1
        val seconds = e?.duration ?: 1800
        val billed = !repeat && e?.isFree != true
        if (billed) {
            val u = usage(user)
            if (sub == null) {
                if (seconds > freeMaxEpisodeSeconds) fail(429, "免费版单次仅可生成2小时以内音频", "code" to "free_audio_duration_exceeded")
                if ((u["usedQuota"] as Int) + multiplier > freeMonthlyLimit)
                    fail(429, "免费次数额度已用完", "code" to "quota_exceeded", "quotaInfo" to u)
            } else if ((u["usedTimeSeconds"] as Int) + seconds * multiplier > (u["totalTimeSeconds"] as Int)) {
                fail(429, "本期生成时长额度已用完", "code" to "time_quota_exceeded", "timeQuotaInfo" to u)
            }
        }
        // A request while the episode is still being made joins that task.
        val running = tasks.values.firstOrNull { it.episode.key == text.key && !advance(it, poll = false) }
        if (cached == null && running == null && tasks.values.count { it.userId == user && !advance(it, poll = false) } >= maxConcurrentTasks)
            fail(429, "请求过于频繁，请稍后再试", "code" to "concurrency_limit_exceeded")
        generations += Generation(user, text.key, audioUrl, now, if (billed) multiplier else 0, if (billed) seconds * multiplier else 0)
        if (cached != null) return cached
        val task = running ?: Task("task-${ids.incrementAndGet()}", user, text, now).also { tasks[it.id] = it }
        ok("taskId" to task.id, "fromCache" to false, "status" to if (task.polls == 0) "pending" else "processing",
            "progress" to 0, "currentStep" to "排队中")
    }

    /** Moves a task on (one poll, or by elapsed time); true once done, when its files exist. */
    private fun advance(t: Task, poll: Boolean): Boolean {
        if (t.done) return true
        if (poll) t.polls++
        if (t.polls >= taskCompletePolls || System.currentTimeMillis() - t.created >= taskCompleteMillis) {
            results.getOrPut(t.episode.key) { StandInMedia.generate(t.episode) }
            t.done = true
        }
        return t.done
    }

    private fun taskStatus(id: String): Reply = synchronized(lock) {
        val t = tasks[id] ?: fail(404, "任务不存在")
        val done = advance(t, poll = true)
        val progress = if (done) 100 else (t.polls * 100 / (taskCompletePolls + 1)).coerceIn(5, 95)
        ok("task" to mapOf("id" to t.id, "status" to when { done -> "completed"; t.polls == 0 -> "pending"; else -> "processing" },
            "progress" to progress, "currentStep" to when { done -> "已完成"; progress < 50 -> "语音转写中"; else -> "翻译与配音中" },
            "createdAt" to Instant.ofEpochMilli(t.created).toString(), "updatedAt" to Instant.now().toString(),
            "result" to if (done) resultJson(t.episode.key) else null))
    }

    private fun resultFile(key: String, name: String): Reply {
        val (type, bytes) = results[key]?.files?.get(name) ?: fail(404, "文件不存在")
        return Reply(200, type, bytes)
    }

    private fun media(name: String): Reply {
        val e = catalog.episode(name.removeSuffix(".wav")) ?: fail(404, "音频不存在")
        return Reply(200, "audio/wav", StandInMedia.sourceAudio(e.uuid))
    }

    /** A fresh, time-limited URL for an episode's original audio (the object-storage link the real server signs). */
    private fun originalAudioUrl(req: Req): Reply {
        val url = need(req.s("audioUrl"), "audioUrl")
        val e = catalog.findEpisode(null, url, null, null, null) ?: fail(404, "未找到原始音频")
        val expires = System.currentTimeMillis() + 3600_000
        val task = tasks.values.filter { it.episode.key == e.uuid }.maxByOrNull { it.created }
        // The expires value is neither signed nor checked, and the media route ignores the query,
        // so this URL keeps working after that time, unlike a signed storage link, which is
        // refused once it expires.
        return ok("originalAudioUrl" to "${audio(e)}?expires=$expires", "expiresAt" to Instant.ofEpochMilli(expires).toString(), "taskId" to task?.id)
    }

    /** Stores a user's feedback (what it is about, the option's code and category). */
    private fun feedback(req: Req): Reply = synchronized(lock) {
        need(req.s("target"), "target")
        need(req.s("code"), "code")
        feedbacks += JsonObject(req.json + ("receivedAt" to JsonPrimitive(System.currentTimeMillis())))
        ok("data" to mapOf("id" to "fb-${feedbacks.size}"))
    }

    // ---- translations --------------------------------------------------------------------------------

    private fun translate(req: Req): Reply {
        need(req.s("userId"), "userId")
        val items = (req.json["items"] as? JsonArray)?.map { it.jsonObject }?.takeIf { it.isNotEmpty() } ?: fail(400, "缺少翻译内容")
        var hits = 0
        var tokens = 0
        val now = System.currentTimeMillis()
        val out = items.map { item ->
            val type = need(item.str("contextType"), "contextType")
            val id = need(item.str("contextId"), "contextId")
            val source = item.str("sourceText").orEmpty()
            val hash = sha(source).take(16)
            val cacheKey = "$type:$id:$hash"
            val cached = translations[cacheKey]
            if (cached != null) hits++ else tokens += source.length / 4 + 1
            val row = cached ?: toJson(mapOf("contextType" to type, "contextId" to id, "canonicalContextId" to "$type:$id",
                "sourceText" to source, "translatedText" to if (source.isBlank()) "" else StandInMedia.translate(source),
                "sourceLocale" to (item.str("sourceLocale") ?: "en"), "targetLocale" to "zh-CN", "sourceVersion" to item.str("sourceVersion"),
                "sourceHash" to hash, "model" to "standin-translator", "modelVersion" to "1", "tokensUsed" to source.length / 4 + 1,
                "cachedAt" to now)).jsonObject.also { translations[cacheKey] = it }
            JsonObject(row + mapOf("isCacheHit" to JsonPrimitive(cached != null), "lastAccessedAt" to JsonPrimitive(now)))
        }
        return ok("data" to out, "meta" to mapOf("total" to out.size, "cacheHits" to hits, "freshTranslations" to out.size - hits,
            "tokensUsed" to tokens), "timestamp" to Instant.now().toString())
    }

    // ---- listening reports -------------------------------------------------------------------------------

    private fun listeningStats(req: Req): Reply = synchronized(lock) {
        need(req.s("user_id"), "user_id")
        need(req.s("episode_id"), "episode_id")
        need(req.s("event"), "event")
        statsEvents += JsonObject(req.json + ("date" to JsonPrimitive(LocalDate.now().toString())))
        ok()
    }

    /** Content time reported for one listening session (cumulative: the largest value reported counts). */
    private fun durationReport(req: Req): Reply = synchronized(lock) {
        val user = need(req.s("user_id"), "user_id")
        val ms = (req.json["content_ms"] as? JsonPrimitive)?.longOrNull ?: fail(400, "缺少 content_ms")
        if (ms < 0) fail(400, "content_ms 无效")
        val date = req.s("recorded_date") ?: LocalDate.now().toString()
        val key = "$user|" + (req.s("session_id") ?: "${req.s("episode_id")}|$date")
        val r = reports.getOrPut(key) { Report(user, date, req.s("episode_id"), req.s("podcast_id"), req.s("podcast_name"), 0) }
        r.contentMs = maxOf(r.contentMs, ms)
        ok("data" to mapOf("acknowledged_ms" to r.contentMs))
    }

    private fun durationOverview(req: Req): Reply = synchronized(lock) {
        val user = need(req.s("user_id"), "user_id")
        // The v1 overview (#46) carries the period the screen picked as its "token"; the older overview route sends "period".
        val period = req.s("period") ?: req.s("token") ?: "all"
        val today = LocalDate.now()
        val from = when (period) { "7d", "week" -> today.minusDays(6); "30d", "month" -> today.minusDays(29); else -> LocalDate.MIN }
        val mine = reports.values.filter { it.userId == user && LocalDate.parse(it.date) >= from }
        val reported = mine.mapNotNull { it.episodeId }.toSet()
        // Episodes heard (listening-stats events with a length) but never reported count as estimated time.
        val estimated = statsEvents.filter { it.str("user_id") == user && LocalDate.parse(it.str("date")!!) >= from && it.str("episode_id") !in reported }
            .groupBy { it.str("episode_id") }
            .mapValues { (_, ev) -> ev.maxOf { (it["duration_seconds"] as? JsonPrimitive)?.longOrNull ?: 0L } * 1000 to ev.first() }
        val recentFrom = today.minusDays(6)
        val dates = (mine.map { it.date } + estimated.values.map { it.second.str("date")!! }).toSortedSet()
        val days = dates.map { d ->
            mapOf("date" to d, "content_ms" to mine.filter { it.date == d }.sumOf { it.contentMs },
                "estimated_ms" to estimated.values.filter { it.second.str("date") == d }.sumOf { it.first })
        }
        val podcasts = mine.filter { it.podcastId != null }.groupBy { it.podcastId!! }.map { (id, rs) ->
            val p = catalog.podcast(id)
            mapOf("podcast_id" to id, "podcast_name" to (rs.firstNotNullOfOrNull { it.podcastName } ?: p?.name ?: id),
                "rss_url" to p?.rssUrl, "image_url" to p?.let { img(it.uuid) }, "content_ms" to rs.sumOf { it.contentMs }, "estimated_ms" to 0)
        }.sortedByDescending { it["content_ms"] as Long }
        ok("data" to mapOf("total_ms" to mine.sumOf { it.contentMs }, "estimated_ms" to estimated.values.sumOf { it.first },
            "recent_ms" to mine.filter { LocalDate.parse(it.date) >= recentFrom }.sumOf { it.contentMs },
            "recent_estimated_ms" to estimated.values.filter { LocalDate.parse(it.second.str("date")!!) >= recentFrom }.sumOf { it.first },
            "days" to days, "podcasts" to podcasts, "podcast_count" to podcasts.size, "period" to period))
    }

    companion object {
        const val DAY = 24L * 3600 * 1000
    }
}

private fun dec(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)
private fun sha(s: String): String = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

/** Plain Kotlin values (maps, lists, strings, numbers, booleans, null) as JSON. */
fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { (k, x) -> k.toString() to toJson(x) })
    is Iterable<*> -> JsonArray(v.map(::toJson))
    else -> JsonPrimitive(v.toString())
}

/** Runs the stand-in server alone until the process is stopped. */
fun main() {
    val server = StandInServer().start()
    println("Stand-in server for the app's backend: ${server.baseUrl}")
    Thread.currentThread().join()
}
