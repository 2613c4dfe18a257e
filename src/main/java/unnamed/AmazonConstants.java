/*
 * Holds shared string constants: an empty string and an install-source tag.
 */
package unnamed;

public class AmazonConstants {	
		
	public static final String EMPTY_STRING = "";
	
	public static final String INSTALL_SOURCE = "amzn.wp.install";
}
