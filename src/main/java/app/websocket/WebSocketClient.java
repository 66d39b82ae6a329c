package app.websocket;

import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The database's web socket: joins messages sent in several text frames, keeps the connection
 * alive and gives up when it does not open in time. The socket's events reach it through the
 * tasks of this package.
 */
public class WebSocketClient {
    private static final long CONNECT_TIMEOUT_MS = 30000;
    private static final long KEEP_ALIVE_MS = 45000;

    public final Logger logger = new Logger();
    public boolean opened;
    public boolean closed;
    /** Frames of the message being received, null between messages. */
    public StringBuilder pendingTask;
    public final ScheduledFuture<?> timeoutTask;

    private final ScheduledExecutorService executor;
    private final Consumer<String> onMessage;
    private final Runnable ping;
    private ScheduledFuture<?> keepAlive;
    private int framesLeft;

    public WebSocketClient(ScheduledExecutorService executor, Consumer<String> onMessage, Runnable ping) {
        this.executor = executor;
        this.onMessage = onMessage;
        this.ping = ping;
        timeoutTask = executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (!opened) cleanup(WebSocketClient.this);
            }
        }, CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /** Restarts the keep-alive timer. */
    public void clearPending() {
        if (keepAlive != null) keepAlive.cancel(false);
        if (!closed) keepAlive = executor.schedule(ping, KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
    }

    /** Starts a message of the given number of frames. */
    public void scheduleRetry(int frames) {
        framesLeft = frames;
        pendingTask = new StringBuilder();
    }

    /** Adds a frame to the message; the last one hands the whole message on. */
    public void handleMessage(String frame) {
        pendingTask.append(frame);
        if (--framesLeft == 0) {
            String message = pendingTask.toString();
            pendingTask = null;
            onMessage.accept(message);
        }
    }

    public static void cleanup(WebSocketClient client) {
        if (client.closed) return;
        client.closed = true;
        client.timeoutTask.cancel(false);
        if (client.keepAlive != null) client.keepAlive.cancel(false);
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
