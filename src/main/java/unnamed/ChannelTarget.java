package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A target identified by a service id and, optionally, channels.
 */
public class ChannelTarget {
    /**
     * Maps each key to its normalized values and is filled only from a builder. getValues returns
     * copies of the map, but the iterables inside are shared.
     */
    public Map<ConfigKey, Iterable> values;

    /**
     * The helper method to generate a ChannelTarget for the given service id.
     *
     * @param sid The service id to target.
     * @return ChannelTarget object with corresponding service id.
     */
    public static ChannelTarget forServiceId(String sid) {
        // Empty ids are rejected as well as null, despite the message.
        if (StringUtils.isEmpty(sid)) {
            throw new IllegalArgumentException("sid cannot be null.");
        }
        return new Builder().with(ChannelTarget.Key.SERVICE_IDENTIFIER, sid).build();
    }

    /**
     * The helper method to generate a ChannelTarget for the given service id
     * and channels.
     *
     * @param sid      The service id to target.
     * @param channels The channels in the service id.
     * @return ChannelTarget object with corresponding service id and channels.
     */
    public static ChannelTarget forServiceAndChannels(String sid, String... channels) {
        if (StringUtils.isEmpty(sid)) {
            throw new IllegalArgumentException("sid cannot be null.");
        }

        // At least one channel is required, and an empty array throws like null. Individual null
        // channels are not checked here.
        if (channels == null || channels.length == 0) {
            throw new IllegalArgumentException("channels cannot be null.");
        }
        return new Builder().with(ChannelTarget.Key.SERVICE_IDENTIFIER, sid)
                .with(ChannelTarget.Key.CHANNELS, channels).build();
    }

    public ChannelTarget(Builder builder) {
        // Copies the builder's map, so later with() calls on the same builder do not change this
        // target.
        values = new HashMap<ConfigKey, Iterable>(builder.values);
    }

    /**
     * Get the values contained in the ChannelTarget.
     *
     * @return A copy of the map of the values contained in the ChannelTarget.
     */
    public Map<ConfigKey, Iterable> getValues() {
        return new HashMap<ConfigKey, Iterable>(values);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChannelTarget)) {
            return false;
        }
        ChannelTarget otherTarget = (ChannelTarget) obj;
        // Equality and hashCode depend only on the values map, so two targets are equal when their
        // maps are equal.
        return values.equals(otherTarget.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * Returns a string representation of the ChannelTarget object.
     *
     * @return The target's string representation.
     */
    @Override
    public String toString() {
        return values.toString();
    }

    /**
     * Builder class for creation of ChannelTarget.
     */
    public static class Builder {

        public Map<ConfigKey, Iterable> values = new HashMap<ConfigKey, Iterable>();

        /**
         * Stores the key and its values.
         *
         * @param <V>    The type of the values to be added with the key.
         * @param key    The key to be used for storing the values
         *               inside the ChannelTarget.
         * @param values The values for the key inside the ChannelTarget.
         * @return Builder object with key and its values.
         * @throws IllegalArgumentException The exception thrown if the key is null.
         */

        public <V> Builder with(ConfigKey<V> key, V... values) throws IllegalArgumentException {
            // A null array becomes a null iterable, which is handed to key.normalize like any
            // other value.
            Iterable<V> valuesToAdd = values != null ? Arrays.asList(values) : null;
            return with(key, valuesToAdd);

        }

        /**
         * Stores the key and the values as an iterable.
         *
         * @param <V>       The type of the values to be added with the key.
         * @param key       The key to be used for storing the values
         *                  inside the ChannelTarget.
         * @param newValues The iterable values for the key inside the ChannelTarget.
         * @return Builder object with key and its values.
         * @throws IllegalArgumentException The exception thrown if the key is null.
         */
        public <V> Builder with(ConfigKey<V> key, Iterable<V> newValues) throws IllegalArgumentException {
            if (key == null) {
                throw new IllegalArgumentException("key cannot be null.");
            }
            // Values are normalized by the key before they are stored. Calling with() again with
            // the same key replaces the earlier values.
            Iterable<V> normalizedValue = key.normalize(newValues);
            values.put(key, normalizedValue);
            return this;
        }

        /**
         * Builds the ChannelTarget with given keys and values.
         *
         * @return ChannelTarget object.
         * @throws IllegalArgumentException The exception thrown if required Key
         *                                  i.e. SERVICE_IDENTIFIER is not put in the target.
         */
        public ChannelTarget build() {
            // The service id must be present and non-null after normalization; all other keys are
            // optional.
            if (values.get(Key.SERVICE_IDENTIFIER) == null) {
                throw new IllegalArgumentException("Service id is not provided.");
            }
            return new ChannelTarget(this);
        }
    }

    /**
     * A set of defined keys that will be used in the values map inside the
     * ChannelTarget object.
     */
    public static class Key {
        /**
         * This is the key used for the service id value inside the ChannelTarget.
         * <p>
         * The value object against this key is of the type String.
         */
        public static final ConfigKey<String> SERVICE_IDENTIFIER = new StringConfigKey<>(
                "ServiceIdentifier");

        /**
         * This is the key used for the channels inside the ChannelTarget.
         * <p>
         * The value objects against this key are of the type String.
         */
        public static final ConfigKey<String> CHANNELS = new RequiredValidator<>(
                "Channels");

        /**
         * This is the key used for the target with same account in the ChannelTarget.
         * <p>
         * The value object against this key is of the type Boolean.
         */
        public static final ConfigKey<Boolean> SAME_ACCOUNT = new BooleanConfigKey("SameAccount");

    }
}
