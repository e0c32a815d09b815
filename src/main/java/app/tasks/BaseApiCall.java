package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Map;

/**
 * A call queued for a connected Play services client (AutoResolveCall, RemoveCall): it names the features it needs,
 * runs against the connection, and reports failures to its caller.
 */
public abstract class BaseApiCall {
    public final int callType;

    public BaseApiCall(int callType) {
        this.callType = callType;
    }

    public static Status statusFromRemoteException(RemoteException e) {
        return new Status(CommonStatusCodes.REMOTE_EXCEPTION, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
    }

    public abstract Feature[] getRequiredFeatures(DownloadResult downloadResult);

    public abstract boolean shouldAutoResolveMissingFeatures(DownloadResult downloadResult);

    public abstract void failed(Status status);

    public abstract void failedWithException(Exception exc);

    public abstract void run(DownloadResult downloadResult) throws DeadObjectException;

    public abstract void trackPendingCall(Map pendingCalls, boolean flag);
}
