/*
 * Accepts connections on a server transport and forwards each one to a registered service or
 * callback, relaying bytes both ways on pooled threads. serve() listens and loops on accept,
 * handing each client to a ConnectionHandler on TaskExecutor. The handler checks the requested
 * service through ServiceRegistry, opens its transport and starts TransportBridge tasks through
 * the Backoff executor. The stopped flag is shared by serve, stop2 and clearStopped: stop2 sets it
 * and interrupts the server transport, which ends the accept loop. serve creates one metrics
 * handle and hands it to every handler it starts, so the setup timer begun in serve is stopped or
 * removed inside the handler.
 */
package unnamed;

import com.amazon.whisperlink.exception.WPTException;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import unnamed.RouterLog.Metrics;

import static unnamed.RouterLog.Metrics.EventType.COUNTER;
import static unnamed.RouterLog.Metrics.EventType.RECORD;
import static unnamed.RouterLog.Metrics.EventType.REMOVE_TIMER;
import static unnamed.RouterLog.Metrics.EventType.START_TIMER;
import static unnamed.RouterLog.Metrics.EventType.STOP_TIMER;

public class ThreadPoolServiceRouter
{
	public static final int MAX_RETRIES = 2;

	public static final long BACKOFF_MIN_MS = 2000L;
	public static final long BACKOFF_MAX_MS = 5000L;

	/**
	 * Static and mutable, so one value holds for every router in the process; getServiceTransport
	 * passes it to waitForService.
	 */
	public static long serviceLookupTimeout = TimeUnit.SECONDS.toMillis(30L);

	public String logTag = "TThreadPoolServiceRouter";

	public final AtomicBoolean stopped = new AtomicBoolean();
	public final boolean secure;
	public boolean backoffEnabled;
	public Backoff backoff;
	public final ServiceRegistry serviceRegistry;
	public TServerTransport serverTransport;
	public final String channelName;

	public ThreadPoolServiceRouter(TServerTransport serverTransport_, ServiceRegistry serviceRegistry_, boolean secure_, Backoff backOff, String channelName_)
	{
		// The channel is upper-cased into the prefix: for channel "abc" the tag becomes
		// "TThreadPoolServiceRouter: ABC: ", and for a null channel "TThreadPoolServiceRouter:
		// null: ".
		logTag = String.format("%s: %s: ", logTag, channelName_ == null ? "null" : channelName_.toUpperCase());
		secure = secure_;
		// Starts false, so serve skips its closing pause unless a caller sets this public field.
		backoffEnabled = false;
		backoff = backOff;
		serviceRegistry = serviceRegistry_;
		serverTransport = serverTransport_;
		channelName = channelName_;
	}

	/**
	 * Copies bytes one way, from input to output, until the input reports no more data or throws.
	 * Two bridges in opposite directions make up one forwarded connection, and each one closes
	 * both of its transports when it ends.
	 */
	private static class TransportBridge implements Runnable
	{
		public static final String LOG_TAG = "TThreadPoolServiceRouter.TransportBridge";
		public final TTransport input;
		public final TTransport output;
		public final String description;
		public final String metricName;
		public final Metrics.Handle metrics;

		public TransportBridge(TTransport input_, TTransport output_, String description_)
		{
			input = input_;
			output = output_;
			description = description_;

			// The name comes from the reading side, so the two directions of one connection may
			// get different names.
			metricName = metricNameFor(input, "SERVER_METHOD_CALL_PROCESSING_TIME_");
			metrics = RouterLog.getMetricsHandle();
		}

