/*
 * The binder that clients of CastTranscodeService receive: each CastTranscodeStub call is passed
 * straight on to the service, which closes its connections, starts casting or builds the stream
 * address. Since asInterface returns this same object, clients in the process call these methods
 * directly.
 */
package unnamed;

import es.talleza.player.cast.CastTranscodeService;

public class CastTranscodeBinder extends CastTranscodeStub.Stub {
    public final CastTranscodeService service;

    public CastTranscodeBinder(CastTranscodeService service) {
        this.service = service;
    }

    @Override
    public void close() {
        service.closeConnections();
    }

    @Override
    public void start() {
        service.startCast();
    }

    @Override
    public String getPathAddress(String url) {
        return service.buildUrl(url);
    }
}
