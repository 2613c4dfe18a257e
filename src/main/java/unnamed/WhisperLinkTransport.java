/*
 * Wraps another Thrift transport and runs a small HTTP/1.0-style handshake over it before any
 * payload flows. A client builds a POST request line and custom header lines and sends them with
 * writeConnectionHeaders. On its first read it parses the server's status line and headers, and
 * any code other than 200 becomes a WPTException. A server reads and parses those headers in
 * readConnectionHeaders, authenticates and validates them, records the caller's identity and
 * protocol, and sends its status response lazily through writeAcceptResponse on the first write,
 * flush or close. openConnection runs this handshake once per instance, guarded by the opened
 * flag; afterwards writes are batched into a packet-sized buffer under writeLock, and reads go
 * straight to the wrapped transport.
 */
package unnamed;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.AuthorizationException;
import com.amazon.whisperlink.transport.TWPProtocolException;
import com.amazon.whisperplay.thrift.TException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Holds the handshake state and the write batch for one wrapped connection; the isClient field
 * decides which side of the handshake the instance plays.
 */
public class WhisperLinkTransport extends BaseTransport {

	public static final String UNKNOWN_PROTOCOL = "UNKNOWN-PROTOCOL";
	public static final int BUFFER_SIZE = 8192;
	public static final String CONNECTION_ID_HEADER = "x-amzn-connection-id";
	public static final String CHANNEL_HEADER = "x-amzn-channel";
	/**
	 * STATUS_NONE through STATUS_FOUR double as the states of the parseHeaders scanner;
	 * STATUS_UNSET marks a response code not yet chosen, which writeAcceptResponse turns into 200.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_ONE = 1;
	public static final int STATUS_TWO = 2;
	public static final int STATUS_THREE = 3;
	public static final int STATUS_FOUR = 4;
	public static final int STATUS_UNSET = -1;
	public static final int HTTP_OK = 200;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_URI_TOO_LONG = 414;
	public static final int HTTP_SERVER_ERROR = 500;
	public static final int HTTP_NOT_IMPLEMENTED = 501;
	public static final int HTTP_UNAVAILABLE = 503;
	public static final int HTTP_GATEWAY_TIMEOUT = 504;
	/**
	 * Besides its HTTP meaning, 505 is what checkToken writes for an unknown caller device, and
	 * errorForResponseCode maps it to error 1008.
	 */
	public static final int HTTP_VERSION_UNSUPPORTED = 505;
	public static final int HTTP_DIRECT_CONN_FAILED = 506;
	public static final int HTTP_DIRECT_CONN_ERROR = 507;

	/**
	 * Used only as the initial capacity of the incoming header map; more lines than this are still
	 * accepted.
	 */
	public static final int MAX_HEADER_LINES = 10;
	/**
	 * Size of the write batch: writes that fit are coalesced up to this many bytes, and larger
	 * ones go straight to the delegate.
	 */
	public static final int MAX_PACKET_SIZE = 1470;

	public static final String TAG = "TWhisperLinkTransport";

	public static final short NO_VALUE = -1;
	public static final String REQUEST_LINE = "POST /whisperlink ";
	public static final String HTTP_PREFIX = "HTTP/";
	public static final String HTTP_VERSION = "1.0";
	public static final String HTTP_VERSION_LINE = HTTP_PREFIX + HTTP_VERSION;
	public static final String SVC_UUID_HEADER = "x-amzn-svc-uuid";
	public static final String SVC_VERSION_HEADER = "x-amzn-svc-version";
	public static final String DEV_UUID_HEADER = "x-amzn-dev-uuid";
	public static final String DEV_NAME_HEADER = "x-amzn-dev-name";
	public static final String DEV_TYPE_HEADER = "x-amzn-dev-type";
	public static final String DEV_VERSION_HEADER = "x-amzn-dev-version";
	public static final String PROTOCOL_HEADER = "x-amzn-protocol";
	public static final String AVAIL_PROTOCOLS_HEADER = "x-amzn-avail-prots";
	public static final String ASSOC_TRANS_ID_HEADER = "x-amzn-assoc-trans-id";
	public static final String ASSOC_TRANS_PORT_HEADER = "x-amzn-assoc-trans-port";
	public static final String LOC_PUB_KEY_HEADER = "x-amzn-loc-pub-key";
	public static final String REM_PUB_KEY_HEADER = "x-amzn-rem-pub-key";
	public static final String CONNECTION_VERSION_HEADER = "x-amzn-connection-version";
	public static final String SVC_HASH_HEADER = "x-amzn-svc-hash";
	public static final String CONNECTION_METADATA_HEADER = "x-amzn-connection-metadata";
	public static final String ACCOUNT_HINT_HEADER = "x-amzn-account-hint";
	public static final String AMZN_DEV_TYPE_HEADER = "x-amzn-amzn-dev-type";
	public static final String APP_CONN_HEADER = "x-amzn-app-conn";
	public static final String APP_CONN_INFO_HEADER = "x-amzn-app-conn-info";

	/**
	 * Shared by all instances; each constructor draws a connection id from 0 to 8191 from it.
	 */
	public static Random random = new Random();
	/**
	 * Opaque token from the ServerTransportFactory feature. A client gets it at construction, a
	 * server in checkToken or copyFrom, and while it is set a server's checkToken skips
	 * re-authentication.
	 */
	public Object authToken;
	/**
	 * Detail value from the last successful authentication, returned again when checkToken
	 * short-circuits on an existing token.
	 */
	public int authResult;
	public String remotePubKey;
	public String localPubKey;
	public boolean appConnEnabled;
	public String appConnInfo;

	/**
	 * Appends one "name:value" line ended by CRLF, with no space after the colon; a null value
	 * writes nothing, so optional headers can be passed unconditionally.
	 */
	public void appendHeader(StringBuilder buffer, String name, String value) {

		if (value == null) {
			return;
		}
		// Reject values that would start a new header line
		int crLfLocation = value.indexOf("\r\n");
		if (crLfLocation != -1) {
			// The header is dropped whole, and the request still goes out without it.
			WhisperLinkLog.logError(TAG, "Attempted inserting invalid header (contains CRLF)- " + name + ":" + value);
			return;
		}
		buffer.append(name).append(':').append(value).append('\r').append('\n');

	}

	public void onRequestBuffer(StringBuilder rbuf) {
	}

