/*
 * Result of one upload: the HTTP status code, the redirect target URL and the wait in milliseconds
 * that the server asks for before the next request.
 */
package transport;

import java.net.URL;

public final class HttpResponse {
    public final int code;
    public final URL redirect;
    public final long waitMillis;

    public HttpResponse(int code, URL redirect, long waitMillis) {
        this.code = code;
        this.redirect = redirect;
        this.waitMillis = waitMillis;
    }
}
