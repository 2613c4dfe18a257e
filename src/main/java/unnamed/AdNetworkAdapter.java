/*
 * Common base holding the two identifiers every network loader needs to look itself up in the ad
 * config.
 */
package unnamed;

/**
 * A network's loader for one AdRoller ad unit: id is the ad unit's id, name the network's.
 */
public abstract class AdNetworkAdapter {
    public final String id;
    public final String name;

    public AdNetworkAdapter(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
