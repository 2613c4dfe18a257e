/*
 * Completion handler for a DRS transfer. It logs the session at warning level, gives the stored
 * transfer id to the listener and then stops the server, so the listener is told before the server
 * stops.
 */
package unnamed;

public class DrsTransferHandler implements TransferService.DRSTransferCompleteHandler {
    public final StringCallback listener;
    public final String transferId;
    public final WhisperPlayServer server;

    public DrsTransferHandler(StringCallback listener, String transferId, WhisperPlayServer server) {
        this.listener = listener;
        this.transferId = transferId;
        this.server = server;
    }

    @Override
    public void onTransferComplete(Session session) {
        WhisperLinkLog.logWarning("DataTransferUtil", "Transfer complete for session :" + session);
        this.listener.onResult(this.transferId);
        this.server.stop();
    }
}
