/*
 * Collects the frames of one message and passes the joined text to onMessage, and on close cancels
 * the connect timeout once. startMessage must run before appendFrame, since appendFrame writes to
 * frameBuffer.
 */
package app.websocket;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.function.Consumer;

/**
 * The database's web socket: joins messages sent in several text frames and stops its connect
 * timeout once the socket opens or closes. The socket's events reach it through the tasks of this
 * package.
 */
public class WebSocketClient {
    public final Logger logger = new Logger();
    public boolean opened;
    public boolean closed;
    /** Frames of the message being received, null between messages. */
    public StringBuilder frameBuffer;
    /** The connect timeout, given by the caller that started the connection. */
    public final Future<?> timeoutTask;

    private final Consumer<String> onMessage;
    /**
     * Frames still expected in the current message; startMessage sets it and appendFrame counts it
     * down.
     */
    private int framesLeft;

    public WebSocketClient(Future<?> timeoutTask, Consumer<String> onMessage) {
        this.timeoutTask = timeoutTask;
        this.onMessage = onMessage;
    }

    /** Called on each event of an open socket; this client keeps no timer between messages. */
    public void clearPending() {
    }

    /** Starts a message of the given number of frames. */
    public void startMessage(int frames) {
        framesLeft = frames;
        frameBuffer = new StringBuilder();
    }

    /** Adds a frame to the message; the last one hands the whole message on. */
    public void appendFrame(String frame) {
        frameBuffer.append(frame);
        // With startMessage(3), the third append brings the count to zero and delivers the joined
        // text.
        if (--framesLeft == 0) {
            String message = frameBuffer.toString();
            // The buffer is cleared so that the next frame is read again as a count or a single
            // message.
            frameBuffer = null;
            onMessage.accept(message);
        }
    }

    public static void cleanup(WebSocketClient client) {
        // The closed flag makes repeated calls do nothing, so the timeout is cancelled only once.
        if (client.closed) return;
        client.closed = true;
        // false lets a timeout task that is already running finish without interruption.
        client.timeoutTask.cancel(false);
    }

    public static class Logger {
        public boolean isEnabled() {
            return Log.isLoggable("WebSocket", Log.DEBUG);
        }

        public void log(String message, Throwable error) {
            Log.d("WebSocket", message, error);
        }
    }

    /** Handler of one socket's events. */
    public static class WebSocketConnectionListener {
        public final WebSocketClient client;

        public WebSocketConnectionListener(WebSocketClient client) {
            this.client = client;
        }
    }
}
