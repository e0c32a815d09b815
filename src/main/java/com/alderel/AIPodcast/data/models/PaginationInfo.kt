package com.alderel.AIPodcast.data.models

/**
 * 分页信息。
 */
data class PaginationInfo(
    val page: Int? = null,
    val limitPerPage: Int? = null,
    val total: Int? = null,
    val returned: Int? = null,
    val hasMore: Boolean? = null,
    val maxTotal: Int? = null,
    val maxPages: Int? = null,
)
