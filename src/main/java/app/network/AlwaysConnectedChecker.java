/*
 * NetworkChecker whose check returns true on every call, without querying the device or the
 * network.
 */
package app.network;

public final class AlwaysConnectedChecker implements NetworkChecker
{
    @Override
    public final boolean isNetworkAvailable()
    {
        return true;
    }
}
