// Stand-in for the app server's media pipeline (speech-to-text, translation, Chinese voice synthesis, the
// cover-image proxy): builds, from one episode's text, the bilingual result files a generation task serves:
// two real WAV tone tracks (original, Chinese), timing JSON, full mapping JSON, chapters JSON, article markdown.
package standin

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/** What the server knows of an episode it generates for (from the catalog, or from the request). */
class EpisodeText(val key: String, val name: String, val nameZh: String?, val podcastName: String, val description: String)

/** One generated result: every file, keyed by the name it is served under. */
class GeneratedResult(val files: Map<String, Pair<String, ByteArray>>, val articleTitle: String)

object StandInMedia {
    const val SAMPLE_RATE = 16000
    private const val GAP = 0.25

    /** The deterministic "translation" this stand-in applies: marks the text as translated. */
    fun translate(text: String) = "[中] $text"

    fun sentences(text: String): List<String> =
        text.split(Regex("(?<=[.!?。！？])\\s+")).map { it.trim() }.filter { it.isNotEmpty() }

    fun generate(ep: EpisodeText): GeneratedResult {
        val lines = sentences(ep.description).ifEmpty { listOf(ep.name) }.take(6)
        // Each sentence is a tone whose length follows its word count; the Chinese reading is 15% longer.
        val enLen = lines.map { min(1.6, 0.6 + 0.08 * it.split(' ').size) }
        val zhLen = enLen.map { it * 1.15 }
        val enStarts = starts(enLen)
        val zhStarts = starts(zhLen)
        val timing = lines.indices.map { i ->
            mapOf("id" to i, "speaker" to speaker(i),
                "en" to range(enStarts[i], enLen[i]), "zh" to range(zhStarts[i], zhLen[i]))
        }
        val mapping = lines.indices.map { i ->
            mapOf("index" to i, "speaker" to speaker(i), "englishText" to lines[i], "chineseText" to translate(lines[i]),
                "englishAudio" to range(enStarts[i], enLen[i]), "chineseAudio" to range(zhStarts[i], zhLen[i]))
        }
        val chapterFirst = lines.indices.step(2).toList()
        val chapterTitles = chapterFirst.mapIndexed { n, i -> "第${n + 1}章 " + lines[i].split(' ').take(4).joinToString(" ") }
        val chapters = chapterFirst.mapIndexed { n, i ->
            mapOf("title" to chapterTitles[n], "start" to round(enStarts[i]), "chineseStart" to round(zhStarts[i]))
        }
        val title = ep.nameZh ?: translate(ep.name)
        val article = buildString {
            append("# ").append(title).append("\n\n*").append(ep.podcastName).append(" · ").append(ep.name).append("*\n")
            lines.forEachIndexed { i, line ->
                if (i % 2 == 0) append("\n## ").append(chapterTitles[i / 2]).append("\n")
                append("\n").append(translate(line)).append("\n\n> ").append(line).append("\n")
            }
        }
        val stats = mapOf("segments" to lines.size, "originalSeconds" to round(enStarts.last() + enLen.last()),
            "chineseSeconds" to round(zhStarts.last() + zhLen.last()))
        return GeneratedResult(
            mapOf(
                "original.wav" to ("audio/wav" to wav(enLen, 220.0)),
                "chinese.wav" to ("audio/wav" to wav(zhLen, 330.0)),
                "timing.json" to (JSON to toJson(timing).toString().encodeToByteArray()),
                "mapping.json" to (JSON to toJson(mapping).toString().encodeToByteArray()),
                "chapters.json" to (JSON to toJson(chapters).toString().encodeToByteArray()),
                "article.md" to ("text/markdown; charset=utf-8" to article.encodeToByteArray()),
                "stats.json" to (JSON to toJson(stats).toString().encodeToByteArray()),
            ),
            title,
        )
    }

    /** The source audio of a catalog episode: 20 one-second tones (long enough not to end while a test's UI settles), pitch per episode. */
    fun sourceAudio(seed: String): ByteArray = wav(List(20) { 1.0 }, 200.0 + (seed.hashCode() and 0x7f))

    private fun speaker(i: Int) = if (i % 2 == 0) "A" else "B"
    private fun round(x: Double) = Math.round(x * 1000) / 1000.0
    private fun range(start: Double, len: Double) = mapOf("start" to round(start), "end" to round(start + len))
    private fun starts(lens: List<Double>): List<Double> {
        var t = GAP
        return lens.map { l -> t.also { t += l + GAP } }
    }

    /** 16-bit mono PCM WAV: a tone per segment (rising pitch), silence between. */
    fun wav(segments: List<Double>, baseHz: Double): ByteArray {
        val pcm = ByteArrayOutputStream()
        fun silence(sec: Double) = repeat((sec * SAMPLE_RATE).toInt()) { pcm.write(0); pcm.write(0) }
        silence(GAP)
        segments.forEachIndexed { i, sec ->
            val hz = baseHz * (1 + 0.12 * i)
            val n = (sec * SAMPLE_RATE).toInt()
            for (s in 0 until n) {
                val fade = min(1.0, min(s, n - s) / 400.0)
                val v = (sin(2 * PI * hz * s / SAMPLE_RATE) * 9000 * fade).toInt()
                pcm.write(v and 0xff); pcm.write((v shr 8) and 0xff)
            }
            silence(GAP)
        }
        val data = pcm.toByteArray()
        val head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        head.put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVE".toByteArray())
        head.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
            .putShort(2).putShort(16)
        head.put("data".toByteArray()).putInt(data.size)
        return head.array() + data
    }

    /** A small solid-colour PNG (the cover art stand-in); the colour follows the seed. */
    fun png(seed: String, size: Int = 64): ByteArray {
        val h = seed.hashCode()
        val rgb = byteArrayOf((0x40 + (h and 0x7f)).toByte(), (0x40 + (h shr 8 and 0x7f)).toByte(), (0x40 + (h shr 16 and 0x7f)).toByte())
        val raw = ByteArrayOutputStream()
        repeat(size) { raw.write(0); repeat(size) { raw.write(rgb) } }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val z = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            out.write(ByteBuffer.allocate(4).putInt(body.size).array())
            val tb = type.toByteArray() + body
            out.write(tb)
            out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(tb) }.value.toInt()).array())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", z.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    const val JSON = "application/json; charset=utf-8"
}
