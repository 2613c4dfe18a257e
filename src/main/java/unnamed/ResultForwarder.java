package unnamed;

/**
* Notifies the wrapped target whenever the state changes, ignoring the flag.
*/
public final class ResultForwarder implements StateChangeListener {
  /**
   * Receives the same onChanged call for both outcomes.
   */
  public final ChangeTarget forwardee;

  public ResultForwarder(ChangeTarget forwardee) {
    this.forwardee = forwardee;
  }

  @Override public final void onStateChanged(boolean success) {
    forwardee.onChanged();
  }
}
