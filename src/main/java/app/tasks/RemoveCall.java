/*
 * Completes a task with FALSE after removing the entry stored under a null key in the download
 * result's listener map. The source can only receive FALSE, an ApiException built from a failed
 * status, or a thrown exception. Unlike other calls, trackPendingCall records nothing, so this
 * call never sits in the pending map.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class RemoveCall extends BaseApiCall {
    public final TaskCompletionSource completionSource;

    public RemoveCall(TaskCompletionSource completionSource) {
        super(4);
        this.completionSource = completionSource;
    }

    @Override
    public final Feature[] getRequiredFeatures(DownloadResult downloadResult) {
        // With no entry under the null key, no features are required.
        if (downloadResult.listeners.get(null) == null) {
            return null;
        }
        throw new ClassCastException();
    }

    @Override
    public final boolean shouldAutoResolveMissingFeatures(DownloadResult downloadResult) {
        // With no entry under the null key, missing features are not auto-resolved.
        if (downloadResult.listeners.get(null) == null) {
            return false;
        }
        throw new ClassCastException();
    }

    @Override
    public final void failed(Status status) {
        // The status is always wrapped in a plain ApiException, even when it carries a resolution.
        ApiException exception = new ApiException(status);
        this.completionSource.setException(exception);
    }

    @Override
    public final void trackPendingCall(Map pendingCalls, boolean flag) {
    }

    @Override
    public final void run(DownloadResult downloadResult) throws DeadObjectException {
        try {
            // Lets the compiler accept the remote-exception handlers below.
            if (false) {
                throw (DeadObjectException) null;
            }
            completeWithFalse(downloadResult);
        } catch (DeadObjectException e) {
            // Unlike other remote failures, a dead object both fails the task and is rethrown to
            // the caller.
            failed(BaseApiCall.statusFromRemoteException(e));
            throw e;
        } catch (RemoteException e2) {
            failed(BaseApiCall.statusFromRemoteException(e2));
        } catch (RuntimeException e3) {
            this.completionSource.setException(e3);
        }
    }

    public final void completeWithFalse(DownloadResult downloadResult) {
        // remove clears the null-key entry and returns it in one step, and the result must be null
        // before the task completes.
        if (downloadResult.listeners.remove(null) != null) {
            throw new ClassCastException();
        }
        TaskCompletionSource completionSource = this.completionSource;
        Boolean boolObject = Boolean.FALSE;
        // Only the first completion stores FALSE; a later one changes nothing.
        completionSource.trySetResult(boolObject);
    }

    @Override
    public final void failedWithException(Exception exc) {
        this.completionSource.setException(exc);
    }
}
