/*
 * Countdown that on each tick passes the remaining milliseconds to the start progress state and to
 * whichever state current holds. On finish it clears and hides the timer text and shows the done
 * label.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class ProgressCountDown extends CountDownBase {
    public ProgressState current;
    public final ProgressState endView;
    public final ProgressState startView;
    public final TextView timerDone;
    public final TextView timerText;

    public ProgressCountDown(ProgressState startView, long millisInFuture, long countDownInterval, ProgressState endView, TextView timerText, TextView timerDone) {
        super(millisInFuture, countDownInterval);
        // current starts as the end state. Because the field is public, later ticks go to whatever
        // state is assigned to it.
        this.current = endView;
        this.startView = startView;
        this.endView = endView;
        this.timerText = timerText;
        this.timerDone = timerDone;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ProgressState.updateStart(this.startView, millisUntilFinished);
        ProgressState.updateEnd(this.current, millisUntilFinished);

    }

    @Override
    public void onFinish() {
        timerText.setText("");
        timerText.setVisibility(View.GONE);
        timerDone.setVisibility(View.VISIBLE);
    }

}