		public void run()
		{
			RouterLog.debug(LOG_TAG, "Starting bridge " + description + ", in=" + input + ", out_=" + output);

			// Returns before the try, so the finally block does not run and neither transport is
			// closed or recorded here.
			if ((input == null) || (output == null))
			{
				return;
			}

			try
			{
				byte[] buf = new byte[4096];
				int len;
				// A read of zero or less ends the loop normally; the buffer holds at most 4096
				// bytes per pass.
				while ((len = input.read(buf, 0, buf.length)) > 0)
				{
					// The timer covers only the write and flush of one chunk, not the blocking
					// read before it.
					RouterLog.metric(metrics, metricName, START_TIMER, 0.0D);
					output.write(buf, 0, len);
					output.flush();
					RouterLog.metric(metrics, metricName, STOP_TIMER, 0.0D);
				}
			}
			catch (TTransportException transportEx)
			{
				// Discards a timer that may still be running if the failure came between
				// START_TIMER and STOP_TIMER.
				RouterLog.metric(metrics, metricName, REMOVE_TIMER, 0.0D);

				// The two types logged as EOF and Socket Not Open count as the peer closing and
				// are logged at debug level; any other type is logged as an error.
				if (transportEx.getType() == 4)
				{
					RouterLog.debug(LOG_TAG, description + " closed connection. EOF Reached. Message : " + transportEx.getMessage());
				}
				else if (transportEx.getType() == 1)
				{
					RouterLog.debug(LOG_TAG, description + " closed connection. Socket Not Open. Message : " + transportEx.getMessage());
				}
				else
				{
					RouterLog.error(LOG_TAG, "Transport error on " + description, transportEx);
				}
			}
			catch (Exception e)
			{
				RouterLog.metric(metrics, metricName, REMOVE_TIMER, 0.0D);
				RouterLog.error(LOG_TAG, "Error occurred during processing of message in " + description + " message:" + e
						.getMessage(), e);
			}
			finally
			{
				// Both ends close on every exit, so when one direction stops, the transports the
				// opposite bridge is using are closed too.
				output.close();
				input.close();
				RouterLog.metric(metrics, null, RECORD, 0.0D);
			}
		}
	}

	/**
	 * Sets up a single accepted connection on its own pool thread: it validates the service, opens
	 * a transport to it, starts the bridges and answers the client. It does not close the
	 * transports once the bridges start; they own them from then on.
	 */
	class ConnectionHandler implements Runnable
	{
		/**
		 * Set through setMetrics by serve to the handle it shares with all handlers, so run()
		 * stops or removes the timer that serve started.
		 */
		public Metrics.Handle metrics = null;
		public final TTransport client;

		public ConnectionHandler(TTransport client_)
		{
			client = client_;
		}

		private TTransport getServiceTransport(WhisperLinkTransport whisperClient, String sid, int connectionId)
				throws TTransportException, InterruptedException
		{
			// Blocks for up to serviceLookupTimeout so a service that is still registering can be
			// found before the transport is requested.
			serviceRegistry.waitForService(sid, serviceLookupTimeout);
			TTransport service = serviceRegistry.getTransport(sid, connectionId);
			if (service == null)
			{
				RouterLog.warning(ThreadPoolServiceRouter.this.logTag, "Service is null: " + sid);
				whisperClient.sendErrorResponse(404);
				throw new TTransportException("No running service found for connection, sid=" + sid);
			}
			return service;
		}

		public void setMetrics(Metrics.Handle metrics_)
		{
			metrics = metrics_;
		}

		/**
		 * Unlike getServiceTransport, this does not wait; a missing transport removes the callback
		 * registration before the error is sent.
		 */
		private TTransport getCallbackTransport(WhisperLinkTransport whisperClient, String sid, int connectionId)
				throws TTransportException
		{
			TTransport service = serviceRegistry.getTransport(sid, connectionId);
			if (service == null)
			{
				serviceRegistry.removeCallback(sid);
				whisperClient.sendErrorResponse(404);
				throw new TTransportException("No running callback found for connection, sid=" + sid);
			}
			return service;
		}

