/*
 * Static helpers around a Thrift-based device link. The registrar helpers open a fresh connection
 * through connectToRegistrar, make one call and disconnect in finally, either rethrowing or only
 * logging TException depending on the method. Other groups build the fixed endpoint descriptions,
 * rate endpoints and connections from share flags and account or family hints, join and split
 * publisher and activity ids, map protocol short names to Thrift protocols and format devices for
 * logs. The class keeps no state of its own; everything it reads comes from PlatformManager,
 * TransportManager or the registrar.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TSimpleJSONProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class WhisperLinkUtil {

  public static final String     KEY_NAME = "name";

  public static final String     KEY_UUID = "uuid";

  public static final String     KEY_ACTIVITY_KEY = "activityKey";

  public static final String     ACTION_CONTROL = "com.amazon.whisperlink.intent.action.CONTROL";

  /**
   * Short name of the binary protocol used by protocolName, createProtocol, isSupportedProtocol
   * and getSupportedProtocols, while "cp" and "jp" are written out as literals in each of them.
   */
  public static final String     PROTOCOL_BINARY = "bp";

  public static final String     HQP_VALUE = "hqp";

  public static final String     HRP_VALUE = "hrp";

  /**
   * Sid and friendly name of the description built by createStateProviderDescription.
   */
  public static final String     STATE_SERVICE_ID = "amzn.state";

  public static final String     STATE_SERVICE_NAME = "StateProvider";

  public static final short      STATE_LEVEL = 1;

  public static final short      STATE_FLAGS = 1;

  public static final String     LOG_TAG = "WhisperLinkUtil";

  /**
   * Worker thread count used when createServer or buildServerArgs is given none.
   */
  public static final int        DEFAULT_WORKER_THREADS = 10;

  public static final int        MAX_APP_DATA_LENGTH = 1024;

  @Deprecated
  public static final String     ACTION_START = "com.amzn.startWhisperlink";

  /**
   * joinPublisherActivity puts this between publisher and activity, and parseAppIdentifier splits
   * on its first occurrence.
   */
  public static final String     PUBLISHER_SEPARATOR = "##amzn_wplay##";

  /**
   * extractCallbackSuffix takes the text after the last occurrence of this.
   */
  public static final String     UNDERSCORE = "_";

  /**
   * isCallbackId accepts either prefix, but only ids with this long one can carry a suffix in
   * extractCallbackSuffix.
   */
  public static final String     CALLBACK_PREFIX_WLINK = "wlink_cb_";

  public static final String     CALLBACK_PREFIX = "cb_";

  /**
   * Option key that getDeviceSerial reads from the device metadata.
   */
  public static final String     KEY_DEVICE_SERIAL = "tcommDeviceSerial";

  public static final String     KEY_SID = "sid";

  public static final String     KEY_AA = "aa";

  public static final String     KEY_SS = "ss";

  public static final String     REQUEST_PREFIX = "req-";

  public static final String     PROPERTY_CAN_SLEEP = "wp.property.can_sleep";

  public static final String     PROPERTY_DIAL_SERVER_ENABLED = "wp.property.dial.server_enabled";

  public static final String     PROPERTY_DIAL_SERVER = "wp.property.dial.server";

  public static final String     KEY_ENABLED = "enabled";

  public static final String     PROPERTY_CHANNELS_INTERNAL = "wp.property.channels.internal";

  public static final String     PROPERTY_CHANNELS_EXTERNAL = "wp.property.channels.external";

  public static final String     KEY_CONFIG = "config";

  public static final String     PROPERTY_CORE_SERVICES = "wp.property.core.services";

  public static final String     PROPERTY_CORE_EXPLORERS = "wp.property.core.explorers";

  public static final String     TYPE_EXPLORER = "explorer";

  public static final String     TYPE_SERVICE = "service";

  public static final String     TYPE_CHANNEL = "channel";

  public static final String     TYPE_DEVICE = "device";

  /**
   * Opens the connection before returning it, so the caller gets a live client and must disconnect
   * it.
   */
  public static ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> connectToRegistrar() throws TException {
    return connectToRegistrar(true);
  }

  /**
   * With connect false the caller must open the connection itself, for example with
   * connectDefault.
   */
  public static ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> connectToRegistrar(boolean connect) throws TException {
    // Each call builds a new connection, and the caller owns it and must disconnect it.
    ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> xn = new ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client>(createRegistrarDescription(), new DiscoveryService.Client.Factory());
    if (connect) {
      xn.connectDefault();
    }
    return xn;
  }

  /**
   * Builds but does not open the connection; the caller connects and later disconnects it.
   */
  public static ThriftConnection<RemoteControl.Iface, RemoteControl.Client> openDeviceManager(Device device) {
    return new ThriftConnection<RemoteControl.Iface, RemoteControl.Client>(device, createDeviceManagerDescription(), new RemoteControl.Client.Factory());
  }

  /**
   * Opens its own connection with connectDefault rather than through connectToRegistrar, and any
   * TException from connecting or removing still reaches the caller.
   */
  public static void removeRegistrarCallback(RemoteListener listener) throws TException {
    WhisperLinkLog.debug(LOG_TAG, "removing registrar callback");
    ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> xn = new ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client>(createRegistrarDescription(), new DiscoveryService.Client.Factory());
    // The connection is always disconnected, even when the call fails; TException still reaches
    // the caller.
    try {
      DiscoveryService.Iface client = xn.connectDefault();
      WhisperLinkLog.debug(LOG_TAG, "connected to registrar");
      client.removeRegistrarListener(listener);
    } finally {
      xn.disconnect();
    }
  }

  public static void addRegistrarCallback(RemoteListener listener) throws TException {
    addRegistrarCallback(listener, null);
  }

  /**
   * Registration and the optional handler use the one connection that connectToRegistrar has
   * already opened; a TException from either reaches the caller only after the disconnect in
   * finally.
   */
  public static void addRegistrarCallback(RemoteListener listener, ThriftConnection.ConnectCompleteHandler<DiscoveryService.Iface> registrarHandler) throws TException {
    ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> xn = connectToRegistrar();
    try {
      DiscoveryService.Iface registrar = xn.getClient();
      registrar.addRegistrarListener(listener);
      if (registrarHandler != null) {
        // The handler runs before the finally block, so the client it gets is disconnected as soon
        // as the handler returns and must not be kept.
        registrarHandler.onSuccess(xn.getClient());
      }
    } finally {
      xn.disconnect();
    }
  }

  /**
   * Prefers the factory for the current region and falls back to the first registered internal
   * factory; throws only when there is none at all.
   */
  public static TransportFactory findTransport() throws TTransportException {
    // Example: a region with no factory of its own falls back to the first entry of
    // getInternalFactories, whatever region that entry serves.
    String region = PlatformManager.peekInstance().getRegion();
    ClientInfo pn1 = TransportManager.getInstance().getInternalFactory(region);
    if (pn1 == null) {
      ClientInfo[] transportArr = TransportManager.getInstance().getInternalFactories();
      // A null array and an empty one are treated alike.
      if (transportArr == null || transportArr.length == 0) {
        throw new TTransportException("No transport found");
      } else {
        return transportArr [ 0 ];
      }
    } else {
      return pn1;
    }
  }

  /**
   * Matches by substring, not equality: an endpoint sid of "x.amzn.reg.y" counts for "amzn.reg",
   * and an empty serviceId matches any endpoint. A null list gives false.
   */
  public static boolean containsService(List<Endpoint> services, String serviceId) {
    if (services == null)
      return false;
    for (Endpoint ep : services) {
      // A null sid in an endpoint checked, or a null serviceId, throws a NullPointerException
      // here.
      if (ep.sid.contains(serviceId)) {
        WhisperLinkLog.debug(WhisperLinkUtil.LOG_TAG, "service id=" + ep.sid);
        return true;
      }
    }
    return false;
  }

  /**
   * Asks the platform whether it supports the device and gives false when there is no platform
   * instance; getConnectionLevel gives 1337 on this test alone.
   */
  public static boolean isLocalDevice(Device device) {
    PlatformManager pm = PlatformManager.getInstance();
    if (pm != null) {
      return pm.supports(device);
    }
    return false;
  }

  /**
   * The local id is the platform name; a null or empty id is never local.
   */
  public static boolean isLocalDeviceId(String deviceId) {
    if (StringUtils.isEmpty(deviceId)) {
      return false;
    }
    return deviceId.equals(getLocalDeviceId());
  }

  /**
   * share is passed on to the platform's getConfig; with no platform instance the result is null.
   */
  public static Device getLocalDevice(boolean share) {
      PlatformManager pm = PlatformManager.peekInstance();
      if (pm != null) {
        return pm.getConfig(share);
      }
      return null;
  }

  /**
   * Null when there is no platform instance, so isLocalDeviceId then compares against null and
   * returns false.
   */
  public static String getLocalDeviceId() {
    PlatformManager pm = PlatformManager.peekInstance();
    if (pm != null) {
      return pm.getPlatformName();
    }
    return null;
  }

  /**
   * Returns null for an empty uuid, when the registrar has no such device, or when the registrar
   * call fails; the failure is only logged.
   */
  public static Device getDeviceByUuid(String uuid) {
    if (StringUtils.isEmpty(uuid)) {
      return null;
    }
    Device out = null;
    ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> xn = null;
    try {
      xn = connectToRegistrar();
      // lookupDevice lets a caller that already holds a registrar client look a device up on that
      // connection without opening another.
      out = lookupDevice(uuid, xn.getClient());
    } catch (TException ex) {
      WhisperLinkLog.warning(WhisperLinkUtil.LOG_TAG, "Cannot obtain device object from Registrar, uuid=" + uuid);
    } finally {
      if (xn != null) {
        xn.disconnect();
      }
    }
    return out;
  }

  /**
   * Throws TException to the caller, unlike getDeviceByUuid, which only logs it.
   */
  public static Device lookupDevice(String uuid, DiscoveryService.Iface registrar) throws TException {
    return registrar.getDevice(uuid);
  }

  /**
   * Failures are logged and not rethrown, so callers cannot tell whether the init reached the
   * registrar.
   */
  public static void whisperlinkConsumerInit(String appId) {
    // A null or empty appId returns before any connection is made.
    if (StringUtils.isEmpty(appId)) {
      return;
    }
    ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> xn = null;
    try {
      xn = connectToRegistrar();
      xn.getClient().whisperlinkConsumerInit(appId);
    } catch (TException ex) {
      WhisperLinkLog.error(WhisperLinkUtil.LOG_TAG,
          "Exception when initializing whisperlink consumer :" + appId, ex);
    } finally {
      if (xn != null) {
        xn.disconnect();
      }
    }
  }

  public static Endpoint createRegistrarDescription() {
    Endpoint desc = new Endpoint();
    // isDeviceManagerId and getDeviceManagerId have their own sid strings, so any change to a sid
    // here must be made there as well.
    desc.sid = "amzn.reg";
    desc.accessLevel = 3;
    desc.version = 1;
    return desc;
  }

  /**
   * Builds a new Endpoint on every call, so callers may change the one they get; isDeviceManagerId
   * builds one just to read its sid.
   */
  public static Endpoint createDeviceManagerDescription() {
    Endpoint desc = new Endpoint();
    desc.sid = "amzn.dmgr";
    // The device manager is visible at every share scope.
    desc.accessLevel = ShareScope.ALL.getValue();
    // Version and min version are both 2, so only peers at version 2 match this description.
    desc.setVersion((short) 2);
    desc.setMinVersion((short) 2);
    return desc;
  }

  public static Endpoint createStateProviderDescription() {
    Endpoint desc = new Endpoint();
    desc.sid = STATE_SERVICE_ID;
    desc.friendlyName = STATE_SERVICE_NAME;
    // LOCAL scope, so isNonStandardType gives false for this description.
    desc.accessLevel = ShareScope.LOCAL.getValue();
    // The state provider takes STATE_LEVEL as its version and STATE_FLAGS as its min version; both
    // are 1.
    desc.setVersion(STATE_LEVEL);
    desc.setMinVersion(STATE_FLAGS);
    return desc;
  }

  /**
   * Decodes as UTF-8, and stringToBytes encodes as UTF-8, so a valid string round-trips through
   * the two.
   */
  public static String bytesToString(byte[] data) {
    try {
      // The Java platform always supports UTF-8, so the wrapped exception does not happen in
      // practice. A null array throws.
      return new String(data, "UTF8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * A null string throws a NullPointerException from getBytes.
   */
  public static byte[] stringToBytes(String data) {
    try {
      return data.getBytes("UTF8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public static Device deviceFromTransport(TTransport trasnport) {
    // Only a WhisperLinkTransport carries the peer identity; any other transport, or null, gives
    // null.
    if (trasnport == null || !(trasnport instanceof WhisperLinkTransport)) {
      return null;
    }
    // The device gets only the friendly name and the uuid, with no routes or device info.
    Device device = new Device();
    WhisperLinkTransport wft = (WhisperLinkTransport) trasnport;
    device.friendlyName = wft.getDeviceName();
    device.uuid = wft.getDeviceUuid();
    return device;
  }

  /**
   * Tests only the REQUIRE_DEVICE_CONN_INFO flag of the extended flags through
   * AccessUtils.hasFlag.
   */
  public static boolean requiresDeviceConnInfo(int extendFlags) {
    return AccessUtils.hasFlag(extendFlags, ConnectionFlags.REQUIRE_DEVICE_CONN_INFO);
  }

  /**
   * The short createServer overloads fill in a null publisher, DEFAULT_WORKER_THREADS and a null
   * file system as needed, and all end in the four-argument form.
   */
  public static WhisperPlayServer createServer(String publisher, DataSink[] processors) {
    return createServer(publisher, processors, DEFAULT_WORKER_THREADS);
  }

  public static WhisperPlayServer createServer(DataSink[] processors) {
    return createServer(null, processors, DEFAULT_WORKER_THREADS);
  }

  public static WhisperPlayServer createServer(String publisher, DataSink[] processors, int threads) {
    return createServer(publisher, processors, threads, null);
  }

  public static WhisperPlayServer createServer(DataSink[] processors, int threads) {
    return createServer(null, processors, threads, null);
  }

  /**
   * Builds the arguments with buildServerArgs and wraps them in a new WhisperPlayServer on every
   * call.
   */
  public static WhisperPlayServer createServer(String publisher, DataSink[] processors, int threads,
        FileSystem fileSystem) {
    WhisperPlayServer.Args wpArgs = buildServerArgs(publisher, processors, threads, fileSystem);
    return new WhisperPlayServer(wpArgs);
  }

  /**
   * The final list holds the caller's non-null processors in array order, then at most one data
   * sink from the platform's DataProviderFactory feature. Example: [a, null, b] gives a, b and
   * then the factory's sink when it makes one.
   */
  public static WhisperPlayServer.Args buildServerArgs(String publisher, DataSink[] processors, int threads,
      FileSystem fileSystem) {
    List<DataProcessor> userProcessors = new ArrayList<DataProcessor>();
    // Null entries are skipped here, but the factory below still receives the original array,
    // nulls included. A null array throws.
    for (DataProcessor processor : processors) {
      if (processor != null) {
        userProcessors.add(processor);
        WhisperLinkLog.info(LOG_TAG, "Adding processor to WPServer :" + processor + ": is data provider :"
            + processor.isDataProvider());
      }
    }
    // Without the DataProviderFactory feature the list holds only the caller's processors.
    if (PlatformManager.peekInstance().hasFeature(DataProviderFactory.class)) {
      DataProviderFactory dpf = PlatformManager.peekInstance().getFeature(DataProviderFactory.class);
      DataSink ds = dpf.createDataSink(processors, fileSystem);
      if (ds != null) {
        // The data sink from the factory is always added after the caller's processors.
        userProcessors.add(ds);
      }
    }
    WhisperPlayServer.Args wpArgs = new WhisperPlayServer.Args(userProcessors);
    // The publisher becomes the server name and may be null.
    return wpArgs.maxWorkerThreads(threads).setName(publisher);
  }

  /**
   * Publisher-id form with the default thread count and no file system.
   */
  public static WhisperPlayServer.Args buildServerArgs(String publisherId, DataSink[] processors) {
    return buildServerArgs(publisherId, processors, DEFAULT_WORKER_THREADS, null);
  }

  /**
   * Example: "pub" and "act" give "pub##amzn_wplay##act". A null publisher gives null, and a null
   * activity gives the publisher alone.
   */
  public static String joinPublisherActivity(String publisherId, String activityId) {
    if (publisherId == null) {
      return null;
    }
    if (activityId == null) {
      return publisherId;
    }
    return publisherId + PUBLISHER_SEPARATOR + activityId;
  }

  public static String publisherWithoutActivity(String publisherId) {
    // Returns publisherId as given; a string that already holds the separator comes back
    // unchanged.
    return joinPublisherActivity(publisherId, null);
  }

  /**
   * Null or empty input gives null rather than a key, and "pub" alone gives publisher "pub" with a
   * null activity; for publishers without the separator this undoes joinPublisherActivity.
   */
  public static ActivityKey parseAppIdentifier(String appName) {
    if (appName == null || appName.length() == 0) {
      return null;
    }
    // appName holds the publisher id, optionally followed by the separator and an activity id.
    String publisherId = appName;
    String activityId = null;
    // Splits at the first separator only: "pub##amzn_wplay##a##amzn_wplay##b" gives publisher
    // "pub" and activity "a##amzn_wplay##b". A trailing separator with nothing after it leaves the
    // activity null.
    int index = publisherId.indexOf(PUBLISHER_SEPARATOR);
    if (index != -1) {
      // Example: in "pub##amzn_wplay##act" the separator starts at 3 and is 14 chars long, so
      // activityIndex is 17 and the activity is "act".
      int activityIndex = index + PUBLISHER_SEPARATOR.length();
      publisherId = appName.substring(0, index);
      String activity = appName.substring(activityIndex);
      if (activity != null && activity.length() != 0) {
        activityId = activity;
      }
    }
    WhisperLinkLog.info(LOG_TAG, "Publisher Id :" + publisherId + ": Activity Id :" + activityId);
    // The activity id is always assigned, null included, replacing whatever the constructor set.
    ActivityKey ak = new ActivityKey(publisherId);
    ak.activityId = activityId;
    return ak;
  }

  /**
   * The first matching flag wins in the order GUEST, FAMILY, ACCOUNT, so an endpoint with both
   * GUEST and ACCOUNT rates 100. The values 0, 100, 1000 and 1337 are on the same scale as
   * getConnectionLevel.
   */
  public static Integer getSecurityLevel(Endpoint description) {
    // A null description throws here.
    int s = description.getAccessLevel();
    if (AccessUtils.hasFlag(s, ShareScope.GUEST)) {
      return Integer.valueOf(100);
    } else if (AccessUtils.hasFlag(s, ShareScope.FAMILY)) {
      return Integer.valueOf(1000);
    } else if (AccessUtils.hasFlag(s, ShareScope.ACCOUNT)) {
      return Integer.valueOf(1337);
    } else {
      return Integer.valueOf(0);
    }
  }

  /**
   * True when neither LOCAL nor HIDDEN is set; the Endpoint overload gives false for null.
   */
  public static boolean isNonStandardType(int privacyFlag) {
    return !AccessUtils.hasAnyFlag(privacyFlag, new ShareScope[] { ShareScope.LOCAL, ShareScope.HIDDEN });
  }

  public static boolean isNonStandardType(Endpoint description) {
    if (description != null) {
      return isNonStandardType(description.getAccessLevel());
    }
    return false;
  }

  /**
   * Compares only the sid with the device manager's; version and access level play no part, and a
   * null description gives false.
   */
  public static boolean isDeviceManagerEntry(Endpoint description) {
    if (description != null) {
      return isDeviceManagerId(description.sid);
    }
    return false;
  }

  /**
   * Exact, case-sensitive match on the device manager's sid; a null id gives false.
   */
  public static boolean isDeviceManagerId(String desId) {
    return createDeviceManagerDescription().getSid().equals(desId);
  }

  /**
   * 1337 for the local device or a matching account hint, 1000 for a matching family hint, 0
   * otherwise. A null local hint never matches.
   */
  public static int getConnectionLevel(Device remoteDevice) {
    int connectionLevel = 0;
    if (isLocalDevice(remoteDevice)) {
      connectionLevel = 1337;
    } else {
      // Example: local and remote devices sharing an account hint give 1337 even when their family
      // hints differ, since the account check runs first.
      Device localDevice = getLocalDevice(true);
      String localAccountHint = localDevice.getAccountHint();
      String localFamilyHint = localDevice.getFamilyHint();
      if (localAccountHint != null && localAccountHint.equals(remoteDevice.getAccountHint())) {
        connectionLevel = 1337;
      } else if (localFamilyHint != null && localFamilyHint.equals(remoteDevice.getFamilyHint())) {
        connectionLevel = 1000;
      } else {
        connectionLevel = 0;
      }
    }
    return connectionLevel;
  }

  /**
   * Compares getSecurityLevel of the endpoint with a level from getConnectionLevel; the endpoint's
   * level must not exceed the connection's. Example: an ACCOUNT endpoint (1337) passes only at
   * 1337, while a GUEST one (100) passes at every level.
   */
  public static boolean meetsSecurityLevel(Endpoint ed, int connectionLevel) {
    Integer sl = getSecurityLevel(ed);
    // At level 0 the rule below would let only 0 through; this also lets guest endpoints (100)
    // through. Example: a FAMILY endpoint (1000) passes at 1000 and 1337 but not at 0.
    if (connectionLevel == 0) {
      if (sl.equals(Integer.valueOf(0)) || sl.equals(Integer.valueOf(100))) {
        return true;
      }
    }
    return sl.intValue() <= connectionLevel;
  }

  /**
   * The encryption helpers take the raw security int, and the Endpoint forms below read it with
   * getSecurity.
   */
  public static boolean hasExternalEncryption(int encryption) {
    return AccessUtils.hasFlag(encryption, EncryptionType.EXTERNAL_ENCRYPTION);
  }

  public static boolean hasInternalEncryption(int encryption) {
    return AccessUtils.hasFlag(encryption, EncryptionType.INTERNAL_ENCRYPTION);
  }

  public static boolean isSharedScope(int privacy) {
    return AccessUtils.hasAnyFlag(privacy, new ShareScope[] { ShareScope.FAMILY, ShareScope.ACCOUNT, ShareScope.GUEST });
  }

  public static boolean isHighBandwidth(int ext) {
    return AccessUtils.hasFlag(ext, ConnectionFlags.HIGH_BANDWIDTH);
  }

  /**
   * A null endpoint throws; buildSidFilter relies on this test alone to decide whether a filter is
   * built.
   */
  public static boolean isPrivilegedScope(Endpoint endpoint) {
    int privacy = endpoint.getAccessLevel();
    return AccessUtils.hasFlag(privacy, ShareScope.PRIVILEGED);
  }

  /**
   * Reads the security field, not the access level that isPrivilegedScope reads.
   */
  public static boolean hasAuthenticatedExternalEncryption(Endpoint endpoint) {
    int encryption = endpoint.getSecurity();
    return AccessUtils.hasFlag(encryption, EncryptionType.AUTHENTICATED_EXTERNAL_ENCRYPTION);
  }

  public static boolean hasServiceEncryption(Endpoint endpoint) {
    int encryption = endpoint.getSecurity();
    return AccessUtils.hasFlag(encryption, EncryptionType.SERVICE_ENCRYPTION);
  }

  public static String escapeComma(String value) {
    // Commas separate the terms of the filter built below, so they are replaced in the value. A
    // null value throws.
    return value.replace(',', '?');
  }

  /**
   * Example: a privileged endpoint with sid "a,b" gives "sid:a?b,aa:y". Any other endpoint gives
   * null.
   */
  public static String buildSidFilter(Endpoint endpoint) {
    if (isPrivilegedScope(endpoint)) {
      // KEY_SID and KEY_AA give the term names, and the comma between terms is why the sid has its
      // commas escaped.
      return KEY_SID + ":" + escapeComma(endpoint.getSid()) + "," + KEY_AA + ":y";
    } else {
      return null;
    }
  }

  public static Endpoint findDescription(DescriptionQuery query) {
    // A query without a device throws before any registrar call.
    if (query.getDevice() == null) {
      throw new IllegalArgumentException("Filter must specify device for description lookup");
    }
    ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> xn = null;
    List<Endpoint> descriptions = null;
    try {
      xn = connectToRegistrar();
      descriptions = xn.getClient().getFilteredServices(query);
    } catch (TException ex) {
      WhisperLinkLog.error(WhisperLinkUtil.LOG_TAG,
          "Failed to get Registrar Connection in description lookup", ex);
    } finally {
      if (xn != null) {
        xn.disconnect();
      }
    }
    // Returns a result only for exactly one match; no match, several matches or a registrar
    // failure all give null.
    if (descriptions != null && descriptions.size() == 1) {
      return descriptions.get(0);
    }
    return null;
  }

  /**
   * A null endpoint gives false; otherwise the sid decides, as in isCallbackId.
   */
  public static boolean isCallbackEntry(Endpoint endpoint) {
    if (endpoint != null) {
      return isCallbackId(endpoint.getSid());
    }
    return false;
  }

  /**
   * @param desId The id to check, may be null or empty.
   * @return True if the id starts with a callback prefix.
   */
  public static boolean isCallbackId(String desId) {
    // Both prefixes are checked because "wlink_cb_" does not start with "cb_". Null and empty ids
    // are never callbacks.
    if (!StringUtils.isEmpty(desId)
        && (desId.startsWith(WhisperLinkUtil.CALLBACK_PREFIX_WLINK) || desId
            .startsWith(WhisperLinkUtil.CALLBACK_PREFIX))) {
      return true;
    }
    return false;
  }

  /**
   * Example: sid "amzn.reg" gives true, while "cb_1" and "" give false.
   */
  public static boolean hasNonCallbackId(Endpoint endpoint) {
    if (endpoint != null) {
      String name = endpoint.getSid();
      return !StringUtils.isEmpty(name) && !isCallbackId(name);
    }
    return false;
  }

  /**
   * The short names must match the ones createProtocol and isSupportedProtocol accept. "sjp" is
   * named here but rejected there, so it cannot round-trip.
   */
  public static String protocolName(TProtocol p) {
    if (p instanceof TBinaryProtocol) {
      return PROTOCOL_BINARY;
    }
    if (p instanceof TCompactProtocol) {
      return "cp";
    }
    if (p instanceof TJSONProtocol) {
      return "jp";
    }
    if (p instanceof TSimpleJSONProtocol) {
      WhisperLinkLog.error(WhisperLinkUtil.LOG_TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
      return "sjp";
    }
    // Any other protocol class, and null, gives null.
    return null;
  }

  /**
   * Returns null for an empty, unknown or unsupported id, and never for the codes returned by
   * getSupportedProtocols.
   */
  public static TProtocol createProtocol(String protoId, TTransport trans) {
    if (StringUtils.isEmpty(protoId) || !isSupportedProtocol(protoId)) {
      return null;
    }
    else if (PROTOCOL_BINARY.equals(protoId)) {
      return new TBinaryProtocol(trans);
    }
    else if ("cp".equals(protoId)) {
      return new TCompactProtocol(trans);
    }
    else if ("jp".equals(protoId)) {
      return new TJSONProtocol(trans);
    }
    // Reached only when isSupportedProtocol accepts a code that has no branch above, so the two
    // lists must change together.
    return null;
  }

  /**
   * Exact, case-sensitive match, so null gives false; "sjp" is logged as an error each time it is
   * asked about.
   */
  public static boolean isSupportedProtocol(String protocol) {
    if (PROTOCOL_BINARY.equals(protocol)) {
      return true;
    }
    else if ("cp".equals(protocol)) {
      return true;
    }
    else if ("jp".equals(protocol)) {
      return true;
    }
    else if ("sjp".equals(protocol)) {
      WhisperLinkLog.error(WhisperLinkUtil.LOG_TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
      return false;
    }
    return false;
  }

  /**
   * A simple helper to create a binary protocol.
   */
  public static TProtocol createBinaryProtocol(TTransport trans) {
    // Unlike createProtocol it checks nothing and accepts any transport, a WhisperLinkTransport
    // included.
    return new TBinaryProtocol(trans);
  }

  public static TProtocol createConnectionHeaderProtocol(TTransport trans) throws TException {
    // Headers go on the underlying transport; a WhisperLinkTransport is refused.
    if (trans instanceof WhisperLinkTransport) {
      throw new TException("Must use base layer transport for reading and writing connection headers");
    }
    return new HttpRequestProtocol(trans);
  }

  /**
   * Same rule as createConnectionHeaderProtocol, for response headers.
   */
  public static TProtocol createResponseHeaderProtocol(TTransport trans) throws TException {
    if (trans instanceof WhisperLinkTransport) {
      throw new TException("Must use base layer transport for reading and writing response headers");
    }
    return new HttpResponseProtocol(trans);
  }

  /**
   * The deprecated describe methods only forward to their 2 forms, so both give the same text.
   */
  @Deprecated
  public static String describeDevice(Device device) {
    return describeDevice2(device);
  }

  /**
   * Example: a remote device with uuid u gives "[device: local=false, uuid=u]"; isLocalDevice runs
   * on every call, so each log line also asks the platform.
   */
  public static String describeDevice2(Device device) {
    if (device == null) {
      return "[device=null]";
    }
    return new StringBuilder("[device: local=")
        .append(isLocalDevice(device))
        .append(", uuid=")
        .append(device.getUuid())
        .append("]").toString();
  }

  @Deprecated
  public static String describeDeviceWithRoutes(Device device) {
    return describeDeviceWithRoutes2(device);
  }

  public static String describeDeviceWithRoutes2(Device device) {
    if (device == null) {
      return "[device=null]";
    }
    StringBuffer sb = new StringBuffer();
    sb.append(describeDevice2(device));
    // Drops the closing ']' of the device description so the routes land inside the same brackets,
    // e.g. "[device: local=false, uuid=u, routes={...}]". This relies on describeDevice2 ending
    // with ']'.
    sb.deleteCharAt(sb.length() - 1);
    Map<String, RequestPolicy> routes = device.getRouteInfo().getRoutes();
    sb.append(", routes=").append(WhisperLinkUtil.describeRoutes(routes)).append("]");
    return sb.toString();
  }

  public static String describeRoutes(Map<String, RequestPolicy> routes) {
    // A null map gives an empty string; otherwise the result is always the map's own toString.
    if (routes == null) {
      return "";
    }
    if (!routes.containsKey("inet")) {
      return routes.toString();
    }
    else {
      RequestPolicy rp = routes.get("inet");
      rp.getAddress();
      return routes.toString();
    }
  }

  @Deprecated
  public static String describeCallback(RemoteListener rl) {
    return describeCallback2(rl);
  }

  /**
   * The device part comes from describeDevice2, so a null device prints as "[device=null]" inside
   * the brackets; the other fields print through their own toString, or "null" when absent.
   */
  public static String describeCallback2(RemoteListener rl) {
    if (rl == null) {
      return "[devicecb=null]";
    }
    return new StringBuffer("[devicecb: device=")
        .append(describeDevice2(rl.getDevice()))
        .append(", cb=")
        .append(rl.getCallback())
        .append(", channel=")
        .append(rl.getChannel())
        .append(", connInfo=")
        .append(rl.getConnInfo())
        .append("]").toString();
  }

  /**
   * @param devices list of device information to be sent to the registrar.
   */
  public static void publishDevices(List<Device> devices) {
    // Registrar failures are logged and not rethrown; the connection is always closed.
    ThriftConnection<DiscoveryService.Iface, DiscoveryService.Client> xn = null;
    // The device list is passed on as given, with no checks here; registrar failures are logged
    // and not rethrown.
    try {
      xn = connectToRegistrar();
      xn.connectDefault().verifyConnectivity(devices);
    } catch (TException ex) {
      WhisperLinkLog.error(LOG_TAG, "Could not connect to Registrar", ex);
    } finally {
      if (xn != null) {
        xn.disconnect();
      }
    }
  }

  /**
   * The listener keeps its old device when the registrar no longer knows it.
   */
  public static void refreshDevice(RemoteListener rl) {
    // A null listener or device throws; when the registrar call fails, getDeviceByUuid gives null
    // and the old device stays.
    Device currentVersion = getDeviceByUuid(rl.device.getUuid());
    if (currentVersion != null) {
      rl.setDevice(currentVersion);
    } else {
      WhisperLinkLog.debug(LOG_TAG, "Cannot refresh device " +
          describeDevice2(rl.device) + " as it is not present in Registrar.");
    }
  }

  /**
   * True only when a client is obtained; connection errors give false, and the connection is
   * always closed.
   */
  public static boolean pingDeviceManager(Device device, String fromDeviceId, int ki) {
    // Builds the standard device manager description on each call; ki goes to connectWithProtocol
    // unchanged, with null as its second argument.
    Endpoint dmService = createDeviceManagerDescription();
    ThriftConnection<RemoteControl.Iface, RemoteControl.Client> xn =
        new ThriftConnection<RemoteControl.Iface, RemoteControl.Client>(device, dmService, new RemoteControl.Client.Factory());
    try {
      RemoteControl.Iface ctrl = xn.connectWithProtocol(fromDeviceId, null, ki);
      // A connection that yields no client counts as unreachable, the same as a TException.
      return ctrl != null;
    } catch (TException e) {
      WhisperLinkLog.warning(LOG_TAG, "cannot connect to DeviceManager of device: " + describeDevice(device));
      return false;
    } finally {
      xn.disconnect();
    }
  }

  /**
   * Extracts the unique suffix at the end of the callback id.
   *
   * @param desId The identity id which may or may not be a callback id.
   * @return The suffix if it exists, will return the original desId if not a callback, and
   * will return null if it is a callback but has no suffix.
   */
  public static String extractCallbackSuffix(String desId) {
    // Non-callback ids, null included, come back unchanged.
    if (!isCallbackId(desId)) {
      return desId;
    }
    // Ids with the short "cb_" prefix carry no suffix.
    if (!StringUtils.isEmpty(desId) && desId.startsWith(CALLBACK_PREFIX)) {
      return null;
    }
    // Example: "wlink_cb_x_42" gives "42", the text after the last underscore.
    int lastIndex = desId.lastIndexOf(UNDERSCORE);
    // The "wlink_cb_" prefix holds underscores, so lastIndex is always above 0 here;
    // "wlink_cb_abc" gives "abc".
    if (lastIndex > 0) {
      return desId.substring(lastIndex + 1);
    }
    return null;
  }

  /**
   * Walks device info, its metadata and the options map, returning null at the first missing
   * level; a null device throws.
   */
  public static String getDeviceType(Device device) {
    DeviceInfo info = device.getDeviceInfo();
    if (info == null) {
      return null;
    }
    DeviceMetadata md = info.getMetadata();
    if (md == null) {
      return null;
    }
    Map<String, String> deviceOptions;
    deviceOptions = md.getOptions();
    if (deviceOptions == null) {
      return null;
    }
    String type = deviceOptions.get("dev.amazon.device.type");
    // An empty type is reported as null; the serial below is returned even when empty.
    if (StringUtils.isEmpty(type)) {
      return null;
    }
    return type;
  }

  /**
   * Uses hasDeviceInfo and hasMetadata where getDeviceType checks for null, and returns whatever
   * the options map holds for the key, null included.
   */
  public static String getDeviceSerial(Device device) {
    if (!device.hasDeviceInfo()) {
      return null;
    }
    DeviceInfo info = device.getDeviceInfo();
    if (!info.hasMetadata()) {
      return null;
    }
    DeviceMetadata md = info.getMetadata();
    Map<String, String> deviceOptions;
    deviceOptions = md.getOptions();
    if (deviceOptions == null) {
      return null;
    }
    String serial = deviceOptions.get(KEY_DEVICE_SERIAL);
    return serial;
  }

  /**
   * Length counts UTF-16 chars, not bytes: a 1500-char string keeps its first 1024 chars. Null and
   * empty values are returned unchanged, and senderName serves as the log tag.
   */
  public static String truncateAppData(String appData, String senderName) {
    if (appData == null || StringUtils.isEmpty(appData)
        || appData.length() <= MAX_APP_DATA_LENGTH) {
      // Short enough as-is.
      return appData;
    }
    // Truncate it.
    WhisperLinkLog.warning(senderName, String.format(
        "AppData too long, truncating to supported length %d",
        MAX_APP_DATA_LENGTH));
    return appData.substring(0, MAX_APP_DATA_LENGTH);
  }

  /**
   * Returns the literal directly, while isDeviceManagerId builds a whole description to read the
   * same sid.
   */
  public static String getDeviceManagerId() {
    return "amzn.dmgr";
  }

  /**
   * Gives "bp,cp,jp"; this list must match what isSupportedProtocol accepts.
   */
  public static String getSupportedProtocols() {
    String protocols = WhisperLinkUtil.PROTOCOL_BINARY;
    protocols += ",cp";
    protocols += ",jp";
    return protocols;
  }
}
