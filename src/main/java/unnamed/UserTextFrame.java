/*
 * Metadata frame with the TXXX identifier that keeps a description and a value exactly as given.
 */
package unnamed;

/**
 * User defined text information frame.
 */
public final class UserTextFrame extends MetadataFrame {

  public static final String TXXX_ID = "TXXX";

  public final String description;
  public final String value;

  public UserTextFrame(String description, String value) {
    super(TXXX_ID);
    this.description = description;
    this.value = value;
  }

}
