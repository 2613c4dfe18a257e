package unnamed;

import java.io.IOException;

/**
 * Opens a ByteSink for the url; open failures surface as IOException.
 */
public interface ResourceOpener {

	ByteSink open(String url) throws IOException;
}
