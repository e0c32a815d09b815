/*
 * Maps JSON to and from TaskStatusResponse with Moshi. fromJson matches the three keys by their
 * table position, hands each value to a typed adapter and records in a bitmask which optional keys
 * appeared. If both task and error were present, it calls the constructor directly; otherwise it
 * calls, by reflection, the defaults constructor cached in constructorRef, so absent fields get
 * their defaults. toJson writes success, task and error in that order.
 */
package com.alderel.AIPodcast.data.remote

import com.alderel.AIPodcast.data.models.ProcessingTask
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskStatusResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaskStatusResponse>() {
    /**
     * selectName returns an index into this table, so in the when below 0 is success, 1 is task
     * and 2 is error.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "task", "error")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    private val nullableProcessingTaskAdapter: JsonAdapter<ProcessingTask?> =
            moshi.adapter(ProcessingTask::class.java, emptySet(), "task")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<TaskStatusResponse>? = null

    override fun fromJson(reader: JsonReader): TaskStatusResponse {
        var success: Boolean? = null
        var task: ProcessingTask? = null
        var error: String? = null
        // All bits start set. Bit 1 is cleared when task is read and bit 2 when error is read,
        // while bit 0, for the required success, stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _v = booleanAdapter.fromJson(reader)
                    // A JSON null for success throws here, while an absent key is reported after
                    // the loop by missingProperty.
                    if (_v == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                    success = _v
                }
                1 -> {
                    task = nullableProcessingTaskAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared. For example, a body with success and task
        // but no error leaves mask0 at 0xfffffffb, so the reflective path runs and error takes its
        // default.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TaskStatusResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                task = task,
                error = error
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TaskStatusResponse> = this.constructorRef ?:
                    TaskStatusResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, ProcessingTask::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // mask0 selects which parameters get their defaults, and the final null fills the
            // marker parameter.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                task,
                error,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TaskStatusResponse?) {
        // Null input throws rather than writing JSON null, so wrap the adapter with nullSafe() for
        // nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("task")
        nullableProcessingTaskAdapter.toJson(writer, value_.task)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * 40 is the exact length of GeneratedJsonAdapter(TaskStatusResponse), which is 21 + 18 + 1
     * characters.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("TaskStatusResponse").append(')') }
}
