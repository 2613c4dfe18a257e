/*
 * Builds a product's parameter map through chainable setters, each storing a short key with its
 * value as a string. The map can then be copied with every key prefixed, or formatted as text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

@ClassMarker
public class ProductHitParams {
    /**
     * Keys are unique, so calling a setter again replaces the earlier value.
     */
    public Map<String, String> params_;

    public ProductHitParams() {
        params_ = new HashMap();
    }

    /**
     * Only the name goes through bS.a with a non-null message before the put. The value is stored
     * unchecked and may be null.
     */
    private final void params_(String str, String str2) {
        bS.a((Object) str, "Name should be non-null");
        params_.put(str, str2);
    }

    public ProductHitParams setBrand(String str) {
        params_("br", str);
        return this;
    }

    public ProductHitParams setCategory(String str) {
        params_("ca", str);
        return this;
    }

    public ProductHitParams setCoupon(String str) {
        params_("cc", str);
        return this;
    }

    /**
     * The key is built from the index by DimensionIndex, and a metric's integer value is stored as
     * its decimal string.
     */
    public ProductHitParams setCustomDimension(int i, String str) {
        params_(DimensionIndex.dimensionKey(i), str);
        return this;
    }

    public ProductHitParams setCustomMetric(int i, int i2) {
        params_(DimensionIndex.metricKey(i), Integer.toString(i2));
        return this;
    }

    public ProductHitParams setId(String str) {
        params_("id", str);
        return this;
    }

    public ProductHitParams setName(String str) {
        params_("nm", str);
        return this;
    }

    public ProductHitParams setPosition(int i) {
        params_("ps", Integer.toString(i));
        return this;
    }

    /**
     * Double.toString is used, so 12.5 becomes "12.5" and 3 becomes "3.0".
     */
    public ProductHitParams setPrice(double d) {
        params_("pr", Double.toString(d));
        return this;
    }

    public ProductHitParams setQuantity(int i) {
        params_("qt", Integer.toString(i));
        return this;
    }

    public ProductHitParams setVariant(String str) {
        params_("va", str);
        return this;
    }

    /**
     * Returns a new map and leaves params_ unchanged: with prefix "pr1", key "id" becomes "pr1id".
     * A null prefix becomes the text "null" through String.valueOf and append.
     */
    public final Map<String, String> withPrefix(String str) {
        Map<String, String> hashMap = new HashMap();
        for (Map.Entry entry : params_.entrySet()) {
            String str2 = str;
            hashMap.put(new StringBuilder(String.valueOf(str2).length() + String.valueOf((String) entry.getKey()).length()).append(str2).append((String) entry.getKey()).toString(), (String) entry.getValue());
        }
        return hashMap;
    }

    @Override
    public String toString() {
        return ParamFormatter.format(params_);
    }
}
