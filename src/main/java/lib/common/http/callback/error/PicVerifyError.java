package lib.common.http.callback.error;

/**
 * Failure handed to PicVerifyListener.onError: a code and a readable message.
 */
public class PicVerifyError {
    public int code;
    public String message;

    public PicVerifyError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
