/*
 * Accepts connections on a server socket until the socket is closed. Each accepted socket gets a
 * read timeout taken from the NanoHTTPD instance and is passed, wrapped in a new
 * HttpClientHandler, to the object returned by NanoHTTPD.c.
 */
package unnamed;

import com.amazon.whisperlink.util.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class HttpAcceptLoop implements Runnable {
    public final NanoHTTPD httpServer;
    public final ServerSocket serverSocket;

    public HttpAcceptLoop(NanoHTTPD nanoHTTPD, ServerSocket serverSocket) {
        this.httpServer = nanoHTTPD;
        this.serverSocket = serverSocket;
    }

    @Override
    public void run() {
        WhisperLinkLog.logWarning("NanoHTTPD","Thread Started");
        do {
            try {
                final Socket accept = this.serverSocket.accept();
                accept.setSoTimeout(NanoHTTPD.a(this.httpServer));
                final InputStream inputStream = accept.getInputStream();
                if (inputStream == null) {
                    // A socket with no input stream is passed to NanoHTTPD.b, and no handler is
                    // made for it.
                    NanoHTTPD.b(accept);
                    WhisperLinkLog.logWarning("NanoHTTPD", "No input stream");
                }
                else {
                    NanoHTTPD.c(this.httpServer).a(new HttpClientHandler(this, accept, inputStream));
                }
            }
            catch (IOException ex) {
                // Closing the server socket makes accept throw with this message, and the loop
                // condition then ends the loop. Other I/O errors are logged, and accepting goes on
                // while the socket stays open.
                if ("Socket closed".equalsIgnoreCase(ex.getMessage())) {
                    WhisperLinkLog.logDebug("NanoHTTPD", "Leaving Service Loop");
                }
                else {
                    WhisperLinkLog.logError("NanoHTTPD", "Error Starting Service loop", ex);
                }
            }
        } while (!this.serverSocket.isClosed());
        WhisperLinkLog.logWarning("NanoHTTPD", "End of http loop");
    }
}
