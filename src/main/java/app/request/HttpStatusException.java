/*
 * An IOException carrying an HTTP error status; the code is also put before the message, so 404
 * with "Not Found" reads "404 Not Found".
 */
package app.request;

import java.io.IOException;

/**
 * An HTTP response with an error status.
 */
public class HttpStatusException extends IOException {
    private final int statusCode;

    public HttpStatusException(String message, int statusCode) {
        super(statusCode + " " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
