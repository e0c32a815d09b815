/*
 * Declares a client contract built on Google Play services types: starting and ending a
 * connection, reporting its state, features, endpoint, scopes and version, and taking account,
 * sign-in settings and callbacks.
 */
package app.gms;

import app.core.ServiceHolder;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.BaseGmsClient.SignOutCallbacks;

import java.util.Set;

public interface ApiClient {
    void beginConnect();

    void disconnect();

    Feature[] getFeatures();

    String getEndpoint();

    Set getScopes();

    int getVersion();

    boolean isConnected();

    boolean isConnecting();

    void setAccountName(String name);

    void setResultCallback(SignOutCallbacks callback);

    void setSignInOptions(ServiceHolder clientSettings);

    /**
     * Takes an account accessor together with the scopes to use.
     */
    void connectWith(IAccountAccessor params, Set scopes);

    boolean requiresSignIn();
}