	/**
	 * Builds the complete client request into requestBuffer: request line, device and service
	 * identity, optional protocol, auth, key, channel and association headers, then connection
	 * info, ending with the blank line. Nothing is sent here; writeConnectionHeaders writes the
	 * buffer.
	 */
	private void writeRequestHeaders() {
		StringBuilder rbuf = new StringBuilder();
		requestBuffer = rbuf;

		rbuf.append(REQUEST_LINE);
		rbuf.append(HTTP_VERSION_LINE).append('\r').append('\n');

		appendHeader(rbuf, DEV_UUID_HEADER, localDevice.getUuid());
		appendHeader(rbuf, DEV_NAME_HEADER, localDevice.getFriendlyName());
		appendHeader(rbuf, DEV_TYPE_HEADER, String.valueOf(localDevice.getDeviceType()));
		appendHeader(rbuf, DEV_VERSION_HEADER, String.valueOf(localDevice.getVersion()));

		appendHeader(rbuf, SVC_UUID_HEADER, serviceDescription.getSid());
		appendHeader(rbuf, SVC_VERSION_HEADER, Short.toString(serviceDescription.getVersion()));
		// Binary is the default protocol (see createProtocol), so null or "bp" is not announced,
		// and a server that sees no protocol header keeps the protocolName it was constructed
		// with.
		if (protocolName != null && !"bp".equals(protocolName)) {
			appendHeader(rbuf, PROTOCOL_HEADER, protocolName);
		}

		// The factory renders the token as ready-made header text, which is appended as-is rather
		// than through appendHeader.
		if (authToken != null && PlatformManager.peekInstance().hasFeature(ServerTransportFactory.class)) {
			ServerTransportFactory sfactory = PlatformManager.peekInstance().getFeature(ServerTransportFactory.class);
			String headerString = sfactory.describe(authToken);
			WhisperLinkLog.logWarning(TAG, "Extra Headers:" + headerString);
			rbuf.append(headerString);
		}
		// Keys are sent only as a pair; a server adopts them only when both are non-empty.
		if (!StringUtils.isEmpty(localPubKey) && !StringUtils.isEmpty(remotePubKey)) {
			appendHeader(rbuf, LOC_PUB_KEY_HEADER, localPubKey);
			appendHeader(rbuf, REM_PUB_KEY_HEADER, remotePubKey);
		}

		if (channel != null) {
			appendHeader(rbuf, CHANNEL_HEADER, channel);
		}

		if (assocTransId != null) {
			appendHeader(rbuf, ASSOC_TRANS_ID_HEADER, assocTransId);
		}

		// connectionId is always set by the constructor and the version is always sent (for
		// example "0" from the shorter constructors), while the remaining fields may be null and
		// are then left out by appendHeader.
		appendHeader(rbuf, CONNECTION_ID_HEADER, connectionId);
		appendHeader(rbuf, CONNECTION_VERSION_HEADER, String.valueOf(connectionVersion));
		appendHeader(rbuf, CONNECTION_METADATA_HEADER, connectionMetadata);
		appendHeader(rbuf, SVC_HASH_HEADER, serviceHash);
		appendHeader(rbuf, ACCOUNT_HINT_HEADER, accountHint);
		appendHeader(rbuf, AMZN_DEV_TYPE_HEADER, amznDevType);
		// Only the enabled case is announced; the server reads the value with
		// Boolean.parseBoolean.
		if (appConnEnabled) {
			appendHeader(rbuf, APP_CONN_HEADER, new Boolean(true).toString());
		}

		WhisperLinkLog.logDebug(TAG, String.format("Initiating connection to Service: %s Connection Id: %s Channel: %s",
				serviceDescription.getSid(), connectionId, channel));
		// The blank line ends the header block, as in HTTP.
		rbuf.append('\r').append('\n');
	}

	public String localPubKey() {
		return localPubKey;
	}
	
	public String remotePubKey() {
		return remotePubKey;
	}
	public String getServiceId() {
		return serviceDescription.getSid();
	}
	public String getDeviceUuid() {
		return localDevice.getUuid();
	}

	public String getDeviceName() {
		return localDevice.getFriendlyName();
	}

