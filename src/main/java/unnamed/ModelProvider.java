package unnamed;

/**
 * Exposes its underlying ProtoModel-typed model.
 */
public interface ModelProvider<T extends ProtoModel> {

  /**
   * Gets the underlying model.
   */
  T getModel();
}
