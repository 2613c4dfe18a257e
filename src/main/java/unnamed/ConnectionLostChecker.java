/*
 * Runs as a timer task that sweeps the host's connections on each run. Sessions whose last pong is
 * too old are closed, open sessions are pinged, and other connection types are skipped. The loop
 * walks connectionSnapshot, a copy of the host's list, instead of the host's own collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.TimerTask;

public class ConnectionLostChecker extends TimerTask {
    public final WebSocketHost server;
    public ArrayList<WebSocketConnection> connectionSnapshot = new ArrayList<>();
    public ConnectionLostChecker(WebSocketHost server) {
        this.server = server;
    }

    @Override
    public void run() {
        connectionSnapshot.clear();
        connectionSnapshot.addAll(server.connections());
        // The cutoff is now minus connectionLostTimeout × 1500 ms. With a timeout of 60, a session
        // whose last pong is more than 90000 ms old is closed.
        long minimumPongTime = (System.currentTimeMillis()) - (server.connectionLostTimeout * 1500);
        for (WebSocketConnection conn : connectionSnapshot) {
            if (conn instanceof WebSocketSession) {
                WebSocketSession webSocket = (WebSocketSession) conn;
                if (webSocket.getLastPong() < minimumPongTime) {
                    if (WebSocketSession.DEBUG) {
                        System.out.println("Closing connection due to no pong received: " + conn.toString());
                    }
                    // 1006: abnormal closure
                    webSocket.closeConnection(1006, false);
                } else if (webSocket.isOpen()) {
                    webSocket.sendPing();
                } else if (WebSocketSession.DEBUG) {
                    System.out.println("Trying to ping a non open connection: " + conn.toString());
                }
            }
        }
        connectionSnapshot.clear();
    }
}
