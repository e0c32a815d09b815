/*
 * Keeps one shared copy of the subscription, quota, quota owner and plan list in state flows, and
 * refreshes them through suspend network calls that log failures and keep the previous value.
 * Before refreshQuota asks for quota, it works out a billing cycle from the cached subscription.
 * If the cache has no cycle, it fetches the subscription, waits at most 5000 ms, and works out the
 * cycle again. If there is still no cycle, it skips the quota request. Separate mutexes make
 * subscription fetches wait for each other and quota refreshes wait for each other.
 */
package app.playback2

import android.util.Log

import app.data.remote.ApiClient

import com.alderel.AIPodcast.data.models.SubscriptionData
import com.alderel.AIPodcast.data.models.WeChatPlanInfo
import com.alderel.AIPodcast.data.models.QuotaUsage
import com.alderel.AIPodcast.data.models.WeChatUnifiedOrderRequest
import com.alderel.AIPodcast.data.models.WeChatUnifiedOrderResponse

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

import java.util.Date

object SubscriptionRepository {
    private const val TAG = "SubscriptionRepo"

    /**
     * refreshQuota can call fetchSubscription while it holds quotaMutex, but fetchSubscription
     * never takes quotaMutex. So when both locks are held, quotaMutex is always taken first.
     */
    private val subscriptionMutex = Mutex()
    private val quotaMutex = Mutex()

    // ========== 订阅状态与配额 ==========
    // 以 Flow 存储订阅与配额相关状态，并各自提供只读视图。
    val subscriptionFlow: MutableStateFlow<SubscriptionData?> = MutableStateFlow(null)
    val subscription: StateFlow<SubscriptionData?> = subscriptionFlow
    val quotaFlow: MutableStateFlow<QuotaUsage?> = MutableStateFlow(null)
    val quota: StateFlow<QuotaUsage?> = quotaFlow
    /**
     * refreshQuota sets this to null when it starts and sets it to the userId only after it stores
     * a new quota. A null value means the cached quota was not confirmed by the latest refresh.
     * That quota may be old or may belong to another user.
     */
    val quotaUserIdFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    val quotaUserId: StateFlow<String?> = quotaUserIdFlow
    val plansFlow: MutableStateFlow<List<WeChatPlanInfo>> = MutableStateFlow(emptyList())
    val plans: StateFlow<List<WeChatPlanInfo>> = plansFlow

    /**
     * 根据订阅信息解析配额周期（cycle）与用户类型（userType）。
     *
     * - 订阅有效：优先返回服务端周期与类型（lower-case）。
     * - 免费/过期：使用服务端返回的周期与类型；若缺失则兜底为 free 且周期为 0。
     *
     * 该函数只做本地推导，不触发网络。
     */
    private fun resolveCycle(): Triple<Long, Long, String> {
        // The subscription counts as valid only if status is exactly "active" and cycleEndTime is
        // later than now. A null cycleEndTime is treated as 0, so that subscription is not valid.
        val now = System.currentTimeMillis()
        val sub = subscriptionFlow.value
        val isSubscriptionValid = sub != null && sub.status == "active" && (sub.cycleEndTime ?: 0L) > now

        Log.d(
            "SubscriptionRepo",
            "🔄 resolveCycleAndType: sub存在=${sub != null}, " +
                "status=${sub?.status}, " +
                "cycleStartTime=${sub?.cycleStartTime}, " +
                "cycleEndTime=${sub?.cycleEndTime}, " +
                "userType=${sub?.userType}, " +
                "isActive=$isSubscriptionValid"
        )

        // Branches 1 and 2 return the same timestamps and differ only in how the type is chosen.
        // For example, an active, unexpired subscription with a blank userType fails branch 1,
        // reaches branch 2 and gets "free".
        when {
            isSubscriptionValid && sub?.cycleStartTime != null && sub.cycleEndTime != null &&
                !sub.userType.isNullOrBlank() -> {
                Log.i(
                    "SubscriptionRepo",
                    "✅ 分支1: 会员有效，使用服务端周期"
                )
                // Example: status "active", end one day from now, userType "VIP" gives (start,
                // end, "vip").
                return Triple(
                    sub.cycleStartTime!!,
                    sub.cycleEndTime!!,
                    sub.userType!!.lowercase()
                )
            }
            // This branch ignores status and expiry, so an expired or inactive subscription still
            // supplies its server cycle here.
            sub?.cycleStartTime != null && sub?.cycleEndTime != null -> {
                Log.i(
                    "SubscriptionRepo",
                    "✅ 分支2: 服务端已计算周期（免费用户或过期会员）"
                )
                // A null, empty or whitespace-only userType becomes "free".
                val type = sub.userType?.lowercase().orEmpty().ifBlank { "free" }
                return Triple(sub.cycleStartTime!!, sub.cycleEndTime!!, type)
            }
            else -> {
                Log.w(
                    "SubscriptionRepo",
                    "⚠️ 分支3: 未获取到服务端订阅周期（cycleStartTime=${sub?.cycleStartTime}, cycleEndTime=${sub?.cycleEndTime}），返回空窗口，请先拉取 /subscription 接口"
                )
                // The (0, 0) window is a marker. ensureBillingCycle reads it as "cycle not ready"
                // and never sends it to the quota API.
                return Triple(0L, 0L, "free")
            }
        }
    }

