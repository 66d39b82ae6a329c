/*
 * Handles one incoming text frame on a listener's client. Between messages it reads a frame count
 * or treats the text as a whole message; within a message it appends the text. For example "2",
 * "ab", "cd" delivers "abcd".
 */
package app.websocket;

public class IncomingFrameTask implements Runnable {

    public final WebSocketClient.WebSocketConnectionListener connection;
    public final String text;

    public IncomingFrameTask(final WebSocketClient.WebSocketConnectionListener connection, final String text) {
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
            // If a message is still being received after clearPending, the text skips the frame
            // count check and goes straight to appendFrame.
            if (client.frameBuffer == null) {
                // A short numeric text is passed to startMessage as a frame count instead of being handled.
                boolean parsed = false;
                // At most six characters, so the parse cannot overflow int. Zero or a negative
                // number is consumed without starting a message.
                if (text.length() <= 6) {
                    try {
                        // For example "3" starts a three-frame message, while "abc" or "1234567"
                        // falls through to the code below.
                        int frameCount = Integer.parseInt(text);
                        if (frameCount > 0) {
                            client.startMessage(frameCount);
                        }
                        parsed = true;
                    } catch (NumberFormatException exception) {
                    }
                }
                if (parsed) {
                    return;
                }
                // Text that is not a short number is a one-frame message, so appendFrame delivers
                // it at once.
                client.startMessage(1);
            }
            // Inside a message, even numeric text is payload.
            client.appendFrame(text);
        }
    }
}
