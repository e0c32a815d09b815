/*
 * Each constant's Json name equals its value string, so JSON and code see identical lowercase
 * status text.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

enum class TaskStatus(val value: String) {
    @Json(name = "pending")
    PENDING("pending"),

    @Json(name = "processing")
    PROCESSING("processing"),

    @Json(name = "completed")
    COMPLETED("completed"),

    @Json(name = "failed")
    FAILED("failed")
}