    // ========== 网络调用 ==========
    // 统一下单接口，失败或异常时返回 null。
    suspend fun createUnifiedOrder(userId: String, planId: String): WeChatUnifiedOrderResponse? {
        return try {
            // A successful HTTP response can still return a null body. Callers get null in that
            // case as well as on HTTP errors and exceptions.
            val response = app.data.remote.ApiClient.api.createWeChatUnifiedOrder(
                WeChatUnifiedOrderRequest(userId = userId, plan = planId)
            )
            if (response.isSuccessful) {
                response.body()
            } else {
                Log.w(
                    TAG,
                    "统一下单失败: http=${response.code()}"
                )
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "统一下单异常", e)
            null
        }
    }

    /**
     * 确保配额查询前拿到订阅周期。
     *
     * - 如果本地 resolveCycle() 已经有有效 cycle，直接返回。
     * - 否则先等待刷新订阅接口（最多 timeout），并再次解析。
     * - 返回 null 表示周期仍未就绪，调用方需跳过配额请求。
     */
    private suspend fun ensureBillingCycle(userId: String): Triple<Long, Long, String>? {
        val bootstrap = resolveCycle()
        // The cached cycle is reused only when both bounds are positive. A cycle from branch 2
        // with a start of 0 therefore triggers a fetch.
        if (bootstrap.first > 0L && bootstrap.second > 0L) {
            Log.i(TAG, "✅ 配额查询直接复用现有订阅周期")
            return bootstrap
        }

        Log.i(TAG, "⏳ 配额查询前订阅周期未就绪，先请求 /subscription")
        // The result is null when the 5000 ms limit runs out. It is also null when the fetch
        // finishes but the cached subscription is still null.
        val sub = withTimeoutOrNull(5000L) {
            fetchSubscription(userId)
        }
        if (sub == null) {
            Log.w(TAG, "⚠️ 刷新订阅超时: userId=$userId, timeoutMs=5000")
        }

        // The cycle is read again from subscriptionFlow rather than from the fetch result, so the
        // same branch rules decide it. A fetch that finished in time will already have updated the
        // flow.
        val resolvedCycle = resolveCycle()
        val hasCycle = resolvedCycle.first > 0L && resolvedCycle.second > 0L
        return if (hasCycle) {
            Log.i(TAG, "✅ 配额查询在刷新订阅后拿到有效周期")
            resolvedCycle
        } else {
            Log.w(TAG, "⚠️ 刷新订阅后仍未拿到有效周期: userId=$userId")
            null
        }
    }

