/*
 * Holds a chapter title and start time, with an optional chineseStart.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Chapter(
    val title: String,
    val start: Double,
    val chineseStart: Double? = null
)
