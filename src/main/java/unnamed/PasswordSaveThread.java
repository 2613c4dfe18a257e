/*
 * Background thread that sends a new password to the server and reports the outcome to the profile
 * screen through its handler: message 1 on success, -1 on any exception.
 */
package unnamed;

import com.talleza.utilities.Logs;

import mx.obbevo.R;

public class PasswordSaveThread extends Thread {
    public final MyProfileFragment owner;
    public final CharSequence plainPassword;

    public PasswordSaveThread(MyProfileFragment owner, CharSequence plainPassword) {
        this.owner = owner;
        this.plainPassword = plainPassword;
    }

    @Override
    public void run() {
        try {

            // Read on this worker thread from the fragment's resources; if the fragment is no
            // longer attached, getString throws and the catch reports -1.
            String lang = owner.getString(R.string.lang);

            MovieApi.changePassword(plainPassword.toString(), lang);

            // Sends 1 only after changePassword returns. Any exception before that is logged and
            // sends -1 instead.
            MyProfileFragment.getHandler(owner).sendEmptyMessage(1);

        } catch (Exception ex) {
            Logs.logException(ex);
            MyProfileFragment.getHandler(owner).sendEmptyMessage(-1);
        }
    }
}