    // 获取套餐列表（失败时回退本地缓存）。
    suspend fun fetchPlans(): List<WeChatPlanInfo> {
        // The cache is replaced only when the response reports success and the plan list is not
        // empty. Every other outcome returns the previous cache, which starts as an empty list.
        try {
            val response = ApiClient.api.getWeChatPayPlans()
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.success == true && body.plans.isNotEmpty()) {
                    plansFlow.value = body.plans
                    return plansFlow.value
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "获取微信支付档位失败，使用本地兜底", e)
        }
        return plansFlow.value
    }

    // 拉取配额（加锁串行 + cycle 未就绪时跳过请求，避免传 0）。
    suspend fun refreshQuota(userId: String): QuotaUsage? {
        quotaMutex.withLock {
            // Clearing the owner first means that a skipped request or a failed request leaves the
            // quota without a confirmed owner.
            quotaUserIdFlow.value = null

            // This can wait up to 5000 ms while holding quotaMutex, so other refreshQuota callers
            // wait during that time.
            val cycle = ensureBillingCycle(userId)
            if (cycle == null) {
                Log.w(
                    TAG,
                    "⚠️ 本次跳过 /user-quota：5秒内仍未拿到有效订阅周期，保留当前 quota 缓存"
                )
            }

            if (cycle != null) {
                // 使用 resolveCycle 规则产出的 cycle 与 userType（会员优先/否则服务端周期）
                val (start, end, type) = cycle
                Log.i(
                    TAG,
                    "🔍 准备查询用户配额: userId=$userId, userType=$type, " +
                        "cycleStart=$start (${Date(start)}), " +
                        "cycleEnd=$end (${Date(end)})"
                )
                try {
                    val response = ApiClient.api.getUserQuota(
                        userId = userId,
                        userType = type,
                        cycleStartTime = start,
                        cycleEndTime = end
                    )
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            // The quota and its owner are written together only when the response
                            // reports success and includes usage data. Otherwise the quota cache
                            // keeps its old value.
                            if (body.success && body.quotaUsage != null) {
                                quotaFlow.value = body.quotaUsage
                                quotaUserIdFlow.value = userId
                                Log.i(
                                    TAG,
                                    "✅ 配额获取成功: totalQuota=${body.quotaUsage.totalQuota}, usedQuota=${body.quotaUsage.usedQuota}, remainingQuota=${body.quotaUsage.remainingQuota}"
                                )
                            } else {
                                Log.w(TAG, "额度接口返回失败: ${body.error}")
                            }
                        }
                    } else {
                        Log.w(TAG, "获取额度失败: http=${response.code()}")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "获取额度异常", e)
                }
            }
            // The cached quota is returned even if the request was skipped or failed. Callers
            // should compare quotaUserId with the userId to tell whether the value is fresh.
            return quotaFlow.value
        }
    }

    // 加载订阅并缓存（加锁串行）。
    suspend fun fetchSubscription(userId: String): SubscriptionData? {
        // Concurrent callers run one at a time, and each one still makes its own request.
        subscriptionMutex.withLock {
            try {
                Log.i(TAG, "🔍 开始获取订阅状态: userId=$userId")
                val response = ApiClient.api.getSubscription(userId)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        Log.w(TAG, "订阅接口返回空 body")
                    } else if (body.success) {
                        // A successful response whose data is null clears the cached subscription.
                        // After that, resolveCycle falls to branch 3.
                        subscriptionFlow.value = body.data
                        Log.i(
                            TAG,
                            "✅ 订阅状态获取成功: status=${body.data?.status}, userType=${body.data?.userType}, cycleStartTime=${body.data?.cycleStartTime} (${body.data?.cycleStartTime?.let { Date(it) } ?: "null"}), cycleEndTime=${body.data?.cycleEndTime} (${body.data?.cycleEndTime?.let { Date(it) } ?: "null"}), source=${body.data?.source}"
                        )
                    } else {
                        Log.w(TAG, "订阅接口返回失败: ${body.error}")
                    }
                } else {
                    Log.w(TAG, "获取订阅状态失败: http=${response.code()}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取订阅状态异常", e)
            }
            // The cached subscription is returned whether or not this call succeeded, so a
            // non-null result may be older than this call.
            return subscriptionFlow.value
        }
    }
}
