package unnamed;

import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.google.android.gms.common.Feature;

/**
 * Convenience class which chains invocation of a remote service.
 *
 * @param <A> the Api client used to access remote resource.
 * @param <ResultT> the result of the invocation.
 */
@KeepAnnotation
public abstract class RemoteCall<A extends Api.AnyClient, ResultT> {
  public final Feature[] features;
  public final boolean autoResolve;

  /** @deprecated Use {@link RemoteCall#RemoteCall(Feature[], boolean)} */
  @Deprecated
  @KeepAnnotation
  public RemoteCall() {
    // Unlike the Builder, whose autoResolve defaults to true, this constructor leaves features
    // null and autoResolve false.
    this.features = null;
    this.autoResolve = false;
  }

  @KeepAnnotation
  public RemoteCall(Feature[] features, boolean autoResolve) {
    this.features = features;
    this.autoResolve = autoResolve;
  }

  /**
   * Builder for {@link RemoteCall}. An executor must be set before {@link #build()} is called.
   *
   * @param <A> the Api client used to access remote resource.
   * @param <ResultT> the result of the invocation.
   */
  @KeepAnnotation
  public static class Builder<A extends Api.AnyClient, ResultT> {
    public RemoteExecutor<A, TaskSource2<ResultT>> executor;
    /**
     * Defaults to true, so built calls auto-resolve unless setAutoResolve(false) is called.
     */
    public boolean autoResolve = true;
    public Feature[] features;

    @KeepAnnotation
    public Builder<A, ResultT> setExecutor(RemoteExecutor<A, TaskSource2<ResultT>> executor) {
      this.executor = executor;
      return this;
    }

    /**
     * Indicates whether the call will be auto resolved.
     *
     * @param autoResolve true if the call should be auto resolved, false otherwise.
     *
     * @return the builder of the RemoteCall.
     */
    @KeepAnnotation
    public Builder<A, ResultT> setAutoResolve(boolean autoResolve) {
      this.autoResolve = autoResolve;
      return this;
    }

    /**
     * Sets the features (if any) required for this method call.
     *
     * @param features the collection of {@link Feature}s for this method call.
     *
     * @return the builder of the RemoteCall.
     */
    @KeepAnnotation
    public Builder<A, ResultT> setFeatures(Feature[] features) {
      this.features = features;
      return this;
    }

    /**
     * Creates a RemoteCall from the configured executor.
     *
     * @return the RemoteCall.
     *
     * @throws IllegalArgumentException if the executor is not set.
     */
    @KeepAnnotation
    public RemoteCall<A, ResultT> build() {
      // Only the executor is required; features may still be null and is passed on as is.
      if (executor == null) {
        throw new IllegalArgumentException("execute parameter required");
      }
      // The builder and its current features and autoResolve values are handed over, so setter
      // calls after build() do not change them.
      return new BuiltRemoteCall(this, features, autoResolve);
    }
  }

  /**
   * Creates a builder used to assemble a Remote call.
   *
   * @param <A> the Api client used to access remote resource.
   * @param <ResultT> the result of the invocation.
   *
   * @return the Builder for a RemoteCall,
   */
  @KeepAnnotation
  public static <A extends Api.AnyClient, ResultT> Builder<A, ResultT> builder() {
    return new Builder<>();
  }


  /**
   * Execute the remote rpc call.
   *
   * @param client the Api client.
   * @param source the holder to handle the result of the rpc call.
   *
   * @throws RemoteException for any remote failures which occur.
   */
  @KeepAnnotation
  public abstract void execute(A client, TaskSource2<ResultT> source) throws RemoteException;

  @Nullable
  public final Feature[] getFeatures() {
    return features;
  }

  @KeepAnnotation
  public boolean isAutoResolve() {
    return autoResolve;
  }
}