	public int getDeviceType() {
		return localDevice.getDeviceType();
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * Cached protocol: readConnectionHeaders may set it from the peer's header, copyFrom clears
	 * it, and otherwise getProtocol builds it on first use.
	 */
	public TProtocol protocol;

	public TProtocol getProtocol() {
		if (protocol == null) {
			protocol = createProtocol(this);
		}
		return protocol;
	}

	/**
	 * Picks the binary protocol when the name is null or "bp", otherwise asks WhisperLinkUtil for
	 * the named one. getProtocol and getAssociatedProtocol both use it, so both transports of an
	 * association share one encoding.
	 */
	private TProtocol createProtocol(TTransport transport) {
		if (protocolName == null || "bp".equals(protocolName)) {
			return WhisperLinkUtil.createBinaryProtocol(transport);
		}
		return WhisperLinkUtil.createProtocol(protocolName, transport);
	}

	public String getConnectionId() {
		return connectionId;
	}

	public ConnectionValidator connectionValidator;
	public ConnectionListener connectionListener;
	/**
	 * isClient chooses which side of the handshake openConnection runs and whether
	 * writeAcceptResponse sends anything. isServer separately controls whether peer values such as
	 * the channel and keys are adopted, and whether copyFrom is allowed.
	 */
	public boolean isClient;
	public Device assembledDevice;
	/**
	 * True until the client has parsed the server's response; readConnectionHeaders clears it on a
	 * server, so reads there never try to parse a response.
	 */
	public boolean firstRead;
	/**
	 * True while the accept response is still pending. The first writeAcceptResponse clears it and
	 * later calls return at once, and a failed send sets it back to true.
	 */
	public boolean responseWritten;
	/**
	 * On a server, the status to send (STATUS_UNSET until decided); on a client, the status parsed
	 * from the server.
	 */
	public int responseCode;
	/**
	 * Extra lines for a server's response, or the headers parsed from the response on a client;
	 * created on first use.
	 */
	public Map<String, String> responseHeaders;
	public Endpoint serviceDescription;
	public String serviceName;
	/**
	 * Filled from incoming headers on a server, so it then describes the caller; assembleDevice
	 * builds on it.
	 */
	public Device localDevice;
	public Device remoteDevice;
	// if null don't use it
	public String protocolName;
	/**
	 * Second transport paired with this one; a client opens it after the handshake, and close()
	 * closes it together with the delegate.
	 */
	public TTransport associatedTransport;
	/**
	 * Set once the handshake has run; isOpen also requires the delegate to be open.
	 */
	public AtomicBoolean opened = new AtomicBoolean();
	public String channel;
	public String assocTransId;
	public boolean isServer;
	/**
	 * Guards writeBuffer and writeBufferLength in write and flushWriteBuffer.
	 */
	public final Object writeLock = new Object();
	// Keep the headers in a single buffer for the request
	public StringBuilder requestBuffer;
	public byte[] writeBuffer;
	public int writeBufferLength;
	public String connectionId;
	public int connectionVersion;
	public String connectionMetadata;
	public String serviceHash;
	public String accountHint;
	public String amznDevType;

	/**
	 * Delegates to the full constructor as a non-client endpoint with only a validator and a
	 * channel; service and device start as empty placeholders to be filled from incoming headers.
	 */
	public WhisperLinkTransport(TTransport wrappedTransport,
			ConnectionValidator cv, String channel, boolean isServer) {
		this(wrappedTransport, null, null, null, null, false, cv, null,
				channel, null, isServer, null, 0, null, null, null);

	}
	
	/**
	 * Client shape: isClient is true and isServer false, with no validator or listener, carrying
	 * the connection info to send as headers.
	 */
	public WhisperLinkTransport(TTransport wrappedTransport, String assocTransId, Endpoint serviceDescription,
			Device localDevice, Device remoteDevice, String channel, String protocolName, String serviceHash,
			int connectionVersion, String connectionMetadata, String accountHint, String amznDevType) {
		this(wrappedTransport, assocTransId, serviceDescription, localDevice, remoteDevice, true, null, null, channel,
				protocolName, false, serviceHash, connectionVersion, connectionMetadata, accountHint, amznDevType);
	}

	/**
	 * General form that leaves the remote device, association and connection info unset.
	 */
	public WhisperLinkTransport(TTransport wrappedTransport, Endpoint descr,
			Device localDev, boolean client, ConnectionValidator cv,
			ConnectionListener cl, String channel, String protocolName,
			boolean isServer) {
		this(wrappedTransport, null, descr, localDev, null,
				client, cv, cl, channel, protocolName, isServer, null, 0, null, null,
				null);
	}

	/**
	 * Full constructor that all others delegate to; it also fetches the client auth token and logs
	 * whether one exists.
	 */
	public WhisperLinkTransport(TTransport wrappedTransport,
			String assocTransId,
			Endpoint serviceDescription,
			Device localDevice,
			Device remoteDevice, 
			boolean isClient,
			ConnectionValidator connectionValidator, 
			ConnectionListener connectionListener,
			String channel, String protocolName, 
			boolean isServer, 
			String serviceHash,
			int connectionVersion, 
			String connectionMetadata, 
			String accountHint, 
			String amznDevType) {
		super(wrappedTransport);
		
		this.assocTransId = assocTransId;
		// Placeholders keep serviceDescription and localDevice non-null, so readConnectionHeaders
		// and copyFrom can call their setters without checks.
		this.serviceDescription = serviceDescription != null ? serviceDescription
				: new Endpoint(null, null, 0, 0, 0, (short) -1);
		this.protocolName = protocolName;
		this.protocol = null;
		this.localDevice = localDevice != null ? localDevice : new Device();
		this.remoteDevice = remoteDevice;
		this.delegate = wrappedTransport;
		this.isClient = isClient;
		this.connectionValidator = connectionValidator;
		this.connectionListener = connectionListener;
		this.channel = channel;
		this.firstRead = true;
		// True here means the accept response has not been sent yet.
		this.responseWritten = true;
		this.responseHeaders = null;
		this.requestBuffer = null;
		opened.set(false);
		responseCode = STATUS_UNSET;
		this.isServer = isServer;
		writeBuffer = new byte[MAX_PACKET_SIZE];
		writeBufferLength = 0;
		// Produces ids "0" to "8191"; a server replaces it with the id from the peer's header,
		// which is null if that header is absent.
		this.connectionId = Integer.toString(random.nextInt(BUFFER_SIZE));
		this.serviceHash = serviceHash;
		this.connectionVersion = connectionVersion;
		this.connectionMetadata = connectionMetadata;
		this.accountHint = accountHint;
		this.amznDevType = amznDevType;
		this.authResult = STATUS_NONE;
		assembledDevice = null;
		
		// Only non-server instances build a token for the remote device here; a transport error
		// just leaves the token null, so the request goes out without auth headers.
		if (!isServer && PlatformManager.peekInstance().hasFeature(ServerTransportFactory.class)) {
			ServerTransportFactory sfactory = PlatformManager.peekInstance().getFeature(ServerTransportFactory.class);
			try {
				authToken = sfactory.createClient(
						remoteDevice, 
						this.serviceDescription, wrappedTransport);
			} catch (TTransportException e) {
				WhisperLinkLog.logError(TAG, "Error getting authToken", e);
			}
		}
		WhisperLinkLog.logWarning(TAG, "Created TWhisperLinkTransport.  Token?" + (this.authToken == null ? "false" : "true"));
	}

	/**
	 * Empty hook that writeConnectionHeaders calls after the request buffer is built and before it
	 * is sent; an override that throws stops the send.
	 */
	public void onConnectionHeaders(Endpoint serviceDescr,
			Device originator) throws TException {
	}

	/**
	 * Empty hook that readConnectionHeaders calls with the service id and the caller's uuid once
	 * validation passes; any exception it throws makes the server answer 401 and rethrow.
	 */
	public void onHeaderPair(String key, String value) throws TException {
	}

	// Parses "key: value" lines, each ended by CRLF, starting at the given offset.
	public void parseHeaders(Map<String, String> headers, int start, String rbuff) {
		// States: NONE skips leading spaces, ONE collects the key up to ':', TWO skips spaces
		// before the value or records an empty value at CR, THREE collects the value up to CR, and
		// FOUR waits for the LF. For "a: b" the key is "a" and the value "b"; for "a :b" the key
		// keeps its trailing space, "a ".
		String key = null;
		int headerLineCounter;
		int keyStart = -1;
		int valueStart = -1;
		int finalStatus = STATUS_NONE;
		char previous = '\0';
		
		for (headerLineCounter = start; headerLineCounter < rbuff.length(); ++headerLineCounter) {
			char ch = rbuff.charAt(headerLineCounter);
			switch (finalStatus) {
			case STATUS_NONE:
				if (ch != ' ') {
					finalStatus = STATUS_ONE;
					keyStart = headerLineCounter;
				}
				break;
			case STATUS_ONE:
				// A line with no colon stays in this state across its CRLF, so its text becomes
				// part of the next key.
				if (ch == ':') {
					key = rbuff.substring(keyStart, headerLineCounter);
					finalStatus = STATUS_TWO;
					valueStart = -1;
				}
				break;
			case STATUS_TWO:
				if (ch == '\r') {
					headers.put(key, "");
					finalStatus = STATUS_FOUR;
				} else if (ch != ' ') {
					finalStatus = STATUS_THREE;
					valueStart = headerLineCounter;
				}
				break;
			case STATUS_THREE:
				if (ch == '\r') {
					// A later duplicate key overwrites an earlier one, and a value with no closing
					// CR at the end of the text is dropped.
					headers.put(key, rbuff.substring(valueStart, headerLineCounter));
					finalStatus = STATUS_FOUR;
				}
				break;
			case STATUS_FOUR:
				if (ch == '\n' && previous == '\r') {
					finalStatus = STATUS_NONE;
					valueStart = -1;
				}
				break;
			default:
				break;
			}
			previous = ch;
		}
	}

	/**
	 * Reads the whole request block as one string through the connection-header protocol on the
	 * raw delegate, bypassing this transport's buffering.
	 */
	public String readRawHeaders() throws TException {
		TProtocol p = WhisperLinkUtil.createConnectionHeaderProtocol(this.delegate);
		return p.readString();
	}

	/**
	 * Reads the server's status line and headers as one string through the response-header
	 * protocol on the raw delegate.
	 */
	private String readResponseLine() throws TException {
		TProtocol p = WhisperLinkUtil.createResponseHeaderProtocol(this.delegate);
		return p.readString();

	}

	/**
	 * Server side of the handshake: reads the request, authenticates it, checks the required
	 * fields, and stores the caller's identity, protocol, channel, keys and association. Each
	 * rejection sets responseCode and calls writeAcceptResponse before throwing, so the client
	 * gets a status line rather than a dropped connection.
	 */
	public void readConnectionHeaders() throws TException {
		String rawHeaders = null;
		HashMap<String, String> headers = new HashMap<String, String>(MAX_HEADER_LINES);
		try {
			rawHeaders = readRawHeaders();

			// Clearing firstRead stops read, readAll and getResponseCode from trying to parse a
			// response on the server side.
			firstRead = false;
		} catch (TWPProtocolException e) {
			// A malformed block is answered with 400 before failing.
			responseCode = HTTP_BAD_REQUEST;
			writeAcceptResponse();
			throw new TTransportException(e);
		} catch (TTransportException ex) {
			// One transport error type is reported as WPTException 699 with a
			// premature-termination message; other transport errors are rewrapped.
			if (ex.getType() == 5) {
				throw new WPTException(
						699,
						"Remote side has terminated connection prematurely");
			}
			throw new TTransportException(ex);
		} catch (TException e) {
			throw new TTransportException(e);
		}

		String sid = null;
		String devName = null;
		String devUuid = null;
		String devTypeStr = null;
		String devVersionStr = null;
		String channelid = null;
		String protoStr = null;
		String locPubKey = null;
		String remPubKey = null;
		String assocTransId = null;
		String appConnBooleanStr = null;
		// Without the request line no field is read, and the missing-field check below answers
		// 400. Parsing starts after the first CRLF that follows it, that is, after the version.
		int headerBegin = rawHeaders.indexOf(REQUEST_LINE);
		if (headerBegin != -1) {
			int headerStart = headerBegin + REQUEST_LINE.length();
			if (headerStart != -1) {
				headerBegin = rawHeaders.indexOf("\r\n", headerStart);
				if (headerBegin == -1) {
					throw new WPTException(
							604,
							"Invalid header format.");
				}
				headerBegin += 2;
				parseHeaders(headers, headerBegin, rawHeaders);
				connectionId = headers.get(CONNECTION_ID_HEADER);
				WhisperLinkLog.logDebug(TAG, String.format("Incoming connection from Device: %s to Service: %s  Connection Id: %s Channel: %s",
                                headers.get(DEV_UUID_HEADER), headers.get(SVC_UUID_HEADER), this.connectionId, headers.get(CHANNEL_HEADER)));

                try {
                    // Authentication runs before any field is copied. checkToken may already have
                    // sent a more specific status, and then the 401 write below does nothing,
                    // because only the first writeAcceptResponse sends.
                    authResult = checkToken(headers);
                } catch (Exception ex) {
                    WhisperLinkLog.logInfo(TAG, "Exception validating headers:", ex);
                    responseCode = HTTP_UNAUTHORIZED;
                    writeAcceptResponse();
                    throw ex;
                }

                sid = headers.get(SVC_UUID_HEADER);
				devName = headers.get(DEV_NAME_HEADER);
				devUuid = headers.get(DEV_UUID_HEADER);
				devTypeStr = headers.get(DEV_TYPE_HEADER);
				devVersionStr = headers.get(DEV_VERSION_HEADER);
				channelid = headers.get(CHANNEL_HEADER);
				locPubKey = headers.get(LOC_PUB_KEY_HEADER);
				remPubKey = headers.get(REM_PUB_KEY_HEADER);
				protoStr = headers.get(PROTOCOL_HEADER);
				assocTransId = headers.get(ASSOC_TRANS_ID_HEADER);
				serviceHash = headers.get(SVC_HASH_HEADER);
				connectionMetadata = headers.get(CONNECTION_METADATA_HEADER);
				accountHint = headers.get(ACCOUNT_HINT_HEADER);
				amznDevType = headers.get(AMZN_DEV_TYPE_HEADER);
				appConnBooleanStr = headers.get(APP_CONN_HEADER);
				// A bad version string discards the other connection-info fields, while
				// connectionVersion keeps its previous value.
				String connectionVersionStr = headers.get(CONNECTION_VERSION_HEADER);
				if (connectionVersionStr != null) {
				    try {
                        connectionVersion = Integer.valueOf(connectionVersionStr);
                    } catch (NumberFormatException ex) {
                        WhisperLinkLog.logError(TAG, "Could not parse Connection Info Version. " +
										   "Info from this connection will not be used :" + ex.getMessage());
                        serviceHash = null;
                        connectionMetadata = null;
                        accountHint = null;
                        amznDevType = null;
                    }
                }
			}
		}


		// Service id, device name, uuid and type are mandatory; the version, channel and the rest
		// are optional.
		if ((sid == null) || (devName == null) || (devUuid == null)
				|| (devTypeStr == null)) {
			responseCode = HTTP_BAD_REQUEST;
			writeAcceptResponse();
			throw new WPTException(
					650,
					String.format("Bad request for Connection Id: %s", connectionId));
		}

		int status = 0;
		WhisperLinkLog.logDebug(TAG, "Connection accepted for: sid: " + sid
				+ " UUID: " + devUuid + " Device Type: " + devTypeStr + " Connection Id: " + connectionId +" Channel: " + channelid);
		// Without a validator every request passes; a validator returns an HTTP-style code, and
		// any value other than 200 is answered with 400.
		if (connectionValidator != null) {
			status = connectionValidator.validate(sid, devUuid, devName, devTypeStr);
		} else {
			status = HTTP_OK;
		}
		if (status == HTTP_OK) {
			try {
				onHeaderPair(sid, devUuid);
			} catch (Exception e) {
				responseCode = HTTP_UNAUTHORIZED;
				writeAcceptResponse();
				throw e;
			}
		}

		if (status != HTTP_OK) {
			responseCode = HTTP_BAD_REQUEST;
			writeAcceptResponse();
			throw new TTransportException(String.format(
					"Request failed: %d for Connection Id: %s", status, connectionId));
		}

		// From here the response is 200, and localDevice and serviceDescription describe the
		// caller and the requested service.
		responseCode = HTTP_OK;
		serviceDescription.setSid(sid);
		localDevice.setUuid(devUuid);
		localDevice.setFriendlyName(devName);
		if (devTypeStr != null) {
			localDevice.setDeviceType(Integer.parseInt(devTypeStr));
		}
		if (devVersionStr != null) {
			localDevice.setVersion(Integer.parseInt(devVersionStr));
		}

		this.assocTransId = assocTransId;
		// A server opens the associated transport here, and returns its connection info, if any,
		// in the response so the client can build the matching routed transport in
		// readFirstResponse.
		if (this.assocTransId != null) {
			TransportManager.TTransportExtended associatedTransportExt = TransportManager.getInstance().openChannelTransport(
					assocTransId);
			associatedTransport = associatedTransportExt.transport;

			WhisperLinkLog.logDebug(TAG, "Associated transport requested :" + assocTransId + ". Associated transport :"
						+ associatedTransport + ": string :" + associatedTransportExt.connectionInfo);
			if (!StringUtils.isEmpty(associatedTransportExt.connectionInfo)) {
				putResponseHeader(ASSOC_TRANS_PORT_HEADER, associatedTransportExt.connectionInfo);
			}
		}

		// A named protocol replaces the cached one; an unknown name yields null and is answered
		// with 501.
		if (protoStr != null) {
			protocolName = protoStr;
			protocol = WhisperLinkUtil.createProtocol(protocolName, this);
			if (protocol == null)
			{
				responseCode = HTTP_NOT_IMPLEMENTED;
				writeAcceptResponse();
				throw new WPTException(
						605,
						"Unsupported Protocol: " + protocolName);
			}
		}

		// Only a server adopts the channel and keys, each only when present, and the keys only as
		// a pair.
		if (isServer) {
			if (!StringUtils.isEmpty(channelid)) {
				this.channel = channelid;
			}
			if(!StringUtils.isEmpty(locPubKey) && !StringUtils.isEmpty(remPubKey)) {
				localPubKey = locPubKey;
				remotePubKey = remPubKey;
				}
		}

        if (appConnBooleanStr != null) {
        	setAppConnEnabled(Boolean.parseBoolean(appConnBooleanStr));
        }
	}

	public TTransport getAssociatedTransport() {
		return associatedTransport;
	}

	public boolean hasAssociatedTransport() {
		return associatedTransport != null;
	}

	/**
	 * Builds a new protocol over the associated transport on every call, using this transport's
	 * protocol name; it returns null when there is no association.
	 */
	public TProtocol getAssociatedProtocol() {
		TProtocol assocProtocol = null;
		if (associatedTransport != null) {
			assocProtocol = createProtocol(associatedTransport);
		}
		return assocProtocol;
	}

	/**
	 * Client send step: builds requestBuffer, runs the onConnectionHeaders hook, then writes the
	 * whole block as one string straight to the delegate and flushes, so the headers never pass
	 * through writeBuffer.
	 */
	public void writeConnectionHeaders() throws UnsupportedEncodingException,
			TException {
		writeRequestHeaders();
		onConnectionHeaders(serviceDescription, remoteDevice);

		TProtocol p = WhisperLinkUtil
				.createConnectionHeaderProtocol(this.delegate);

		p.writeString(requestBuffer.toString());
		this.delegate.flush();
		WhisperLinkLog.logWarning(TAG, "headers written");

	}

	/**
	 * Parses a status line such as "HTTP/1.0 200 OK" and the header lines after it into the map,
	 * and returns the code. There the first space after "HTTP/" is at index 8 and the digits run
	 * from 9 to the space at 12, giving 200. A missing prefix, a missing space or non-numeric
	 * digits yield 400, and a missing CRLF throws WPTException 604.
	 */
	private int readResponse(Map<String, String> headers) throws TTransportException {
		String responseLine = null;
		try {
			responseLine = readResponseLine();
		} catch (TWPProtocolException e) {
			WhisperLinkLog.logError(TAG, "Failed reading response header in HTTP. First byte: " + (int) e.a);
			throw new TTransportException(e);
		} catch (WPTException e) {
			throw e;
		} catch (TTransportException e) {
			throw e;
		} catch (TException e) {
			throw new TTransportException(e);
		}

		int statusCode = HTTP_BAD_REQUEST;
		if (responseLine.startsWith(HTTP_PREFIX)) {
			int stLine = responseLine.indexOf(' ', HTTP_PREFIX.length());
			if (stLine == -1) {
				return HTTP_BAD_REQUEST;
			}
			int numStart = stLine + 1;
			int i;
			// If no space, CR or LF follows the digits, the code stays 400 but the headers are
			// still parsed.
			for (i = numStart; i < responseLine.length(); ++i) {
				char ch = responseLine.charAt(i);
				if (ch == ' ' || ch == '\r' || ch == '\n') {
					try {
						int parsedCode = Integer.parseInt(responseLine.substring(numStart, i));
						if (parsedCode == STATUS_UNSET) {
							WhisperLinkLog.logError(TAG, "Invalid response code in response header.");
						} else {
							statusCode = parsedCode;
						}
					} catch (NumberFormatException e) {
						WhisperLinkLog.logError(TAG, "Failed to parse int!! :" + responseLine.substring(numStart, i));
						return HTTP_BAD_REQUEST;
					}
					break;
				}
			}
			int headerBegin = responseLine.indexOf("\r\n", stLine);
			if (headerBegin == -1) {
				throw new WPTException(
						604,
						"Invalid header format.");
			}
			headerBegin += 2;
			parseHeaders(headers, headerBegin, responseLine);
			return statusCode;
		}
		return HTTP_BAD_REQUEST;
	}

	/**
	 * Takes effect only before the accept response is sent.
	 */
	public void setResponseCode(int code) {
		responseCode = code;
	}

	/**
	 * Adds a line to the server's response; it must happen before writeAcceptResponse runs,
	 * because the headers are read only when the response is built.
	 */
	public void putResponseHeader(String key, String value) {
		if (responseHeaders == null) {
			responseHeaders = new HashMap<String, String>(1);
		}
		responseHeaders.put(key, value);
	}

	public String getResponseHeader(String key) {
		return responseHeaders == null ? null : responseHeaders.get(key);
	}

	/**
	 * Each write first gives writeAcceptResponse its single chance to send the server's status
	 * line, so the status always precedes payload. If that send is abandoned because the peer has
	 * gone, the data is dropped without an error.
	 */
	@Override
	public void write(byte[] buf, int off, int len) throws TTransportException {
		// Writing while closed is only logged, not refused.
		if (!isOpen()) {
			WhisperLinkLog.logDebug(TAG, "Transport not open, and writing");
		}

		if (writeAcceptResponse()) {
			synchronized (writeLock) {
				// Writes larger than one packet bypass the buffer
				if (len > MAX_PACKET_SIZE) {
					flushWriteBuffer();
					delegate.write(buf, off, len);
					return;
				}

				// With 1000 bytes buffered, a 600-byte write exceeds 1470, so the 1000 are flushed
				// and the 600 start a new batch; a 2000-byte write flushes the batch and then goes
				// straight through.
				if (writeBufferLength + len > MAX_PACKET_SIZE) {
					flushWriteBuffer();
				}

				System.arraycopy(buf, off, writeBuffer, writeBufferLength, len);
				writeBufferLength += len;
			}
		}
	}

	/**
	 * Hands the batch to the delegate without flushing the delegate, then starts a fresh array.
	 */
	private void flushWriteBuffer() throws TTransportException {
		synchronized (writeLock) {
			if (writeBufferLength <= 0) {
				return;
			}
			delegate.write(writeBuffer, 0, writeBufferLength);
			writeBuffer = new byte[MAX_PACKET_SIZE];
			writeBufferLength = 0;
		}
	}

	@Override
	public void flush() throws TTransportException {
		if (this.writeAcceptResponse()) {
			flushWriteBuffer();
			if (this.delegate.isOpen()) {
				try
				{
					delegate.flush();
				} catch (Exception e) {
					// ignored
				}
			}
		}
	}

	@Override
	public void close() {
		if (!isOpen()) {
			return;
		}
		try {
			flush();
		} catch (TTransportException ex) {
			WhisperLinkLog.logError(TAG, "Exception when flushing", ex);
		} finally {
		    if (associatedTransport != null) {
		        associatedTransport.close();
		    }
			delegate.close();
		}
		WhisperLinkLog.logDebug(TAG, String.format("Closing connection for Service: %s isClient: %s Connection Id: %s Channel: %s",
																			serviceDescription.getSid(), isClient, connectionId, channel));
	}

	/**
	 * Runs the handshake at most once. It opens the delegate if needed, writes (client) or reads
	 * (server) the connection headers, marks the transport opened, and on a client reads the
	 * response at once and opens any associated transport. The argument is not consulted; the
	 * isClient field picks the side. An exception leaves opened false.
	 */
	public void openConnection(boolean client) throws TTransportException {
		if (!(delegate.isOpen())) {
			delegate.open();
		}

		if (opened.get()) {
			return;
		}

		if (isClient) {
			try {
				writeConnectionHeaders();
			} catch (UnsupportedEncodingException e) {
				throw new TTransportException(e);
			} catch (WPTException e) {
				throw e;
			} catch (TException e) {
				WhisperLinkLog.logInfo(TAG, "Open Failure", e);
				throw new TTransportException(e);
			}
		} else {
			try {
				readConnectionHeaders();
			} catch (WPTException e) {
				throw e;
			} catch (TException e) {
				WhisperLinkLog.logError(TAG, "Server open error", e);
				throw new TTransportException(e);
			}
		}

		// Must come before readFirstResponse, which refuses to run unless isOpen is true.
		opened.set(true);

		if (isClient) {
			readFirstResponse();
			if (associatedTransport != null) {
				associatedTransport.open();
			}
		}
		// The listener receives the wrapped transport, not this one.
		if (connectionListener != null) {
			connectionListener.onConnected(delegate);
		}
	}

	/**
	 * Builds a Device for the peer from header-derived state: uuid, account hint, name and version
	 * always; the channel policy, device type and device-type property only when a service hash
	 * was received. Throws IllegalStateException when no uuid is known.
	 */
	private void assembleDevice() {
		if (localDevice.getUuid() == null) {
			throw new IllegalStateException("Cannot assemble device with a null UUID");
		}
		assembledDevice = new Device();
		assembledDevice.setUuid(localDevice.getUuid());
		assembledDevice.setAccountHint(accountHint);
		assembledDevice.setFriendlyName(localDevice.getFriendlyName());
        assembledDevice.setVersion(localDevice.getVersion());
		if (StringUtils.isEmpty(serviceHash)) {
			WhisperLinkLog.logWarning(TAG, "Connection from an older device. Cannot assemble device from header");
	        return;
        }
		// The policy map is set whenever an assembler exists for the channel, and stays empty when
		// the assembler returns no policy.
		DeviceAssembler da = PlatformManager.peekInstance().getExternalChannel(channel);
		if (da != null) {
			RequestPolicy policy = da.createPolicy(connectionMetadata, delegate);
			Map<String, RequestPolicy> channelMap = new HashMap<String, RequestPolicy>();
			if (policy != null) {
				channelMap.put(channel, policy);
			}
			assembledDevice.setPolicies(channelMap);
		}

		assembledDevice.setDeviceType(getDeviceType());
		DeviceUtils2.setProperty(assembledDevice,
				"dev.amazon.device.type",
				amznDevType);
	}

	/**
	 * Assembled once and cached; later changes through copyFrom do not refresh it.
	 */
	public Device getAssembledDevice() {
		if (assembledDevice == null) {
			assembleDevice();
		}
		return assembledDevice;
	}

    public String getServiceHash() {
        return serviceHash;
    }

    @Override
    public void open() throws TTransportException {
		openConnection(false);
	}

	@Override
	public boolean isOpen() {
		return opened.get() && delegate.isOpen();
	}

	/**
	 * Finishes the client handshake on the first call from openConnection, read, readAll or
	 * getResponseCode; later calls and all server calls return without reading. A non-200 code
	 * throws the matching WPTException, and firstRead is already false, so the parse is not
	 * retried.
	 */
	private void readFirstResponse() throws TTransportException {
		if (!isOpen()) {
			throw new TTransportException(TTransportException.NOT_OPEN);
		}

		if (firstRead) {
			firstRead = false;
			if (isClient) {
				responseHeaders = new HashMap<String, String>();
				responseCode = readResponse(responseHeaders);
				WhisperLinkLog.logWarning(TAG, "First read of Client. Resp=" + responseCode + ", remote?" +
						(delegate instanceof TSocket));
				if (responseCode != HTTP_OK) {
					throw errorForResponseCode(responseCode);
				}
				// setup the associated transport
				if (assocTransId != null) {
					String assocTransPort = responseHeaders.get(ASSOC_TRANS_PORT_HEADER);
					if (!StringUtils.isEmpty(assocTransPort)) {
						associatedTransport = TransportManager.getInstance().createRoutedTransport(
								assocTransId, assocTransPort);
						WhisperLinkLog.logDebug(TAG, "Response associated transport info :" + assocTransPort +
														". Associated transport :" + associatedTransport);
					}
				}
				// The info is kept only if this client asked for an app connection.
				if (appConnEnabled) {
					String info = responseHeaders.get(APP_CONN_INFO_HEADER);
					if (!StringUtils.isEmpty(info)) {
						appConnInfo = info;
						WhisperLinkLog.logDebug(TAG, "Response got for the direct application connection: " +
								appConnInfo);
					}
				}
			}
		}
	}

	/**
	 * Turns a server status into a WPTException code and message. For example, 503 gives 1002, 504
	 * gives 1001, 506 and 507 both give 1013, and any unlisted code, 200 included, gives -1 with
	 * the generic message.
	 */
	public static WPTException errorForResponseCode(int responseCode) {
		int code;
		String desc = "Unknown error returned from server";
		if (responseCode == HTTP_BAD_REQUEST) {
			code = 650;
			desc = "Sever unable to parse connection request";
		} else if (responseCode == HTTP_NOT_IMPLEMENTED) {
			code = 605;
			desc = "Server unable to use specified connection protocols";
		} else if (responseCode == HTTP_UNAVAILABLE) {
			code = 1002;
			desc = "Server busy. Doesn't accept new connections";
		} else if (responseCode == HTTP_GATEWAY_TIMEOUT) {
			code = 1001;
			desc = "WP Core busy. Doesn't accept new connections";
		} else if (responseCode == HTTP_NOT_FOUND) {
			code = 1003;
			desc = "Remote service can't be found or started.";
		} else if (responseCode == HTTP_SERVER_ERROR) {
			code = 1004;
			desc = "Remote service internal error";
		} else if (responseCode == HTTP_UNAUTHORIZED) {
			code = 1005;
			desc = "Remote device authentication error";
		} else if (responseCode == HTTP_VERSION_UNSUPPORTED) {
			code = 1008;
			desc = "Caller device can't be found on remote device";
		} else if (responseCode == HTTP_DIRECT_CONN_FAILED ||
				   responseCode == HTTP_DIRECT_CONN_ERROR) {
			code = 1013;
			desc = "Failed to get direct application connection";
		} else {
			code = -1;
		}
		return new WPTException(code, desc);
	}

	/**
	 * Sends the server's status response at most once and reports whether writing may go on.
	 * Clients only clear the flag and return true. The first server call sends for example
	 * "HTTP/1.0 401 Fail", the response headers and a blank line, then flushes. If the peer is
	 * gone (UNKNOWN or NOT_OPEN), the flag is reset so a later call tries again, and false tells
	 * write and flush to drop their data.
	 */
	public boolean writeAcceptResponse() throws TTransportException {

		if (responseWritten) {
			responseWritten = false;
		} else {
			return true;
		}

		if (isClient) {
			return true;
		}

		// Nothing rejected the request, so the default is success.
		if (responseCode == STATUS_UNSET) {
			responseCode = HTTP_OK;
		}

		StringBuilder sbuf = new StringBuilder(256);
		sbuf.append(HTTP_PREFIX);
		sbuf.append(HTTP_VERSION);
		sbuf.append(' ');
		sbuf.append(responseCode);
		sbuf.append(' ');
		sbuf.append(responseCode == HTTP_OK ? "OK" : "Fail");
		sbuf.append('\r');
		sbuf.append('\n');

		if (responseHeaders != null && responseHeaders.size() != 0) {

			for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
				sbuf.append(entry.getKey());
				sbuf.append(':');
				sbuf.append(entry.getValue());
				sbuf.append('\r');
				sbuf.append('\n');
			}
		}

		// Now the empty line that ends the headers
		sbuf.append('\r');
		sbuf.append('\n');

		try {
			TProtocol p = WhisperLinkUtil
					.createResponseHeaderProtocol(this.delegate);
			p.writeString(sbuf.toString());
			delegate.flush();
		} catch (TTransportException ex) {
			if (ex.getType() != TTransportException.UNKNOWN && ex.getType() !=
					TTransportException.NOT_OPEN) {
				throw ex;
			}
			WhisperLinkLog.logDebug(
					TAG,
					"Unable to write accept message back to client. This is a normal condition if client sent a one-way communcation and dropped the connection.");
			responseWritten = true;
			return false;
		} catch (TException e) {
			throw new TTransportException(e);
		}

		return true;
	}

