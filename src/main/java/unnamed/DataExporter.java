/*
 * Serves files to remote receivers. Processors registered per service id turn a data key into a
 * file path, and initiateTransfer opens that file and starts a background worker that streams it
 * in 1024-byte chunks to the receiver named in the callback. Each transfer gets a Session whose id
 * keys the workers map, so cancelTransfer can reach its worker and the completion listener can
 * drop it once the send loop ends. The workers map and the id counter are both guarded by locking
 * on workers. Registering with the registrar publishes only the provider ids present at the moment
 * of the call.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class DataExporter extends BaseService implements
		DataExporterApi.Iface {

	/**
	 * Keyed by the sid of the endpoint given to addProvider; initiateTransfer looks it up by the
	 * serviceId parsed out of the source sid.
	 */
	private Map<String, DataProcessor> providers = new HashMap<String, DataProcessor>();
	/**
	 * Becomes true on the first addProvider and is never reset; read by hasProviders.
	 */
	private volatile boolean providersAdded;
	private Map<Integer, DataExporterWorker> workers = new HashMap<Integer, DataExporterWorker>();
	/**
	 * Starts at a random value from 0 to 100 and is only read and incremented while holding the
	 * workers lock.
	 */
	private int nextTransferId = (int) Math.round(Math.random() * 100);
	private FileSystem fileSystem;

	public static final String SERVICE_NAME = "DataExporterService";

	public DataExporter(FileSystem f) {
		fileSystem = f;
	}

	@Override
	public void registerWithRegistrar() {
		// Declared outside the inner try so the finally block can disconnect it whether or not the
		// registrar call fails.
		ServiceConnection<DiscoveryService.Iface, DiscoveryService.Client> c = null;
		try {
			try {
				// Register the ids of all providers with the registrar
				c = WhisperLinkUtil.connectToRegistrar();
				DiscoveryService.Iface registrar = c.connectDefault();
				List<String> serviceIds = new ArrayList<String>();
				serviceIds.addAll(providers.keySet());
				registrar.registerDataExporter(getDescription().serviceId, serviceIds);
			} catch (TException e) {
				// Failures are logged, not thrown, so the caller cannot tell whether registration
				// took place.
				WhisperLinkLog.logError(SERVICE_NAME,
						"Exception connecting to Registrar", e);
			}
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	@Override
	public void unregisterWithRegistrar() {
		ServiceConnection<DiscoveryService.Iface, DiscoveryService.Client> c = null;
		try {
			try {
				c = WhisperLinkUtil.connectToRegistrar();
				DiscoveryService.Iface registrar = c.connectDefault();
				registrar.deregisterDataExporter(getDescription().serviceId);
			} catch (TException e) {
				WhisperLinkLog.logError(SERVICE_NAME,
						"Exception connecting to Registrar", e);
			}
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/**
	 * A second processor for the same sid replaces the first. Providers added after
	 * registerWithRegistrar are not published until it is called again.
	 */
	public void addProvider(Endpoint service, DataProcessor processor) {
		providers.put(service.sid, processor);
		if (!providersAdded) {
			providersAdded = true;
		}
	}

	/**
	 * Each failed step returns null instead of throwing: a null source, an unparsable sid, a
	 * missing service id, no provider, a null path, or an IOException while opening the file.
	 */
	@Override
	public Session initiateTransfer(Endpoint source,
			String dataKey, RemoteListener dataReceiver) throws TException {
		WhisperLinkLog.logWarning(SERVICE_NAME,
				"Initiate transfer for :" + source + ": key :" + dataKey
						+ ": requester :"
						+ WhisperLinkUtil.describeCallback(dataReceiver));
		if (source == null) {
			return null;
		}

		ActivityKey key = WhisperLinkUtil.parseAppIdentifier(source.sid);
		WhisperLinkLog.logWarning(SERVICE_NAME, "key after decomposing :" + key);
		if (key == null) {
			return null;
		}

		String sId = key.serviceId;
		if (sId == null) {
			return null;
		}

		// Look up the provider registered for the service
		DataProcessor tempProcessor = providers
				.get(sId);
		WhisperLinkLog.logWarning(SERVICE_NAME, "provider for service :"
				+ tempProcessor);
		if (tempProcessor == null) {
			// No provider registered for the service
			return null;
		}

		// Get the path for the file corresponding to the key specified
		String path = tempProcessor.getFilePath(dataKey);
		WhisperLinkLog.logWarning(SERVICE_NAME, "File PATH obtained is :"
				+ path);
		if (path == null) {
			return null;
		}

		// Describes the transfer to the caller; its sessionId is also the key the worker is stored
		// under.
		Session s = new Session();
		s.dataExporter = dataReceiver;
		s.dataKey = dataKey;
		synchronized (workers) {
			// Taken under the lock so concurrent requests get distinct ids; with the counter at 42
			// this session gets 42 and the next one 43.
			s.sessionId = nextTransferId++;
		}
		s.totalBytes = 0;

		// Get the ContentReader for this path
		ContentReader reader = null;
		SessionDetails details = new SessionDetails();
		details.request = s;
		// The offset counts bytes already sent, so a transfer starts at zero.
		details.setOffset(0);
		try {
			reader = fileSystem.getReader(path);
			s.totalBytes = reader.getSize();
		} catch (IOException e) {
			WhisperLinkLog.logError(SERVICE_NAME,
					"Exception when getting a reader instance for :" + path
							+ ". Message :" + e.getMessage(), e);
			return null;
		}

		// The worker constructor throws IllegalArgumentException when the receiver callback is
		// null or lacks a device or service, and that exception is not caught here.
		DataExporterWorker task = new DataExporterWorker(details,
				reader, new TransferCompletionListener());
		// Stored before submission so cancelTransfer can find the worker as soon as it may start
		// running.
		synchronized (workers) {
			workers.put(s.sessionId, task);
		}
		ServiceRegistry3.submit(SERVICE_NAME+"_worker", task);

		return s;
	}

	/**
	 * An unknown or already removed session id is ignored. cancel only clears the worker's running
	 * flag, so a chunk already being read or sent still completes before the loop stops.
	 */
	@Override
	public void cancelTransfer(int sessionId) throws TException {
		synchronized (workers) {
			if (workers.containsKey(sessionId)) {
				DataExporterWorker worker = workers.get(sessionId);
				worker.cancel();
			}
		}
	}

	/**
	 * Inner, not static, because it needs the outer workers map; it removes a worker's entry once
	 * that worker's send loop ends.
	 */
	private class TransferCompletionListener implements
			InternalTransferCompletionHandler {

		public void onComplete(SessionDetails details) {
			synchronized (workers) {
				workers.remove(details.getRequest().sessionId);
			}
		}

	}

	/**
	 * Streams one session's file to the receiver's device and service, and owns the open reader
	 * until run finishes.
	 */
	static private class DataExporterWorker extends TaskExecutor.Task {
		static final int BUFFER_SIZE = 1024;
		private boolean running;
		private SessionDetails session;
		private ContentReader reader;
		private Device device = null;
		private Endpoint service = null;
		private InternalTransferCompletionHandler completionHandler;

		public DataExporterWorker(SessionDetails details, ContentReader r,
				InternalTransferCompletionHandler h) {
			session = details;
			running = true;
			reader = r;
			completionHandler = h;
			// Device and service come from the receiver callback; a null callback leaves both
			// null, so the device check below fails.
			if (session.getRequest().dataExporter != null) {
				device = session.getRequest().dataExporter.device;
				service = session.getRequest().dataExporter.service;
			}
			if (device == null) {
				throw new IllegalArgumentException(
						"Destination device cannot be null");
			}
			if (service == null) {
				throw new IllegalArgumentException(
						"Destination service cannot be null");
			}
		}

		@Override
		public void cancel() {
			WhisperLinkLog.logWarning(SERVICE_NAME, "Interrupted for :"
					+ session.getRequest());
			// Checked by run's loop condition only after each chunk.
			running = false;
		}

		@Override
		public void run() {
			WhisperLinkLog.logWarning(SERVICE_NAME, "Starting transfer for :"
					+ service + ": device :" + device + ": session :"
					+ session.getRequest());
			// Connects to the data receiver service on the receiver's own device.
			ServiceConnection<DataReceiverService.Iface, DataReceiverService.Client> target = new ServiceConnection<DataReceiverService.Iface, DataReceiverService.Client>(
					device, service, new DataReceiverService.Client.Factory());
			int readCount = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			try {
				DataReceiverService.Iface transport = target
						.connectDefault();
				// Ends when a read returns 0 or less, or after cancel. An exception is logged and
				// ends the loop.
				do {
					try {
						// Read some data from the reader
						readCount = reader.read(buf);
						WhisperLinkLog.logWarning(SERVICE_NAME,
								"Bytes read from reader :" + readCount);

						// Send them to the other side as well
						if (readCount > 0) {
							// Only the bytes actually read are copied, so a short final read sends
							// no leftover buffer contents. The position sent is the offset plus
							// one: a 2500-byte file goes out as 1024 bytes at 1, 1024 at 1025 and
							// 452 at 2049.
							transport.writeData(
									session.getRequest(),
									session.getOffset() + 1, Arrays.copyOf(buf,
											readCount));
							// Advanced only after writeData returns, so a failed write is not
							// counted as sent.
							session.setOffset(session.getOffset()
									+ readCount);
							WhisperLinkLog.logWarning(
									SERVICE_NAME,
									"Bytes transferred so far :"
											+ session.getOffset() + ". Total bytes :"
											+ session.getRequest().totalBytes);
						}
					} catch (IOException ioe) {
						WhisperLinkLog.logError(SERVICE_NAME,
								"Exception when reading from file", ioe);
						// Forcing a non-positive count ends the loop; the completion handler below
						// still runs.
						readCount = -1;
					} catch (TException e) {
						WhisperLinkLog.logError(SERVICE_NAME,
								"Exception when contacting receiver to send bytes",
								e);
						readCount = -1;
					}
				} while (running && readCount > 0);
				// Reached after a normal end, a cancel or a read or send error.
				if (completionHandler != null) {
					completionHandler.onComplete(session);
				}
			} catch (TException e) {
				WhisperLinkLog.logError(SERVICE_NAME,
						"Exception when connecting to destination", e);
				// Nothing to do server is not available
			} finally {
				// Runs on every path, including a failed connection, to release the connection and
				// then the reader.
				target.disconnect();
				try {
					reader.close();
				} catch (IOException e) {
					WhisperLinkLog.logError(SERVICE_NAME,
							"Exception when closing reader", e);
				}
			}
		}

	}

	@Override
	public TProcessor getProcessor() {
		// Wraps this object so incoming remote calls are dispatched to initiateTransfer and
		// cancelTransfer.
		return new DataExporterApi.Processor<DataExporter>(this);
	}

    /**
     * Per-transfer state shared between initiateTransfer and the worker: the session and the
     * number of bytes sent so far. request has no setter and is assigned directly by the outer
     * class.
     */
    static class SessionDetails {
        private Session request;
        private long offset;

        public Session getRequest() {
            return this.request;
        }

        public long getOffset() {
            return this.offset;
        }

        /**
         * Setter for the offset
         * @param offset
         */
        public void setOffset(long offset) {
            this.offset = offset;
        }

    }
    
	/**
     * Interface defining a listener to be called back when a transfer is
     * complete.
     * 
     */
    interface InternalTransferCompletionHandler {

        void onComplete(SessionDetails details);
    }

	/**
	 * True once any provider has been added.
	 */
	public boolean hasProviders()
	{
		return providersAdded;
	}

	@Override
	public void release() {
	}

	@Override
	public Object getSelf() {
		return this;
	}

}
