package com.alderel.AIPodcast.data.remote

import com.alderel.AIPodcast.data.models.ProcessingResult
import com.squareup.moshi.JsonClass

// ============================================
// 响应 Models
// ============================================

@JsonClass(generateAdapter = true)
data class ProcessAudioResponse(
    val success: Boolean,
    val taskId: String? = null,
    val fromCache: Boolean? = null,
    val status: String? = null,
    val progress: Int? = null,
    val currentStep: String? = null,
    val result: ProcessingResult? = null,
    val completedAt: String? = null,
    val error: String? = null,
    val message: String? = null
)