	/**
	 * On a client, makes sure the response has been read first, so it may block and may throw for
	 * a non-200 status.
	 */
	public int getResponseCode() throws TTransportException {
		readFirstResponse();
		return responseCode;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws TTransportException {
		readFirstResponse();

		return delegate.read(buf, off, len);
	}

	@Override
	public int readAll(byte[] buf, int off, int len) throws TTransportException {
		readFirstResponse();

		return delegate.readAll(buf, off, len);
	}

	/**
	 * Lets a server transport take over the handshake results of another: identity, channel,
	 * protocol name, connection info, keys, token and app-connection settings. The cached protocol
	 * is cleared so getProtocol rebuilds it for the new name. Non-server instances only log and
	 * change nothing.
	 */
	public void copyFrom(WhisperLinkTransport source) {
		if (this.isServer) {
			this.serviceDescription.setSid(source.serviceDescription.getSid());
			this.localDevice.setUuid(source.localDevice.getUuid());
			localDevice.setFriendlyName(source.localDevice.getFriendlyName());
			localDevice.setDeviceType(source.localDevice.getDeviceType());
			localDevice.setVersion(source.localDevice.getVersion());
			this.channel = source.channel;
			this.authResult = source.authResult;
			this.protocolName = source.protocolName;
			this.protocol = null;
			this.connectionId = source.connectionId;
			this.connectionVersion = source.connectionVersion;
			this.connectionMetadata = source.connectionMetadata;
			this.serviceHash = source.serviceHash;
			this.accountHint = source.accountHint;
			this.amznDevType = source.amznDevType;
			this.localPubKey = source.localPubKey;
			this.remotePubKey = source.remotePubKey;
			this.authToken = source.authToken;
			this.appConnInfo = source.appConnInfo;
			this.appConnEnabled = source.appConnEnabled;

			// When the delegate is a ready AuthProvider and no token came across, a token is built
			// for the local service. With a token set, a later checkToken on this server returns
			// the copied authResult instead of re-authenticating.
			if (isAuthenticationTransport(delegate) && authToken == null) {
				try {
					Endpoint descr = null;
					try {
						descr = WhisperLinkUtil.findDescription(new DescriptionQuery(serviceDescription.getSid(), WhisperLinkUtil
								.getLocalDevice(false)));
					} catch (Exception e) {
						WhisperLinkLog.logInfo(TAG, "quickDescriptionLookup failed.", e);
					}
					if (descr == null) {
						WhisperLinkLog.logError(
								TAG,
								"Skipping authToken. Failed to create Description during writeConnectionHeaders for service " +
								serviceDescription.getSid());
					} else {
						if (PlatformManager.peekInstance().hasFeature(ServerTransportFactory.class)) {
							ServerTransportFactory sfactory = PlatformManager.peekInstance().getFeature(ServerTransportFactory.class);
							authToken = sfactory.createClient(WhisperLinkUtil.getLocalDevice(false), descr, delegate);
						}
						WhisperLinkLog.logWarning(TAG, "Set up internal route auth token:" + (authToken != null));
					}
				} catch (TTransportException e) {
					WhisperLinkLog.logInfo(TAG, "cannot generate auth token for internal route", e);
				}
			}
		} else {
			WhisperLinkLog.logError(TAG, "Attempting to change header values incorrectly.");
		}
	}

	/**
	 * Passes the source's received app-connection info into this transport's response headers, and
	 * only when this side has app connections enabled.
	 */
	public void setAppConnInfoFrom(WhisperLinkTransport source) {
		if (appConnEnabled) {
			setAppConnInfo(source.getAppConnInfo());
		}
	}

	/**
	 * True only for a delegate that implements AuthProvider and reports itself ready.
	 */
	static public boolean isAuthenticationTransport(TTransport authProvider) {
		WhisperLinkLog.logWarning(TAG, "isAuthenticationFeatureTransport - transport:" + authProvider);
		boolean ret = (authProvider instanceof AuthProvider) && ((AuthProvider) authProvider).isReady();
		return ret;
	}

    /**
     * Checks the required ids and that any service version parses as a short ("70000" fails with
     * 601), lets a server adopt a non-empty channel, then authenticates if the
     * ServerTransportFactory feature exists. A server that already holds a token returns the
     * stored authResult. Otherwise a token built from the headers, or else the existing one, is
     * authenticated, and a new token is kept only after success. Returns result.detail, or 0
     * without the feature.
     */
    public int checkToken(HashMap<String, String> headers) throws TException {
        if (headers.get(SVC_UUID_HEADER) == null) {
            throw new WPTException(602,
                    "Invalid ServiceID in header");
        }
        if (headers.get(DEV_UUID_HEADER) == null) {
            throw new WPTException(603,
                    "Invalid Device UUID in header");
        }
        if (headers.containsKey(SVC_VERSION_HEADER)) {
            try {
                Short.valueOf(headers.get(SVC_VERSION_HEADER));
            } catch (NumberFormatException e) {
                throw new WPTException(601,
                        "Invalid version in header");
            }
        }

        // The channel is set before authentication because authenticate receives it.
        String newChannel = headers.get(CHANNEL_HEADER);
        if (!StringUtils.isEmpty(newChannel) && isServer) {
            this.channel = newChannel;
        }
        WhisperLinkLog.logWarning(TAG, "validateHeaders channel:" + channel + ";delegate:" + this.delegate);

        if (PlatformManager.peekInstance().hasFeature(ServerTransportFactory.class)) {
			if (authToken != null && isServer) {
				// Already authenticated; reuse the earlier result
				return authResult;
			}
			ServerTransportFactory sfactory = PlatformManager.peekInstance().getFeature(ServerTransportFactory.class);
			Object newToken = sfactory.createConfig(headers);
			AuthProvider.AuthResult result = sfactory.authenticate(delegate,
					(newToken == null) ? authToken : newToken,
                                                      channel,
                                                      headers);
			checkToken(result);
			if (newToken != null) {
				// make sure we only assigned to the newToken if auth passed.
				authToken = newToken;
			}
			return result.detail;
		} else {
			return 0;
		}
	}

	/**
	 * Throws AuthorizationException for a null or non-SUCCESS result. Recognised failures first
	 * send a status: 401 for token, record, access-level and nonce problems, and 505 for an
	 * unknown device. An unrecognised code sends nothing, which leaves the caller to send its own
	 * 401. A counter metric keyed by the code's ordinal is recorded for each failure.
	 */
	public void checkToken(AuthProvider.AuthResult result)
			throws TTransportException, AuthorizationException {
		if (result == null) {
			WhisperLinkLog.recordMetric(null, "TOKEN_VALIDATION_RESULT_NULL", WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
			WhisperLinkLog.logInfo(TAG, "checkToken returned null result. Responding back with UNAUTHORIZED failure.");
			throw new AuthorizationException("checkToken returns null result");
		}

		if (!AuthProvider.AuthResultCode.SUCCESS.equals(result.code)) {
			int returnCode = HTTP_UNAUTHORIZED;

			if (AuthProvider.AuthResultCode.INVALID_AUTHORIZATION_RECORD.equals(result.code)) {
				WhisperLinkLog.logInfo(TAG, "Request used invalid token. Responding back with UNAUTHORIZED failure.");
			} else if (AuthProvider.AuthResultCode.NO_AUTHORIZATION_RECORD.equals(result.code)) {
				WhisperLinkLog.logInfo(TAG, "Request expected local device to have a record, it did not. Responding back with UNAUTHORIZED " +
						"failure.");
			} else if (AuthProvider.AuthResultCode.NOT_AUTHORIZED.equals(result.code)) {
				WhisperLinkLog.logInfo(TAG, "Requesting device access level too low. Responding back with UNAUTHORIZED failure.");
			} else if (AuthProvider.AuthResultCode.INVALID_NONCE.equals(result.code)) {
				WhisperLinkLog.logInfo(TAG, "Requesting device has invalid nonce. Responding back with UNAUTHORIZED failure.");
			} else if (AuthProvider.AuthResultCode.UNKNOWN_DEVICE.equals(result.code)) {
				WhisperLinkLog.logInfo(TAG, "Requesting device is not known. Responding back with HTTP_NO_CALLER_DEVICE failure.");
				returnCode = HTTP_VERSION_UNSUPPORTED;
			} else {
				returnCode = 0;
			}
			WhisperLinkLog.recordMetric(null, "TOKEN_VALIDATION_RESULT_" + (result.code == null ? "null" : result.code.ordinal()),
					WhisperLinkLog.LogHandler.Metrics.COUNTER, 1.0);
			if (returnCode != 0) {
				responseCode = returnCode;
				writeAcceptResponse();
			}
			throw new AuthorizationException(
					"Token invalid, error: " + (result.code == null ? "null" : result.code.ordinal()));
		}
	}

	/**
	 * Passes straight through to the wrapped transport.
	 */
	@Override
	public String getPeerAppId() {
		return delegate.getPeerAppId();
	}

	public void setAppConnEnabled(boolean isEnabled) {
		this.appConnEnabled = isEnabled;
	}

	public  boolean isAppConnEnabled() {
		return appConnEnabled;
	}

	/**
	 * Stores the info only as a response header for the client, not in appConnInfo, which holds
	 * what a client received.
	 */
	public void setAppConnInfo(String info) {
		this.putResponseHeader(APP_CONN_INFO_HEADER, info);
	}

	public String getAppConnInfo() {
		return appConnInfo;
	}
}
