package unnamed;

import java.net.URL;

/**
 * Verification resource for verification.
 */
public final class VerificationResource {

  public final String vendorKey;
  public final URL resourceUrl;
  public final String verificationParameters;

  /**
   * Does no validation. Use create to require a non-empty key, non-empty parameters and a non-null
   * URL.
   */
  public VerificationResource(String vendorKey, URL resourceUrl, String verificationParameters) {
    this.vendorKey = vendorKey;
    this.resourceUrl = resourceUrl;
    this.verificationParameters = verificationParameters;
  }

  /**
   * Creates a new instance of a verification resource.
   *
   * @param vendorKey              The vendor key of the verification resource.
   * @param resourceUrl            The URL of the verification resource.
   * @param verificationParameters The verification parameters of the verification resource.
   * @return Newly created instance of {@link VerificationResource}.
   */
  public static VerificationResource create(String vendorKey,
      URL resourceUrl,
      String verificationParameters) {
    // These checks run before construction, so create never returns an instance with an empty key,
    // empty parameters or a null URL.
    Preconditions2.checkNotEmpty(vendorKey, "VendorKey is null or empty");
    Preconditions2.checkNotNull(resourceUrl, "ResourceURL is null");
    Preconditions2.checkNotEmpty(verificationParameters, "VerificationParameters is null or empty");
    return new VerificationResource(vendorKey, resourceUrl, verificationParameters);
  }

  /**
   * Returns the vendor key.
   *
   * @return The vendor key of the {@link VerificationResource}.
   */
  public String getVendorKey() {
    return vendorKey;
  }

  /**
   * Returns the resource URL.
   *
   * @return The resource URL of the {@link VerificationResource}
   */
  public URL getResourceUrl() {
    return resourceUrl;
  }

  /**
   * Returns the verification parameters.
   *
   * @return The verification parameters of the {@link VerificationResource}
   */
  public String getVerificationParameters() {
    return verificationParameters;
  }
}
