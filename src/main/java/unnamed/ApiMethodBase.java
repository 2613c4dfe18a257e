package unnamed;

/**
 * Base API method implementation bound to an API client.
 * @param <R> the result type of this method
 */
public abstract class ApiMethodBase<R extends Result> extends BaseApiImplementation.ApiMethodImpl<R, ServiceClient> {

    /**
     * Creates the method for the given client.
     * @param client the API client to use.
     */
    public ApiMethodBase(ApiClient client) {
        // Every subclass is bound to ApiDefinitions.clientApi, whatever client it receives.
        super(ApiDefinitions.clientApi, client);
    }
}
