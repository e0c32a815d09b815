package app.binder

import android.os.IBinder
import android.os.IInterface

/** The client side of a remote service interface: its binder and its interface descriptor. */
open class BaseProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) : IInterface {
    override fun asBinder(): IBinder = remote
}
