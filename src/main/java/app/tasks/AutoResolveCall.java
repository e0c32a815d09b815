/*
 * Adapts a service call to a Play services task. run hands the client and a TaskCompletionSource
 * to a service holder reached through the registration, and every failure path ends on that same
 * source. The registration also supplies the required features and whether missing ones may be
 * auto-resolved. trackPendingCall records the source in a caller-supplied map until its task
 * completes.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.core.ServiceHolder;

import java.util.Map;

public final class AutoResolveCall extends BaseApiCall {
    public final TaskCompletionSource completionSource;
    public final DialogContentHolder registration;
    public final StatusExceptionMapper listener;

    public AutoResolveCall(int callType, DialogContentHolder dialogContentHolder, TaskCompletionSource completionSource, StatusExceptionMapper listener) {
        super(callType);
        this.completionSource = completionSource;
        this.registration = dialogContentHolder;
        this.listener = listener;
        // Call type 2 cannot be combined with auto-resolving missing features, so that pairing is
        // rejected at construction.
        if (callType == 2 && dialogContentHolder.autoResolveMissingFeatures) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final boolean shouldAutoResolveMissingFeatures(DownloadResult downloadResult) {
        return this.registration.autoResolveMissingFeatures;
    }

    @Override
    public final Feature[] getRequiredFeatures(DownloadResult downloadResult) {
        return this.registration.features;
    }

    @Override
    public final void failed(Status status) {
        ApiException statusExceptionForStatus;
        StatusExceptionMapper mapper = this.listener;
        // getClass() throws a NullPointerException here when no mapper was given.
        mapper.getClass();
        // A status carrying a resolution becomes a ResolvableApiException so the caller can start
        // it; otherwise a plain ApiException is used.
        if (status.hasResolution()) {
            statusExceptionForStatus = new ResolvableApiException(status);
        } else {
            statusExceptionForStatus = new ApiException(status);
        }
        TaskCompletionSource completionSource = this.completionSource;
        completionSource.setException(statusExceptionForStatus);
    }

    @Override
    public final void failedWithException(Exception exc) {
        this.completionSource.setException(exc);
    }

    @Override
    public final void run(DownloadResult downloadResult) throws DeadObjectException {
        TaskCompletionSource completionSource = this.completionSource;
        try {
            // Lets the compiler accept the remote-exception handlers below.
            if (false) {
                throw (DeadObjectException) null;
            }
            // The service holder sits two delegate levels below the registration and receives both
            // the client and the completion source.
            DialogContentHolder registration = this.registration;
            ((ServiceHolder) ((DialogContentHolder) registration.delegate).delegate).execute(downloadResult.client, completionSource);
        } catch (DeadObjectException e) {
            // A dead remote object is rethrown without touching the source, leaving the caller to
            // handle the lost connection.
            throw e;
        } catch (RemoteException e2) {
            // Other remote failures are turned into a Status and completed through failed.
            failed(BaseApiCall.statusFromRemoteException(e2));
        } catch (RuntimeException e3) {
            // Runtime errors from the service complete the task exceptionally instead of
            // propagating.
            completionSource.setException(e3);
        }
    }

    @Override
    public final void trackPendingCall(Map pendingCalls, boolean flag) {
        Boolean valueOf = flag;
        pendingCalls.put(this.completionSource, valueOf);
        TaskCompletionSource taskCompletionSource = this.completionSource;
        Task task = taskCompletionSource.getTask();
        // The entry is removed when the task completes, with the listener running on the main
        // thread, so finished calls drop out of the map.
        OnCompleteListener removalListener = completed -> pendingCalls.remove(taskCompletionSource);
        task.getClass();
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, removalListener);
    }
}
