package com.alderel.AIPodcast.security

import android.util.Log
import java.util.UUID

object SecurityHelper {

    // ==================== 安全参数计算 ====================

    /**
     * 计算安全请求头
     * 
     * @param path 请求路径（用于签名）
     * @param params 排序后以 & 连接的参数串，不包含path
     * @param method 请求方法 (GET/POST)
     * @return AuthHeaders
     */
    fun createAuthHeaders(path: String, params: String, method: String): AuthHeaders {
        // Wall-clock milliseconds, sent as a decimal string in the timestamp header.
        val timestamp = System.currentTimeMillis()
        // 确保path以"/"开头
        val normalizedPath = if (path.startsWith("/")) path else "/$path"

        // 生成 Nonce (UUID)
        val nonce = UUID.randomUUID().toString()

        // 签名内容: params + ":" + nonce
        val signatureInput = "$params:$nonce"
        // A failure in the native call yields an empty signature instead of throwing, and
        // validateAuthHeaders then rejects it as blank.
        val signature = try {
            generateSignature(timestamp, normalizedPath, signatureInput)
        } catch (e: Exception) {
            Log.e("SecurityHelper", "❌ 签名生成失败", e)
            ""
        } catch (e: UnsatisfiedLinkError) {
            Log.e("SecurityHelper", "❌ 签名生成失败", e)
            ""
        }

        val apiKey = try { getApiKey() } catch (e: Exception) { 
            Log.e("SecurityHelper", "❌ 获取 API Key 失败", e)
            "" 
        } catch (e: UnsatisfiedLinkError) {
            Log.e("SecurityHelper", "❌ 获取 API Key 失败", e)
            ""
        }

        // The log joins the signing inputs with colons, for example
        // "1700000000000:/feed:a=1&b=2:<nonce>".
        Log.d("SecurityHelper", "🔐 $method 签名计算(含nonce): $timestamp:$normalizedPath:$signatureInput")

        return AuthHeaders(
            apiKey = apiKey,
            timestamp = timestamp.toString(),
            signature = signature,
            nonce = nonce
        )
    }

    /**
     * 生成 GET 请求的安全参数
     * @param path 请求路径
     * @param queryParams 查询参数字符串（以 & 分隔）
     */
    fun buildAuthHeaders(path: String, queryParams: String = ""): AuthHeaders {
        // 去掉空项并排序，确保顺序一致
        val sortedParams = if (queryParams.isBlank()) {
            ""
        } else {
            // Blank pieces are dropped before sorting, so "b=2&&a=1&" and "a=1&b=2" both sign as
            // "a=1&b=2".
            queryParams.split("&").filter { !it.isBlank() }.sorted().joinToString("&")
        }
        return createAuthHeaders(path, sortedParams, "GET")
    }

    /**
     * 生成 POST 请求的安全参数
     * @param path 请求路径
     * @param bodyParams 请求体数据（用于签名）
     */
    fun buildPostAuthHeaders(path: String, bodyParams: Map<String, Any>): AuthHeaders {
        // 简单的 Map 序列化，确保顺序一致
        val sortedParams = bodyParams.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        // Keys are in natural String order and values are written with toString() without
        // escaping, so {b=2, a=1} signs as "a=1&b=2".
        return createAuthHeaders(path, sortedParams, "POST")
    }

    /**
     * 安全请求头数据类
     */
    data class AuthHeaders(
        val apiKey: String,
        val timestamp: String,
        val signature: String,
        val nonce: String
    )

    // ==================== Native 方法声明 ====================

    /**
     * 从 Native 层获取 API Key
     * 
     * @return API Key 字符串
     */
    external fun getApiKey(): String

    /**
     * 在 Native 层生成签名
     * 
     * @param timestamp 时间戳
     * @param path 请求路径
     * @param params 查询参数
     * @return 签名字符串
     */
    external fun generateSignature(timestamp: Long, path: String, params: String): String

    /**
     * 验证时间戳是否在有效范围内
     * 
     * @param timestamp 请求携带的时间戳（毫秒）
     * @param maxDriftMs 允许的最大时间偏移（毫秒）
     * @return 如果时间戳有效返回 true，否则返回 false
     */
    external fun isTimestampValid(timestamp: Long, maxDriftMs: Long): Boolean

    /**
     * 验证安全参数是否有效（基本检查）
     */
    fun validateAuthHeaders(headers: AuthHeaders): Boolean {
        if (headers.apiKey.isBlank()) {
            Log.w("SecurityHelper", "⚠️ API Key 为空")
            return false
        }
        if (headers.timestamp.isBlank()) {
            Log.w("SecurityHelper", "⚠️ Timestamp 为空")
            return false
        }
        // 检查签名非空且长度为 64
        if (headers.signature.isBlank()) {
            Log.w("SecurityHelper", "⚠️ Signature 为空")
            return false
        }
        // Only the length of 64 is checked, not which characters the signature contains.
        if (headers.signature.length != 64) {
            Log.w("SecurityHelper", "⚠️ Signature 长度不正确: ${headers.signature.length}")
            return false
        }
        return true
    }

    // ==================== 初始化 ====================

    init {
        // 加载 Native 库
        try {
            // A load failure is only logged, so the object still initializes.
            System.loadLibrary("native-security")
            Log.d("SecurityHelper", "✅ Native 安全库加载成功")
        } catch (e: UnsatisfiedLinkError) {
            Log.e("SecurityHelper", "❌ Native 安全库加载失败", e)
        }
    }
}
