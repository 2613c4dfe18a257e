/*
 * Key that identifies a ClientApi, optionally paired with options, with its equality and hash
 * fixed at construction.
 */
package unnamed;

public final class ApiKey2 <O extends ClientApi.ApiOptions>{

    public final boolean hasNoOptions;
    public final ClientApi<O> api;
    public final O options;
    public final int hash;

    public static <O extends ClientApi.ApiOptions> ApiKey2 <O> create(ClientApi<O> apiKey) {
        return new ApiKey2 <O>(apiKey);
    }

    public static <O extends ClientApi.ApiOptions> ApiKey2 <O> createWithOptions(ClientApi<O> apiKey, O options) {
        return new ApiKey2 <O>(apiKey, options);
    }

    public ApiKey2 (ClientApi<O> apiKey) {
        this.hasNoOptions = true;
        this.api = apiKey;
        this.options = null;
        // A key without options hashes by identity, which agrees with equals: such a key only ever
        // equals itself.
        this.hash = System.identityHashCode(this);
    }

    public ApiKey2 (ClientApi<O> apiKey, O options) {
        this.hasNoOptions = false;
        this.api = apiKey;
        this.options = options;
        // The hash is built from api and options together, so two option-carrying keys that are
        // equal also hash the same.
        this.hash = ObjectUtils.hashCode(new Object[] {this.api, this.options});
    }

    public final String getApiName() {
        return this.api.getName();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ApiKey2))
            return false;
        ApiKey2 apikey = (ApiKey2)o;
        // If either side lacks options, the keys are unequal unless they are the same object, so
        // option-less keys act as unique tokens.
        if (hasNoOptions || apikey.hasNoOptions)
            return false;
        if (!ObjectUtils.equal(api, apikey.api))
            return false;
        if (!ObjectUtils.equal(options, apikey.options))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
