package lib.http.core.error;

/**
 * Error code and message read from an API answer (LoginUtils.parseApiResponse).
 */
public class ErrorInfo {
    public int code;
    public String message;
}
