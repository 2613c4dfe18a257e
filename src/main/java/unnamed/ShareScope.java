/*
 * Enumerates sharing scopes as fixed shared instances, each carrying the integer written on the
 * wire. Lookups from that integer or from a name return those same instances.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

@SuppressWarnings("serial")
public class ShareScope implements TEnum, Serializable {
	public static final ShareScope ALL = new ShareScope(0);
	public static final ShareScope HIDDEN = new ShareScope(1);
	public static final ShareScope LOCAL = new ShareScope(2);
	public static final ShareScope GUEST = new ShareScope(8);
	public static final ShareScope FAMILY = new ShareScope(16);
	public static final ShareScope ACCOUNT = new ShareScope(32);
	public static final ShareScope VENDOR = new ShareScope(64);
	public static final ShareScope APPLICATION = new ShareScope(128);

	public final int value;

	public ShareScope(int value) {
		this.value = value;
	}
	
	@Override
	public int getValue() {
		return value;
	}

    /**
     * Maps a wire integer back to its shared constant. Values outside the eight listed, such as 3
     * or 4, give null.
     */
    public static ShareScope findByValue(int value) { 
    	switch (value) {
    		case 0: return ALL;
    		case 1: return HIDDEN;
    		case 2: return LOCAL;
    		case 8: return GUEST;
    		case 16: return FAMILY;
    		case 32: return ACCOUNT;
    		case 64: return VENDOR;
    		case 128: return APPLICATION;
    		default: return null;
    	}
    }
	
   	/**
   	 * Matches names exactly and case-sensitively, and a null or unknown name gives null. The
   	 * VENDOR constant is found under a name that differs from its field name.
   	 */
   	public static ShareScope findByName(String name) {
    	if("ALL".equals(name)) return ALL;
    	if("HIDDEN".equals(name)) return HIDDEN;
    	if("LOCAL".equals(name)) return LOCAL;
    	if("GUEST".equals(name)) return GUEST;
    	if("FAMILY".equals(name)) return FAMILY;
    	if("ACCOUNT".equals(name)) return ACCOUNT;
    	if("AMAZON".equals(name)) return VENDOR;
    	if("APPLICATION".equals(name)) return APPLICATION;
    	return null;
    }
}
