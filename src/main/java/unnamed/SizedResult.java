/*
 * Pairs a tagged ad-provider value with an optional ad request.
 */
package unnamed;

public final class SizedResult {
  public TaggedValue<FunctionArgument> adProvider;
  public FunctionArgument adRequest;

  public SizedResult(TaggedValue<FunctionArgument> value, FunctionArgument request){
    this.adProvider = value;
    this.adRequest = request;
  }

  public final TaggedValue<FunctionArgument> getAdProvider() {
    return adProvider;
  }

  public final FunctionArgument getAdRequest() {
    return adRequest;
  }

  /**
   * Sums both sizes, counting a null request as 0; for example, provider size 3 plus request size
   * 2 gives 5. adProvider must be non-null.
   */
  public final int getItemCount(){
    return adProvider.getValue().getSize() + (adRequest == null ? 0 : adRequest.getSize());
  }

}
