/*
 * Runs when a WebSocket opens. It cancels the client's timeout task, marks the client as opened,
 * logs the open if logging is enabled and then calls clearPending.
 */
package app.websocket;

public class OpenedTask implements Runnable {
    public final WebSocketClient.WebSocketConnectionListener connection;

    public OpenedTask(WebSocketClient.WebSocketConnectionListener connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // The timeout is cancelled before opened is set and before clearPending runs.
        this.connection.client.timeoutTask.cancel(false);

        // WebSocket is open
        connection.client.opened = true;
        if (connection.client.logger.isEnabled()) {
            connection.client.logger.log("websocket opened", null);
        }

        connection.client.clearPending();
    }
}
