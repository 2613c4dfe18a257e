/*
 * Fragment base that binds to its hosting HelperActivityBase in onCreate and builds a dialog
 * holder themed from the activity's flow parameters. It dismisses the dialog on destroy and
 * forwards sign-in completion to the activity so credentials get saved.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.ui.HelperActivityBase;
import com.google.firebase.auth.FirebaseUser;

/**
 * Base fragment that must be hosted by a {@link HelperActivityBase}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class HelperFragment extends Fragment {
  public DialogHolder helper;

  public HelperActivityBase activity;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Checked before the cast so a wrong host fails with a clear message instead of a
    // ClassCastException; activity and helper stay null until onCreate runs.
    if (!(getActivity() instanceof HelperActivityBase)) {
      throw new IllegalStateException("Cannot use this fragment without the helper activity");
    }
    activity = (HelperActivityBase) getActivity();

    helper = new DialogHolder(
        new ContextThemeWrapper(
            getContext(),
            getFlowParameters().themeId));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    helper.dismissDialog();
  }

  public FlowParameters getFlowParameters() {
    return activity.getFlowParams();
  }

  public void finishSignIn(
      FirebaseUser firebaseUser,
      IdpResponse response,
      @Nullable String password) {
    activity.startSaveCredentials(firebaseUser, response, password);
  }


}
