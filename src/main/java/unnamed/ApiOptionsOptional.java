/*
 * Empty implementation of ClientApi.ApiOptions.Optional, marked with KeepAnnotation.
 */
package unnamed;

@KeepAnnotation
public final class ApiOptionsOptional implements ClientApi.ApiOptions.Optional {

}
