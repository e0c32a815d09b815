package app.blockstore

import android.os.Binder
import com.google.android.gms.tasks.TaskCompletionSource

/** The binder the Block Store service answers on; [kind] tells which call it answers, [sink] receives the result. */
class BlockstoreCallback(val sink: TaskCompletionSource<Any?>, val kind: Int) : Binder()
