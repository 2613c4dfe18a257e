/*
 * Abstract description of an advertised network service: its type, name, subtype, port, weight,
 * priority, text properties and resolved host addresses. Every static create overload builds a
 * Record2Impl. The overloads differ only in which arguments they default and in whether the text
 * comes as a String, a property map or raw bytes. A missing subtype becomes "", missing weight and
 * priority become 0, and a missing persistent flag becomes false. The remaining members are
 * accessors and text setters left to subclasses, plus a shallow clone.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Map;

public abstract class Record2 implements Cloneable {

  /**
   * Simplest form: create(t, n, 80, s) passes the same arguments as create(t, n, "", 80, 0, 0,
   * false, s).
   */
  public static Record2 create(String aType, String aName, int aPort, String someText) {
    return new Record2Impl(aType, aName, "", aPort, 0, 0, false, someText);
  }

  public static Record2 create(String aType, String aName, String aSubtype, int aPort, String someText) {
    return new Record2Impl(aType, aName, aSubtype, aPort, 0, 0, false, someText);
  }

  /**
   * Adds weight and priority; the subtype still defaults to "" and persistent to false.
   */
  public static Record2 create(String aType, String aName, int aPort, int aWeight, int aPriority, String someText) {
    return new Record2Impl(aType, aName, "", aPort, aWeight, aPriority, false, someText);
  }

  public static Record2 create(String aType, String aName, String aSubtype, int aPort, int aWeight, int aPriority, String someText) {
    return new Record2Impl(aType, aName, aSubtype, aPort, aWeight, aPriority, false, someText);
  }

  public static Record2 create(String aType, String aName, int aPort, int aWeight, int aPriority, Map<String, ?> someText) {
    return new Record2Impl(aType, aName, "", aPort, aWeight, aPriority, false, someText);
  }

  public static Record2 create(String aType, String aName, String aSubtype, int aPort, int aWeight, int aPriority, Map<String, ?> someText) {
    return new Record2Impl(aType, aName, aSubtype, aPort, aWeight, aPriority, false, someText);
  }

  public static Record2 create(String aType, String aName, int aPort, int aWeight, int aPriority, byte[] someText) {
    return new Record2Impl(aType, aName, "", aPort, aWeight, aPriority, false, someText);
  }

  public static Record2 create(String aType, String aName, String aSubtype, int aPort, int aWeight, int aPriority, byte[] someText) {
    return new Record2Impl(aType, aName, aSubtype, aPort, aWeight, aPriority, false, someText);
  }

  /**
   * From here on the persistent flag is passed through as given instead of defaulting to false.
   */
  public static Record2 create(String aType, String aName, int aPort, int aWeight, int aPriority, boolean persistent, String someText) {
    return new Record2Impl(aType, aName, "", aPort, aWeight, aPriority, persistent, someText);
  }

  public static Record2 create(String aType, String aName, String aSubtype, int aPort, int aWeight, int aPriority, boolean persistent, String someText) {
    return new Record2Impl(aType, aName, aSubtype, aPort, aWeight, aPriority, persistent, someText);
  }

  public static Record2 create(String aType, String aName, int aPort, int aWeight, int aPriority, boolean persistent, Map<String, ?> someText) {
    return new Record2Impl(aType, aName, "", aPort, aWeight, aPriority, persistent, someText);
  }

  public static Record2 create(String aType, String aName, String aSubtype, int aPort, int aWeight, int aPriority, boolean persistent, Map<String, ?> someText) {
    return new Record2Impl(aType, aName, aSubtype, aPort, aWeight, aPriority, persistent, someText);
  }

  public static Record2 create(String aType, String aName, int aPort, int aWeight, int aPriority, boolean persistent, byte[] someText) {
    return new Record2Impl(aType, aName, "", aPort, aWeight, aPriority, persistent, someText);
  }

  public static Record2 create(String aType, String aName, String aSubtype, int aPort, int aWeight, int aPriority, boolean persistent, byte[] someText) {
    return new Record2Impl(aType, aName, aSubtype, aPort, aWeight, aPriority, persistent, someText);
  }

  /**
   * The only overload that takes the name as parts keyed by Fields instead of separate type, name
   * and subtype strings.
   */
  public static Record2 create(Map<Fields, String> qualifiedNameMap, int aPort, int aWeight, int aPriority, boolean persistent, Map<String, ?> someText) {
    return new Record2Impl(qualifiedNameMap, aPort, aWeight, aPriority, persistent, someText);
  }

  /**
   * One zero-length array shared by all users; with no elements it cannot be altered.
   */
  public static final byte[] EMPTY_BYTES = new byte[] {};

  /**
   * Names the parts of a qualified service name; used as keys by getQualifiedNameMap and by the
   * map-based create overload.
   */
  public enum Fields {

    Domain, Protocol, Application, Instance, Subtype;
  }

  public Record2() {
    super();
  }

  public abstract boolean isAnnounced();

  public abstract String getType();

  public abstract String getName();

  public abstract String getSubtype();

  public abstract String getDescription();

  public abstract Map<Fields, String> getQualifiedNameMap();

  public abstract String getQualifiedName();

  @Deprecated
  public abstract String getPropertyString(String name);

  public abstract byte[] getPropertyBytes(String name);

  /**
   * Both setText forms declare IllegalStateException; when it is thrown is left to the subclass.
   */
  public abstract void setText(Map<String, ?> someText) throws IllegalStateException;

  public abstract void setText(byte[] someText) throws IllegalStateException;

  public abstract Enumeration<String> getPropertyNames();

  public abstract boolean isComplete();

  public abstract String getPropertyValue(String name);

  public abstract String[] getPropertyStrings(String name);

  public abstract String getHostName();

  @Deprecated
  public abstract String getHostAddressString();

  public abstract String getHostAddress();

  @Deprecated
  public abstract String getServer();

  public abstract int getPort();

  public abstract int getWeight();

  public abstract int getPriority();

  public abstract byte[] getTextBytes();

  @Deprecated
  public abstract String getTextString();

  public abstract String getNiceTextString();

  public abstract String getKey();

  public abstract String getFullyQualifiedName();

  public abstract String getApplicationName();

  public abstract String[] getURLs();

  public abstract String[] getHostAddresses();

  @Deprecated
  public abstract InetAddress getInetAddress();

  @Deprecated
  public abstract InetAddress getInetAddressDeprecated();

  public abstract InetAddress[] getInetAddresses();

  @Deprecated
  public abstract Inet4Address getInet4Address();

  public abstract Inet4Address[] getInet4Addresses();

  @Deprecated
  public abstract Inet6Address getInet6Address();

  public abstract Inet6Address[] getInet6Addresses();

  @Override
  public Record2 clone() {
    try {
      // Object.clone copies fields one by one, so arrays and maps held in subclass fields are
      // shared with the copy, not duplicated.
      return (Record2) super.clone();
    } catch(CloneNotSupportedException e) {
      return null;
    }
  }
}
