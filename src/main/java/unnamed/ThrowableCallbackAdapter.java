/*
 * Turns any async error into a load-failure notice on the navigation target. The Throwable itself
 * is not used.
 */
package unnamed;

public final class  ThrowableCallbackAdapter implements AsyncCallback {  
  
    public final NavigationTarget target;  
  
    public ThrowableCallbackAdapter(NavigationTarget target) {  
        this.target = target;  
    }  
  
    @Override  
    public final void onError(Throwable error) {  
        this.target.onLoadFailed();  
    }  
}