		private ServiceEntry resolveService(String sid, WhisperLinkTransport whisperClient)
				throws TException
		{
			// Each check below sends its own error response to the client before throwing, and the
			// first failing check wins.
			ServiceEntry se = serviceRegistry.findService(sid);
			if (se == null)
			{
				whisperClient.sendErrorResponse(404);
				throw new TTransportException("No runnable service found for sid=" + sid);
			}

			ServiceInfo serviceInfo = new ServiceInfo(se);

			String did = whisperClient.getRemoteDeviceUuid();
			boolean requiresSymmetricDiscovery = serviceInfo.requiresSymmetricDiscovery();
			RouterLog.debug(logTag, "Service: " + serviceInfo.getServiceId() + " requires symmetric discovery=" + requiresSymmetricDiscovery);
			// The device lookup runs only for services that require symmetric discovery.
			if ((requiresSymmetricDiscovery) && (RouterUtils.findDevice(did) == null))
			{
				whisperClient.sendErrorResponse(505);
				throw new TTransportException("Incoming connection is from unknown device=" + did);
			}
			if (serviceInfo.isLocalOnly()) {
				whisperClient.sendErrorResponse(404);
				throw new TTransportException("Local service " + sid + " can't be executed from remote device!");
			}
			// Any mismatch fails, so a service that does not require security is also refused on a
			// secure channel.
			if (serviceInfo.requiresSecureConnection() != isSecure()) {
				whisperClient.sendErrorResponse(404);
				throw new TTransportException("This service requires a secure connection.");
			}

			if ((whisperClient.isDirectApplicationConnection()) && (!RouterUtils.allowsDirectConnection(se.accessLevel))) {
				whisperClient.sendErrorResponse(506);
				throw new TTransportException("Service does not allow direct application connection");
			}

			return se;
		}

		/**
		 * Opens the service transport and starts the bridge tasks; a rejected task becomes a
		 * WPTException, which run() turns into an error response.
		 */
		private void bridgeConnection(WhisperLinkTransport whisperClient, TTransport service, TTransport serviceAssociated)
				throws TException
		{
			boolean bidirectionalConnectionOpened = service instanceof WhisperLinkTransport;
			// The service learns its source before open, and the client gets its target only after
			// open succeeds, so a failed open leaves the client without a target.
			if (bidirectionalConnectionOpened) {
				((WhisperLinkTransport)service).setSourceTransport(whisperClient);
			}
			service.open();
			if (bidirectionalConnectionOpened) {
				whisperClient.setTargetTransport((WhisperLinkTransport)service);
			}
			try {
				backoff.execute("Ext-Svc:" + whisperClient.getConnectionId(), new ThreadPoolServiceRouter.TransportBridge(whisperClient, service, "External->Service Connection Id: " + whisperClient.getConnectionId()));
				backoff.execute("Svc-Ext:" + whisperClient.getConnectionId(), new ThreadPoolServiceRouter.TransportBridge(service, whisperClient, "Service->External Connection Id: " + whisperClient.getConnectionId()));
				// The associated pair is bridged only one way, from client to service, and only
				// when both sides have one.
				if ((serviceAssociated != null) && (whisperClient.hasAssociatedTransport())) {
					serviceAssociated.open();
					backoff.execute("Assoc-Svc:" + whisperClient.getConnectionId(), new ThreadPoolServiceRouter.TransportBridge(whisperClient.getAssociatedTransport(), serviceAssociated, "External(Associated)->Service"));
				}
			}
			catch (RejectedExecutionException e) {
				RouterLog.error(ThreadPoolServiceRouter.this.logTag, "Transport bridge thread pool full. Connection Id: " + whisperClient.getConnectionId() + " Cannot execute connection :" + e.getMessage());
				throw new WPTException(1001);
			}
		}

