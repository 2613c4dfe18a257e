/*
 * Routes messages for a ProfileSectionFragment: a message with what equal to 1 shows the
 * fragment's content, and any other message reports a connection error.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import mx.obbevo.core.YpActivity;

public class ActivityHandler extends Handler {

  public final ProfileSectionFragment owner;

  public ActivityHandler(ProfileSectionFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message message) {
    // Only code 1 counts as success, so 0 or any unknown code falls through to the error branch.
    if (message.what == 1) {
      ProfileSectionFragment.showContentFor(this.owner);
    } else {
      YpActivity.showConnectionError();
    }
  }
}
