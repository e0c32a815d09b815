/*
 * Lists the two audio language choices, each with its own display label.
 */
package com.alderel.AIPodcast.data.models

enum class AudioLanguage(val displayName: String) {
    ORIGINAL("原文"),
    CHINESE("中文")
}
