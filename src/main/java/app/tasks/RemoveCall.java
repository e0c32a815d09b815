package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Call type 4. On success it completes with FALSE and needs no features.
 */
public final class RemoveCall extends BaseApiCall {
    public final g3.d completionSource;

    public RemoveCall(g3.d completionSource) {
        super(4);
        this.completionSource = completionSource;
    }

    @Override
    public final p2.d[] getRequiredFeatures(DownloadResult downloadResult) {
        // Proceeds only when nothing is stored under the null key; any stored value throws
        // ClassCastException.
        if (downloadResult.listeners.get(null) == null) {
            return null;
        }
        throw new ClassCastException();
    }

    @Override
    public final boolean shouldAutoResolveMissingFeatures(DownloadResult downloadResult) {
        if (downloadResult.listeners.get(null) == null) {
            return false;
        }
        throw new ClassCastException();
    }

    @Override
    public final void failed(Status status) {
        q2.d exception = new q2.d(status);
        this.completionSource.b(exception);
    }

    /**
     * Intentionally empty, so remove calls are never recorded in pendingCalls.
     */
    @Override
    public final void trackPendingCall(android.support.v4.media.g_2 pendingCalls, boolean flag) {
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
            failed(BaseApiCall.statusFromRemoteException(e));
            throw e;
        } catch (RemoteException e2) {
            failed(BaseApiCall.statusFromRemoteException(e2));
        } catch (RuntimeException e3) {
            this.completionSource.b(e3);
        }
    }

    public final void completeWithFalse(DownloadResult downloadResult) {
        // remove(null) both checks and clears the null-key entry in one step.
        if (downloadResult.listeners.remove(null) != null) {
            throw new ClassCastException();
        }
        g3.d completionSource = this.completionSource;
        Boolean boolObject = Boolean.FALSE;
        g3.h_2 task = completionSource.a;
        Object object = task.b;
        // a_4 is read and set under task.b's lock, so only the first completion stores FALSE; a
        // later one returns without notifying d.
        synchronized (object) {
            if (task.a_4) {
                return;
            }
            task.a_4 = true;
            task.c = boolObject;
        }
        ((g3.g_2) task.d).b(task);
    }

    @Override
    public final void failedWithException(Exception exc) {
        this.completionSource.b(exc);
    }
}
