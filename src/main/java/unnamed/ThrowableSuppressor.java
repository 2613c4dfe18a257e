package unnamed;

/**
 * Suppression strategy that ignores suppressed throwables.
 */
public final class ThrowableSuppressor extends ThrowableSuppressionStrategy {

  /**
   * Does nothing: the suppressed throwable is dropped and thrown is left unchanged.
   */
  @Override
  public final void suppress(Throwable thrown, Throwable suppressed) {}
}
