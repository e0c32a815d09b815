package app.playback2

/**
 * 不做任何事的挂起 lambda。
 */
class NoOpSuspendLambda {
    /**
     * Returns at once without suspending, for callers that require a suspend block.
     */
    suspend operator fun invoke() {
        // NoOp - 空函数实现
    }
}
