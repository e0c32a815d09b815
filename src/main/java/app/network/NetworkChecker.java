/*
 * Contract for asking whether a network is available; DEFAULT is a shared AlwaysConnectedChecker,
 * which answers true.
 */
package app.network;

public interface NetworkChecker
{
    final AlwaysConnectedChecker DEFAULT =
        new AlwaysConnectedChecker();

    public abstract boolean isNetworkAvailable();
}