		/**
		 * Exceptions from any step land in the outer catch, which closes the service transport if
		 * one was obtained and the client; the finally records metrics on every path.
		 */
		public void run()
		{

			String timerName = ThreadPoolServiceRouter.metricNameFor(client, "SERVER_CONNECTION_SETUP_TIME_");
			TTransport service = null;

			boolean bridgeActive = false;
			try
			{
				if (!(client instanceof WhisperLinkTransport)) {
					throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
				}

				WhisperLinkTransport whisperClient = (WhisperLinkTransport)client;
				// The remote endpoint is registered before any check, so it is added even when the
				// service is later refused.
				serviceRegistry.addRemoteEndpoint(whisperClient.getRemoteDevice(), whisperClient.getRemoteEndpoint());

				String sid = whisperClient.getServiceId();
				RouterLog.info(logTag, String.format("Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s", new Object[] { sid, whisperClient.getRemoteDeviceUuid(), whisperClient.getConnectionId(), whisperClient.getChannel() }));

				ServiceEntry se = resolveService(sid, whisperClient);
				// Two attempts at most: a non-callback that fails twice with a type-1 transport
				// error reaches the check after the loop with retryCount 0.
				int retryCount = 2;

				TTransport serviceAssociated = null;
				boolean isCallBack = false;
				// A service whose transport cannot be opened is deregistered and looked up once more; callbacks are not retried
				while ((retryCount > 0) && (!isCallBack))
				{
					retryCount--;

					int connectionId = se.getConnectionId();

					isCallBack = RouterUtils.isCallback(se);
					if (isCallBack)
					{
						service = getCallbackTransport(whisperClient, sid, connectionId);
					}
					else
					{
						service = getServiceTransport(whisperClient, sid, connectionId);
						if (whisperClient.hasAssociatedTransport()) {
							// The associated transport is a second transport from the same
							// registry call with the same sid and connection id.
							serviceAssociated = serviceRegistry.getTransport(sid, connectionId);
						}
					}

					try
					{
						bridgeConnection(whisperClient, service, serviceAssociated);
						whisperClient.sendSuccessResponse();
						RouterLog.metric(metrics, timerName, STOP_TIMER, 0.0D);
						bridgeActive = true;
						break;
					}
					catch (WPTException wpte)
					{
						// The counter name joins prefix, type and channel, e.g. type 1002 on
						// channel "abc" gives "ROUTER_WPTE_ERROR_CODE_1002_abc".
						RouterLog.metric(metrics, String.format("%s%s_%s", new Object[] { "ROUTER_WPTE_ERROR_CODE_", Integer.valueOf(wpte.getType()), ThreadPoolServiceRouter.this.channelName }), COUNTER, 1.0D);
						RouterLog.metric(metrics, timerName, REMOVE_TIMER, 0.0D);

						// Only type 1002 gets 503; every other WPTException type gets 500. The
						// rethrow skips any retry.
						if (wpte.getType() != 1002) {
							whisperClient.sendErrorResponse(500);
						} else {
							whisperClient.sendErrorResponse(503);
						}
						throw wpte;
					}
					catch (TTransportException e)
					{
						RouterLog.metric(metrics, timerName, REMOVE_TIMER, 0.0D);

						// Only type 1, the type the bridge logs as Socket Not Open, leads to
						// deregistration and another pass; any other type sends 500 and stops.
						if (e.getType() != 1) {
							RouterLog.metric(metrics, String.format("%s%s_%s", new Object[] { "ROUTER_TTE_ERROR_CODE_", Integer.valueOf(e.getType()), ThreadPoolServiceRouter.this.channelName }), COUNTER, 1.0D);
							whisperClient.sendErrorResponse(500);
							throw e;
						}
						RouterLog.info(ThreadPoolServiceRouter.this.logTag, "Unable to connect to service, deregistering: " + se);

						if (RouterUtils.isCallback(se)) {
							RouterLog.metric(metrics, String.format("%s%s_%s", new Object[] { "ROUTER_TTE_ERROR_CODE_", "CALLBACK_NOT_PRESENT", ThreadPoolServiceRouter.this.channelName }), COUNTER, 1.0D);
							serviceRegistry.removeCallback(se.getServiceId());
						} else {
							RouterLog.metric(metrics, String.format("%s%s_%s", new Object[] { "ROUTER_TTE_ERROR_CODE_", "SERVICE_NOT_PRESENT", ThreadPoolServiceRouter.this.channelName }), COUNTER, 1.0D);
							serviceRegistry.removeService(se);
						}
					}
				}
				// Reached without an exception only when no bridge started: either both attempts
				// ran out or a callback failed once, since callbacks leave the loop after one
				// pass.
				if ((!bridgeActive) && ((retryCount == 0) || (isCallBack)))
				{
					whisperClient.sendErrorResponse(500);
					throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
				}
			}
			catch (Exception e)
			{
				RouterLog.info(ThreadPoolServiceRouter.this.logTag, "Connection received but execution failed", e);

				if (service != null) {
					service.close();
				}

				if (client != null) {
					client.close();
				}
			}
			finally {
				RouterLog.metric(metrics, null, RECORD, 0.0D);
			}
		}
	}

