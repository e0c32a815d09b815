package app.blockstore

import android.os.IBinder
import android.os.Parcel
import app.binder.BaseProxy

/** The remote Block Store service; [send] makes a one-way call with a filled parcel, then recycles it. */
class BlockstoreService(remote: IBinder) :
    BaseProxy(remote, "com.google.android.gms.auth.blockstore.internal.IBlockstoreService") {
    fun send(parcel: Parcel, code: Int) {
        try {
            remote.transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
    }
}
