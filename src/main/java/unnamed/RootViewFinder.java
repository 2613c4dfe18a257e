/*
 * Visits the distinct visible root views of all tracked sessions in order of rising elevation and
 * hands each one to a delegate serializer. Its own JSON is the all-zero bounds object.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * {@link JsonViewSerializer} that visits root views.
 */
public class RootViewFinder implements JsonViewSerializer {
  
  public final JsonViewSerializer delegate;
  
  public RootViewFinder(JsonViewSerializer delegate) {
    this.delegate = delegate;
  }
  
  /**
   * Returns an empty list when no registry exists. Otherwise a session's view must be non-null and
   * visible before its root view is taken.
   */
  @NonNull 
  public ArrayList<View> collectRootViews() {
    ArrayList<View> rootViews = new ArrayList<View>();
    SessionRegistry registry = SessionRegistry.getInstance();
    if (registry != null) {
      Collection<TrackedSession> info = registry.getSessions();
      // Identity keys count a root view shared by several sessions only once, whatever View.equals
      // does.
      IdentityHashMap<View, View> seen =
          new IdentityHashMap<View, View>(info.size() * 2 + 3);
      for (TrackedSession elem : info) {
        View view = elem.getView();
        if (view != null && ViewHelper.isVisible(view)) {
          View rootView = view.getRootView();
          if (rootView != null && !seen.containsKey(rootView)) {
            seen.put(rootView, rootView);
            float elevation = ViewHelper.getElevation(rootView);
            int i = rootViews.size();
            // This insertion only steps past strictly higher elevations, so ties keep session
            // order. Inserting 2, 5, then 2 gives [2, 2, 5], with the later 2 placed before the 5.
            while (i > 0 && ViewHelper.getElevation(rootViews.get(i - 1)) > elevation) {
              --i;
            }
            rootViews.add(i, rootView);
          }
        }
      }
    }
    return rootViews;
  }

  @Override
  public JSONObject getJson(View view) {
    return JsonHelper.fromBounds(0, 0, 0, 0);
  }

  @Override
  public void serialize(View parent, JSONObject json,
      JsonViewSerializer.Visitor visitor, boolean skip) {
    // parent and skip are ignored, and every root view is visited into the same json.
    for (View rootView : collectRootViews()) {
      visitor.onVisit(rootView, delegate, json);
    }
  }
  
}
