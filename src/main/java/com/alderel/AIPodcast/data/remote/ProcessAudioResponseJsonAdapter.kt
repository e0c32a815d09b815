/*
 * Converts between JSON objects and ProcessAudioResponse using Moshi. fromJson matches each key by
 * its position in a fixed name table, hands the value to a per-type adapter, and records in a
 * bitmask which optional keys appeared. Once the object closes, the mask decides between calling
 * the primary constructor directly and calling, by reflection, the Kotlin defaults constructor,
 * which fills absent fields with their declared defaults. That reflected constructor is looked up
 * once and kept in constructorRef for later calls. toJson writes the same ten keys back in table
 * order.
 */
package com.alderel.AIPodcast.data.remote

import com.alderel.AIPodcast.data.models.ProcessingResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProcessAudioResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProcessAudioResponse>() {
    /**
     * fromJson depends on this index order, because selectName returns the position of a matched
     * key, so 0 is success and 9 is message. Reordering these names without reordering the when
     * branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "taskId", "fromCache",
            "status", "progress", "currentStep", "result", "completedAt", "error", "message")

    /**
     * Reads success as a primitive boolean, so a JSON null for it is rejected in fromJson rather
     * than read as false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    /**
     * One adapter serves every nullable String field: taskId, status, currentStep, completedAt,
     * error and message. The last argument only names the field in Moshi error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "taskId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "fromCache")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "progress")

    private val nullableProcessingResultAdapter: JsonAdapter<ProcessingResult?> =
            moshi.adapter(ProcessingResult::class.java, emptySet(), "result")

    @Volatile
    private var constructorRef: Constructor<ProcessAudioResponse>? = null

    override fun fromJson(reader: JsonReader): ProcessAudioResponse {
        var success: Boolean? = null
        var taskId: String? = null
        var fromCache: Boolean? = null
        var status: String? = null
        var progress: Int? = null
        var currentStep: String? = null
        var result: ProcessingResult? = null
        var completedAt: String? = null
        var error: String? = null
        var message: String? = null
        // Bit n stands for constructor parameter n. Starting at -1 sets every bit, and each
        // optional key that is found clears its bit, so any bit still set marks a parameter that
        // should take its default. success is parameter 0, and its bit is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values and ignored, so extra
                    // fields in the body do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _v = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for success throws here, while a missing success key
                    // is reported after the loop instead.
                    if (_v == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                    success = _v
                }
                1 -> {
                    taskId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null and
                    // an absent key both end up as null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    fromCache = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    progress = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    currentStep = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    result = nullableProcessingResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    completedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffc01 is -1 with bits 1 to 9 cleared, which means all nine optional keys were
        // present. For example, a body with only success and taskId leaves mask0 at 0xfffffffd, so
        // the reflective branch runs and fields 2 to 9 take their defaults.
        if (mask0 == 0xfffffc01.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProcessAudioResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                taskId = taskId,
                fromCache = fromCache,
                status = status,
                progress = progress,
                currentStep = currentStep,
                result = result,
                completedAt = completedAt,
                error = error,
                message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ProcessAudioResponse> = this.constructorRef ?:
                    ProcessAudioResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, ProcessingResult::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stores the constructor that was found, so later parses skip
                // getDeclaredConstructor.
                this.constructorRef = it }
            // The arguments follow the declared parameter order, then mask0 marks which of them to
            // replace with defaults, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                taskId,
                fromCache,
                status,
                progress,
                currentStep,
                result,
                completedAt,
                error,
                message,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of being written as JSON null, so callers that need null must go
     * through nullSafe(). Every key is written in table order, and with Moshi's default writer
     * settings, null-valued keys such as an absent taskId are left out of the output.
     */
    override fun toJson(writer: JsonWriter, value_: ProcessAudioResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("taskId")
        nullableStringAdapter.toJson(writer, value_.taskId)
        writer.name("fromCache")
        nullableBooleanAdapter.toJson(writer, value_.fromCache)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("progress")
        nullableIntAdapter.toJson(writer, value_.progress)
        writer.name("currentStep")
        nullableStringAdapter.toJson(writer, value_.currentStep)
        writer.name("result")
        nullableProcessingResultAdapter.toJson(writer, value_.result)
        writer.name("completedAt")
        nullableStringAdapter.toJson(writer, value_.completedAt)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * 42 is the exact length of GeneratedJsonAdapter(ProcessAudioResponse), which is 21 + 20 + 1
     * characters, so the builder never has to grow.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ProcessAudioResponse").append(')') }
}
