package app.websocket;

public class DelayParseTask implements Runnable {

    public final WebSocketClient.WebSocketConnectionListener connection;
    public final String text;

    public DelayParseTask(final WebSocketClient.WebSocketConnectionListener connection, final String text) {
        this.connection = connection;
        this.text = text;
    }

    @Override
    public void run() {
        WebSocketClient client = connection.client;
        String text = this.text;
        // Nothing runs once the client is closed.
        if (!client.closed) {
            client.clearPending();
            // If a task is still pending after clearPending, the text skips the delay check and
            // goes straight to handleMessage.
            if (client.pendingTask == null) {
                // A short numeric text is passed to scheduleRetry instead of being handled.
                boolean parsed = false;
                // At most six characters, so the parse cannot overflow int. Zero or a negative
                // number is consumed without scheduling a retry.
                if (text.length() <= 6) {
                    try {
                        int delay = Integer.parseInt(text);
                        if (delay > 0) {
                            client.scheduleRetry(delay);
                        }
                        parsed = true;
                    } catch (NumberFormatException exception) {
                    }
                }
                if (parsed) {
                    return;
                }
                client.scheduleRetry(1);
            }
            client.handleMessage(text);
        }
    }
}
