/*
 * Answers NetworkChecker by asking the ConnectivityManager it was given for the active network's
 * capabilities, and reports whether they include internet access. Each call queries afresh and
 * nothing is cached. The platform requires the ACCESS_NETWORK_STATE permission for these calls.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class ConnectivityNetworkChecker implements NetworkChecker
{
    public final ConnectivityManager connectivityManager;

    public ConnectivityNetworkChecker(
        ConnectivityManager connectivityManager)
    {
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager =
            this.connectivityManager;
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities =
            connectivityManager.getNetworkCapabilities(network);
        // With no active network, or no capabilities known for it, capabilities is null and the
        // result is false.
        return capabilities != null &&
            capabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
