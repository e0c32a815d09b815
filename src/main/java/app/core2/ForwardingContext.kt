package app.core2

import kotlin.coroutines.CoroutineContext

/** The [ForwardingCoroutineContext] that plus and minusKey return. */
class ForwardingContext(delegate: CoroutineContext) : ForwardingCoroutineContext(delegate)
