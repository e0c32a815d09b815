/*
 * Holds one processing task as decoded from JSON, keeping its status as raw text that is mapped to
 * an enum when read.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProcessingTask(
    val id: String,
    val status: String, // "pending", "processing", "completed", "failed"
    val progress: Int,
    val currentStep: String,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val result: ProcessingResult? = null,
    val error: String? = null
) {
    /**
     * Matching ignores case, so "Completed" gives COMPLETED, and any unrecognised status falls
     * back to PENDING instead of failing.
     */
    val taskStatus: TaskStatus
        get() = when (status.lowercase()) {
            "pending" -> TaskStatus.PENDING
            "processing" -> TaskStatus.PROCESSING
            "completed" -> TaskStatus.COMPLETED
            "failed" -> TaskStatus.FAILED
            else -> TaskStatus.PENDING
        }
}
