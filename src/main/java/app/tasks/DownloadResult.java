package app.tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * One connection to a Play services client, as the calls here see it: the client they run against and its
 * registered listeners.
 */
public final class DownloadResult {
    public final Object client;
    public final Map listeners = new HashMap();

    public DownloadResult(Object client) {
        this.client = client;
    }
}
