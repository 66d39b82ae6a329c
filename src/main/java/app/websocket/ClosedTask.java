/*
 * Runs when a WebSocket connection closes: it logs the close if the client's logger is enabled,
 * then cleans up the client.
 */
package app.websocket;

public class ClosedTask implements Runnable {

    public final WebSocketClient.WebSocketConnectionListener connection;

    public ClosedTask(final WebSocketClient.WebSocketConnectionListener connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (this.connection.client.logger.isEnabled()) {
            this.connection.client.logger.log("closed", null);
        }
        // Cleanup runs whether or not logging is enabled.
        WebSocketClient.cleanup(this.connection.client);
    }
}
