/*
 * Carries the result of a failed old-API request: which request id failed, and the HTTP status, or
 * 0 when no status was received.
 */
package net.bravatec.services;

/**
 * The answer of a failed old-API request, sent as message 6: the failed request id and the HTTP
 * code of the answer, 0 when no answer arrived.
 */
public class AppMakerError {
    private final int what;
    /**
     * A value of 0 means the request failed without a status, such as a lost connection, a timeout
     * or an unparsable body.
     */
    private final int httpCode;

    public AppMakerError(int what, int httpCode) {
        this.what = what;
        this.httpCode = httpCode;
    }

    public int getWhat() {
        return what;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
