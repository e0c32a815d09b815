package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

// 处理结果
@JsonClass(generateAdapter = true)
data class ProcessingResult(
    val chineseAudioUrl: String,
    val timingSyncUrl: String,
    val fullMappingUrl: String,
    val statsUrl: String? = null,
    val originalAudioUrl: String? = null,
    val chaptersUrl: String? = null,
    val articleMarkdownUrl: String? = null,
    val articleTitle: String? = null
)