	public static String metricNameFor(TTransport client, String baseMetricName) {
		return buildMetricName(client, baseMetricName);
	}

	/**
	 * Interrupts rather than closes the server transport, which is how a blocked accept in serve
	 * is woken.
	 */
	private void stopServerSocket() {
		if (serverTransport != null) {
			RouterLog.debug(logTag, "Server socket stopping :" + channelName + ": is secure? :" + secure);
			serverTransport.interrupt();
		} else {
			RouterLog.debug(logTag, "Server socket null when stopping :" + channelName + ": is secure? :" + secure);
		}
	}

	public void serve()
			throws TTransportException
	{
		// A router that is stopped or has no transport cannot serve; the transport is still
		// interrupted before the exception.
		if ((stopped.get()) || (serverTransport == null))
		{
			stopServerSocket();
			throw new IllegalStateException("Fail to serve the thread pool, stopped=" + stopped.get() + ", serverTransport=" + serverTransport);
		}
		try {
			RouterLog.info(logTag, "Starting to listen on :" + channelName + ": isSecure :" + secure);
			serverTransport.listen();
		}
		catch (TTransportException ttx) {
			stopServerSocket();
			throw new TTransportException("Error occurred during listening", ttx);
		}

		// One handle for this serve call; it goes to every ConnectionHandler and is recorded once
		// in the finally below.
		Metrics.Handle connectionMetrics = RouterLog.getMetricsHandle();

		try {
			// The flag is checked once per accept, so a stop takes effect when accept returns or
			// throws.
			while (!stopped.get()) {
				String timerName = null;
				TTransport connectionClient = null;

				try {
					connectionClient = serverTransport.accept();
					RouterLog.info(logTag, "Accepted connection on :" + channelName + ": isSecure :" + isSecure() + ": client :" + connectionClient);
				} catch (WPTException whisperEx) {
					RouterLog.metric(connectionMetrics, String.format("%s%s_%s", new Object[] { "ROUTER_WPTE_ERROR_CODE_", Integer.valueOf(whisperEx.getType()), channelName }), COUNTER, 1.0D);
					RouterLog.info(logTag, "Incoming connection exception. Code: " + whisperEx.getType() + " in " + channelName + ": is secure? " + isSecure());
					// Type 699 is logged at debug as the remote side closing early; every
					// WPTException, whatever its type, is counted and skipped without ending the
					// loop.
					if (whisperEx.getType() == 699) {
						RouterLog.debug(logTag, "Remote side closed prematurely. Ignoring exception.");
					}
					else {
						RouterLog.warning(logTag, "Incoming connection failed: ", whisperEx);
					}
					continue;
				}
				catch (TTransportException e) {
					RouterLog.metric(connectionMetrics, String.format("%s%s_%s", new Object[] { "ROUTER_TTE_ERROR_CODE_", Integer.valueOf(e.getType()), channelName }), COUNTER, 1.0D);

					RouterLog.info(logTag, "Incoming connection failed during accept :" + e.getType(), e);

					// Type 6 means the server socket itself failed, so accepting ends
					if (e.getType() == 6) {
						RouterLog.info(logTag, "Server Socket exception. Exiting accept()");
						throw e;
					}
					continue;
				}

				// A stop that arrives while accept is blocked can still yield a client; it is
				// closed unserved and serve returns, skipping the backoff pause.
				if (stopped.get())
				{
					if ((connectionClient != null) && (connectionClient.isOpen()))
						connectionClient.close();
					return;
				}
				try {
					// This name matches the one the handler computes from the same client, so the
					// timer started here is stopped by the handler on success.
					timerName = metricNameFor(connectionClient, "SERVER_CONNECTION_SETUP_TIME_");
					RouterLog.metric(connectionMetrics, timerName, START_TIMER, 0.0D);
					RouterLog.metric(connectionMetrics, metricNameFor(connectionClient, "ROUTER_ACCEPT_"), COUNTER, 1.0D);

					ConnectionHandler connectionHandler = new ConnectionHandler(connectionClient);
					connectionHandler.setMetrics(connectionMetrics);

					// The task name adds the connection id, e.g. logTag followed by "_ConnId=7",
					// or "_ConnId=?" for a non-WhisperLink client.
					TaskExecutor.execute(logTag + connectionIdSuffix(connectionClient), connectionHandler);
				}
				catch (RejectedExecutionException e)
				{
					// Undoes the timer and records the metrics here, since no handler will run for
					// this client.
					RouterLog.metric(connectionMetrics, timerName, REMOVE_TIMER, 0.0D);
					RouterLog.metric(connectionMetrics, null, RECORD, 0.0D);

					RouterLog.error(logTag, "Execution Rejected, this should not be possible if shutdowns are called correctly", e);
					if ((connectionClient instanceof WhisperLinkTransport)) {
						((WhisperLinkTransport)connectionClient).sendErrorResponse(504);
					}
					if ((connectionClient != null) && (connectionClient.isOpen()))
						connectionClient.close();
				}
			}
		}
		catch (Exception x)
		{
			RouterLog.warning(logTag, "Exception while Serving...", x);
			throw x;
		}
		finally
		{
			try {
				RouterLog.metric(connectionMetrics, null, RECORD, 0.0D);
			} catch (Exception e) {
				RouterLog.error(logTag, "Metrics bug", e);
			}
		}

		// Runs only after the loop ends because stopped was set; a thrown exception or the early
		// return skips it.
		if (backoffEnabled)
			backoff.pause(BACKOFF_MIN_MS, BACKOFF_MAX_MS);
	}

