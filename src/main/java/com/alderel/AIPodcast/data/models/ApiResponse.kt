package com.alderel.AIPodcast.data.models

/**
 * 通用API响应数据类
 */
data class ApiResponse<T>(
    val success: Boolean,
    val data: T,
    val pagination: PaginationInfo? = null,
    val error: String? = null
)
