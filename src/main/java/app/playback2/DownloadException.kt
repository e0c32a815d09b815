package app.playback2

import java.io.IOException

/**
 * 下载资源时服务器返回异常 HTTP 状态码。
 */
class DownloadException(
    val statusCode: Int,
    val resourceName: String
) : IOException("下载 $resourceName 失败：HTTP $statusCode")
