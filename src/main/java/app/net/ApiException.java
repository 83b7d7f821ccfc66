package app.net;

/**
 * A failed request: the server's code and msg, or -1 and the local cause (network, HTTP status,
 * unreadable answer).
 */
public class ApiException extends RuntimeException {
    public int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
