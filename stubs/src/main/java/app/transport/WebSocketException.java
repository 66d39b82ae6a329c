// Stand-in for the Tubesock WebSocketException used by the database's web socket.
package app.transport;

public class WebSocketException extends RuntimeException {
    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
