/*
 * Unchecked billing error with a response code; the constructors that take no code set it to
 * Integer.MAX_VALUE.
 */
package billing;

import java.util.Locale;

public class IabException extends RuntimeException {
    
    public static final int UNKNOWN_RESPONSE_CODE = Integer.MAX_VALUE;
    public final int responseCode;
    
    public IabException(Exception e) {
        super(e);
        responseCode = UNKNOWN_RESPONSE_CODE;
    }
    
    public IabException(String message) {
        super(message);
        responseCode = UNKNOWN_RESPONSE_CODE;
    }
    
    public IabException(String message, int responseCode) {
        // For example, message "Query failed" with code 6 becomes "Query failed Response code:6".
        super(String.format(Locale.getDefault(), "%s Response code:%d", message, responseCode));
        this.responseCode = responseCode;
    }
}
