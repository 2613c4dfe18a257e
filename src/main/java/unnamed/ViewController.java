/*
 * Groups a view's state with three helpers that act on it, so that a custom view can forward its
 * drawing, measuring, touch handling and attribute parsing here. The renderer and the attribute
 * parser receive the state object in the constructor and share it; measure passes the current
 * state field on each call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

public class ViewController {
  /**
   * Created during field initialization, before the constructor body runs, so the helpers built
   * there receive this same object.
   */
  public ViewState state = new ViewState();
  public ViewMeasurer measurer;
  public ViewRenderer clickDispatcher;
  public AttributeParser layout;

  @NonNull
  public ViewState getState() {
    // Recreate the state if it has been cleared.
    if(state == null) {
      state = new ViewState();
    }
    return state;
  }

  public ViewController() {
    clickDispatcher = new ViewRenderer(state);
    measurer = new ViewMeasurer();
    layout = new AttributeParser(state);
  }

  public void setClickListener(@Nullable ViewRenderer.ClickListener listener) {
    clickDispatcher.setClickListener(listener);
  }

  public void onTouchEvent(@Nullable MotionEvent event) {
    clickDispatcher.onTouchEvent(event);
  }

  public void setGestureListener(@Nullable DimensionsProvider dep) {
    clickDispatcher.setDimensionsProvider(dep);
  }

  public void draw(@NonNull Canvas canvas) {
    clickDispatcher.draw(canvas);
  }

  public Pair<Integer, Integer> measure(int widthMeasureSpec, int heightMeasureSpec) {
    // The measurer holds no state of its own; it receives the state on each call and returns a
    // width and height pair.
    return measurer.measure(state, widthMeasureSpec, heightMeasureSpec);
  }

  public void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {
    layout.readAttributes(context, attrs);
  }
}
