package unnamed;

/**
 * A transformer that passes its argument through ProgressStates' dispatch method.
 */
public final class ProgressStatesMapper implements Transformer {
  @Override
  public final Object transform(Object obj) {
    // A non-ProgressStates argument throws ClassCastException, and null throws
    // NullPointerException at dispatch.
    return ((ProgressStates)obj).dispatch(ProgressStates.Operation.TRANSFORM, null, null);
  }
}
