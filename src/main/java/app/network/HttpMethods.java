/*
 * Shared HttpMethod constants: an explicit GET, one built from HttpConstants.DEFAULT_METHOD_NAME,
 * and one built with a null name.
 */
package app.network;

import app.request.HttpMethod;

public abstract class HttpMethods
{
    public static final HttpMethod GET = new HttpMethod("GET");
    public static final HttpMethod DEFAULT_METHOD = new HttpMethod(HttpConstants.DEFAULT_METHOD_NAME);
    public static final HttpMethod NO_METHOD = new HttpMethod(null);
}