	public void clearStopped()
	{
		// Resets the flag only if it was set, so serve can run again; setServerTransport accepts a
		// new transport only while stopped.
		stopped.compareAndSet(true, false);
	}

	public void stop2()
	{
		// The compare-and-set lets only the first of several stop calls interrupt the server
		// socket.
		if (stopped.compareAndSet(false, true))
		{
			RouterLog.debug(logTag, "stop(), secure=" + secure);
			stopServerSocket();
		}
		else
		{
			RouterLog.debug(logTag, "stop(), server socket already closed, secure=" + secure);
		}
	}

	public ServiceRegistry getServiceRegistry() {
		return serviceRegistry;
	}
	public String getChannelName() {
		return channelName;
	}
	public boolean isSecureTransport() {
		// Checks the transport's type, which may differ from the secure flag passed to the
		// constructor and used by resolveService.
		return serverTransport instanceof SecureServerTransport;
	}
	public boolean isSecure() {
		return secure;
	}
	public boolean isStopped() {
		return stopped.get();
	}
	public static long getServiceLookupTimeout() {
		return serviceLookupTimeout;
	}

	/**
	 * A null client gives null; a non-WhisperLink client gives its class's simple name and ignores
	 * baseName; otherwise the result is baseName, the service id after
	 * RouterUtils.metricServiceId, "_" and the channel.
	 */
	public static String buildMetricName(TTransport client, String baseName) {
		String metricName = null;
		if (client == null) {
			metricName = null;
		} else if (!(client instanceof WhisperLinkTransport)) {
			metricName = client.getClass().getSimpleName();
		} else {
			WhisperLinkTransport whisperClient = (WhisperLinkTransport)client;
			String channelName = whisperClient.getChannel();
			String serviceId = whisperClient.getServiceId();
			metricName = String.format("%s%s_%s", new Object[] { baseName, RouterUtils.metricServiceId(serviceId), channelName });
		}
		return metricName;
	}

	public void setServerTransport(TServerTransport serverTransport_) {
		// Replacing a transport is refused while one is set and the router is not stopped; setting
		// the first one, or any after stop2, is allowed.
		if ((serverTransport != null) && (!stopped.get())) {
			throw new IllegalStateException("Cannot reset an active server transport for channel :" + channelName + ". is secure? :" + secure);
		}
		serverTransport = serverTransport_;
	}

	public static String connectionIdSuffix(TTransport client) {
		String connId = "?";
		if ((client instanceof WhisperLinkTransport)) {
			connId = ((WhisperLinkTransport)client).getConnectionId();
		}
		return "_ConnId=" + connId;
	}
}
