/*
 * Unchecked exception that carries a numeric error code along with its message, read back through
 * getErrorCode.
 */
package app.login.error;

public class AuthException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private int errorCode;

    public AuthException(int netErrorCode, String message) {
        super(message);
        this.errorCode = netErrorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

}
