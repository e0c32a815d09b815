/*
 * Task status reply: a required success flag, with optional task and error that default to null.
 */
package com.alderel.AIPodcast.data.remote

import com.alderel.AIPodcast.data.models.ProcessingTask
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskStatusResponse(
    val success: Boolean,
    val task: ProcessingTask? = null,
    val error: String? = null
)
