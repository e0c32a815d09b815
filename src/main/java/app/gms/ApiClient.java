package app.gms;

import app.core.ServiceHolder;
import app.gms.common.Feature;
import app.gms.internal.ConnectionParams;
import app.gms.internal.ConnectionResult;

import java.util.Set;

/**
 * Contract for a connectable API client: lifecycle, feature and scope queries, and sign-in setup.
 */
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

    void setResultCallback(ConnectionResult callback);

    void setSignInOptions(ServiceHolder clientSettings);

    /**
     * Connects with the given parameters and the requested scopes.
     */
    void connectWith(ConnectionParams params, Set scopes);

    boolean requiresSignIn();
}
