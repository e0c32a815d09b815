/*
 * Converts ProcessingTask objects to and from JSON by hand, using one Moshi adapter per field
 * type. fromJson reads keys in any order into local variables and records in a bitmask which
 * optional keys appeared. It then builds the object through the primary constructor when all
 * optional keys were seen. Otherwise it uses Kotlin's synthetic defaults constructor, which it
 * finds by reflection once and caches. toJson names all eight keys in a fixed order, and a missing
 * or null required field raises a Moshi error while reading.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for ProcessingTask
 */
class ProcessingTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProcessingTask>() {

    /**
     * The position of each name here is the case number that selectName returns in fromJson, so
     * reordering this list means renumbering the cases too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "status", "progress", "currentStep", "createdAt", "updatedAt", "result", "error"
    )

    /**
     * One adapter is shared by id, status and currentStep, even though it is labelled "id".
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "progress")

    /**
     * Returns null for a JSON null, so optional fields accept an explicit null as well as an
     * absent key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "createdAt")

    private val nullableProcessingResultAdapter: JsonAdapter<ProcessingResult?> =
        moshi.adapter(ProcessingResult::class.java, emptySet(), "result")

    /**
     * Filled on the first use of the defaults path; if two threads race, the reflective lookup
     * just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<ProcessingTask>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProcessingTask").append(')')
    }

    override fun fromJson(reader: JsonReader): ProcessingTask {
        // Required fields start as null so that their absence can be detected after the loop,
        // while a JSON null for one of them fails at once inside the loop.
        var id: String? = null
        var status: String? = null
        var progress: Int? = null
        var currentStep: String? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var result: ProcessingResult? = null
        var error: String? = null
        // A cleared bit marks an optional field that was read and needs no default
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> status = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                2 -> progress = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("progress", "progress", reader)
                3 -> currentStep = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currentStep", "currentStep", reader)
                4 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    // Bit 0x10 matches parameter index 4 (createdAt); clearing it tells the
                    // defaults constructor to keep the value that was read, even a null.
                    mask0 = mask0 and (0x10).inv()
                }
                5 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20).inv()
                }
                6 -> {
                    result = nullableProcessingResultAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40).inv()
                }
                7 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80).inv()
                }
                -1 -> {
                    // Keys that are not in options are skipped together with their values, so
                    // extra fields do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All optional fields were present: call the primary constructor directly
        if (mask0 == -241) {
            // -241 is -1 with the four bits 0xF0 cleared. Bits 0 to 3 stay set, but the required
            // parameters at those indexes have no defaults, so those bits have no effect.
            return ProcessingTask(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
                currentStep = currentStep ?: throw Util.missingProperty("currentStep", "currentStep", reader),
                createdAt = createdAt,
                updatedAt = updatedAt,
                result = result,
                error = error
            )
        }

        // Otherwise use the synthetic constructor that fills in default values
        val localConstructor: Constructor<ProcessingTask> = this.constructorRef
            ?: ProcessingTask::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                ProcessingResult::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The mask tells the constructor which defaults to apply. If only createdAt was absent,
        // mask0 is -1 with 0x20, 0x40 and 0x80 cleared, so bit 0x10 stays set and createdAt takes
        // its default of null. The final null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            status ?: throw Util.missingProperty("status", "status", reader),
            progress ?: throw Util.missingProperty("progress", "progress", reader),
            currentStep ?: throw Util.missingProperty("currentStep", "currentStep", reader),
            createdAt,
            updatedAt,
            result,
            error,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ProcessingTask?) {
        // This adapter itself rejects null, so a nullable ProcessingTask must go through a
        // nullSafe wrapper instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is named here in declaration order, and the nullable adapters are handed null
        // optional values directly.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("progress")
        intAdapter.toJson(writer, value.progress)
        writer.name("currentStep")
        stringAdapter.toJson(writer, value.currentStep)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("updatedAt")
        nullableStringAdapter.toJson(writer, value.updatedAt)
        writer.name("result")
        nullableProcessingResultAdapter.toJson(writer, value.result)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.endObject()
    }
}
