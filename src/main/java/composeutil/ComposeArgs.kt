package composeutil

/** Helpers for Java written like Compose compiler output (the routers of app.login). */
object ComposeArgs {
    /**
     * The parameter checks a composable NavHost destination lambda makes on entry: its
     * AnimatedContentScope receiver and its NavBackStackEntry must not be null. Returns the
     * caller's change flags unchanged, for traceEventStart and the callee.
     */
    @JvmStatic
    fun changed(changed: Int, receiver: Any?, receiverName: String, argument: Any?, argumentName: String): Int {
        checkNotNull(receiver) { "Parameter specified as non-null is null: $receiverName" }
        checkNotNull(argument) { "Parameter specified as non-null is null: $argumentName" }
        return changed
    }
}
