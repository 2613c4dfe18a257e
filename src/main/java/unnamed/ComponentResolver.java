package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A ChangeListener that adds the resources mapped to a jNa in the primary and
 * secondary maps to the given sets, notifying the callback for each non-empty match.
 */
public final class ComponentResolver implements ChangeListener  {
	
	public final Map primaryMap;

	public final Map primaryFallbackMap;
	
	public final Map secondaryMap;
	
	public final Map secondaryFallbackMap;

	
    public ComponentResolver(sSa data,
    		Map primaryMap, 
    		Map primaryFallbackMap, 
    		Map secondaryMap, 
    		Map secondaryFallbackMap) {
        this.primaryMap = primaryMap;
        this.primaryFallbackMap = primaryFallbackMap;
        this.secondaryMap = secondaryMap;
        this.secondaryFallbackMap = secondaryFallbackMap;
	}

    /**
     * The two map pairs are handled independently; a component may add to one set, both or
     * neither.
     */
    @Override
    public final void onChanged(jNa component, Set<fNa> primaryResources, Set<fNa> secondaryResources, gSa callback) {
        
    	List primaryList = (List) primaryMap.get(component);
    	primaryFallbackMap.get(component);
        // Only a missing or null entry skips the callback; an empty list still calls a(), and d()
        // below behaves likewise.
        if (primaryList != null) {
            primaryResources.addAll(primaryList);
            callback.a();
        } 
        
        List secondaryList = (List) secondaryMap.get(component);
        secondaryFallbackMap.get(component);
        if (secondaryList != null) {
            secondaryResources.addAll(secondaryList);
            callback.d();
        }
    }
}
