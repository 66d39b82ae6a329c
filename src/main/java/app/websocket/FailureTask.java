/*
 * Runs when a WebSocket connection fails. It logs either a plain end-of-stream note or the error
 * itself, then cleans up the client the same way a normal close does.
 */
package app.websocket;

import java.io.EOFException;

import app.transport.WebSocketException;

public class FailureTask implements Runnable {

   public final WebSocketClient.WebSocketConnectionListener connection;
   public final WebSocketException error;

   public FailureTask(final WebSocketClient.WebSocketConnectionListener connection, final WebSocketException error) {
       this.connection = connection;
       this.error = error;
   }

   @Override
   public void run() {
       // An EOFException cause is logged without the exception attached. Any other error,
       // including one with no cause, is logged with it. Unlike the other tasks, this one does not
       // check whether the logger is enabled.
       if (this.error.getCause() != null && this.error.getCause() instanceof EOFException) {
           connection.client.logger.log("WebSocket reached EOF.", null);
       } else {
           connection.client.logger.log("WebSocket error.", error);
       }
       WebSocketClient.cleanup(connection.client);
   }
}
