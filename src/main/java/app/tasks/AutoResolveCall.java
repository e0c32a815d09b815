package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.core.ServiceHolder;

import java.util.Map;

/**
 * Runs a call through the service held by the registration; its required features and auto-resolve
 * flag both come from that registration, and every outcome is passed to completionSource.
 */
public final class AutoResolveCall extends BaseApiCall {
    public final g3.d completionSource;
    public final DialogContentHolder registration;
    public final p2.j listener;

    public AutoResolveCall(int callType, DialogContentHolder dialogContentHolder, g3.d completionSource, p2.j listener) {
        super(callType);
        this.completionSource = completionSource;
        this.registration = dialogContentHolder;
        this.listener = listener;
        // Call type 2 combined with the auto-resolve flag is rejected at construction, so such a
        // call never exists.
        if (callType == 2 && dialogContentHolder.autoResolveMissingFeatures) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final boolean shouldAutoResolveMissingFeatures(DownloadResult downloadResult) {
        return this.registration.autoResolveMissingFeatures;
    }

    @Override
    public final p2.d[] getRequiredFeatures(DownloadResult downloadResult) {
        return this.registration.features;
    }

    @Override
    public final void failed(Status status) {
        q2.d statusExceptionForStatus;
        p2.j mapper = this.listener;
        mapper.getClass();
        // A status with a non-null c_2 is wrapped as q2.j, any other status as q2.d.
        if (status.c_2 != null) {
            statusExceptionForStatus = new q2.j(status);
        } else {
            statusExceptionForStatus = new q2.d(status);
        }
        g3.d completionSource = this.completionSource;
        completionSource.b(statusExceptionForStatus);
    }

    @Override
    public final void failedWithException(Exception exc) {
        this.completionSource.b(exc);
    }

    @Override
    public final void run(DownloadResult downloadResult) throws DeadObjectException {
        g3.d completionSource = this.completionSource;
        try {
            // Lets the compiler accept the remote-exception handlers below.
            if (false) {
                throw (DeadObjectException) null;
            }
            DialogContentHolder registration = this.registration;
            ((ServiceHolder) ((DialogContentHolder) registration.delegate).delegate).execute(downloadResult.client, completionSource);
        } catch (DeadObjectException e) {
            throw e;
        } catch (RemoteException e2) {
            failed(BaseApiCall.statusFromRemoteException(e2));
        } catch (RuntimeException e3) {
            completionSource.b(e3);
        }
    }

    @Override
    public final void trackPendingCall(android.support.v4.media.g_2 pendingCalls, boolean flag) {
        Boolean valueOf = flag;
        ((Map) pendingCalls.d).put(this.completionSource, valueOf);
        g3.d taskCompletionSource = this.completionSource;
        g3.h_2 task = taskCompletionSource.a;
        android.support.v4.media.g_2 removalListener = new android.support.v4.media.g_2(22, pendingCalls, false, taskCompletionSource);
        task.getClass();
        a2.r executor = g3.e_2.a;
        g3.f completeListener = new g3.f(executor, removalListener);
        ((g3.g_2) task.d).a(completeListener);
        task.i();
    }
}
