/*
 * Supplies device identifiers as a map from identifier type to its string value.
 */
package unnamed;

import java.util.Map;

public interface DeviceIdentifierProvider {

    Map<IdManager.DeviceIdentifierType, String> getDeviceIdentifiers();

}
