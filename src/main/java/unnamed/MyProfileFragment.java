/*
 * Fragment that shows the stored user and starts the profile edits. Clicks open the image picker,
 * the cover screen or a dialog. A name or password save shows a modal progress dialog and does its
 * work on another thread, which ends by sending a what code to handler on the main looper.
 * reloadUser refreshes the stored user and posts the refresh string on EventBus; this fragment
 * hears it while started and redraws through showUser.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.talleza.utilities.Application;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Threads;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

/**
 * The "my profile" section of ProfileActivity: the user's cover, avatar and name, and the changes sent to the
 * server: avatar (picked and cropped, uploaded by ProfileActivity), cover (ChangeCoverActivity), name and password.
 * After a change the user is read again from the server and "RefreshProfileEventBg" is posted.
 */
public class MyProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view from onCreateView that showUser reads; it stays null until then.
     */
    public View view;
    /**
     * The last dialog created by showProgress; handler dismisses it when a save ends.
     */
    public MaterialDialog progressDialog;
    /**
     * Hears the end of a save: 1 done, -1 failed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (progressDialog != null) progressDialog.dismiss();
        if (msg.what == 1) {
            SimpleToast.showShort(Application.getString(R.string.saved));
        } else if (getActivity() != null) {
            ((YpActivity) getActivity()).notifyError();
        }
        return true;
    });

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    /**
     * Static accessor so that code outside the fragment can post its result to handler.
     */
    public static Handler getHandler(MyProfileFragment fragment) {
        return fragment.handler;
    }

    /**
     * Reads the signed-in user again from the server, keeps it as the stored user and tells the screens.
     */
    public static void reloadUser() {
        // Blocks on a server call; the name save runs it inside Threads.run.
        ReferralCodeProvider user = ReferralCodeProvider.loadFromPreferences();
        ReferralCodeProvider fresh = user == null ? null : ApiClient2.getUserById(user.userId, Application.getString(R.string.lang));
        // A missing stored user, or a reply without an id, leaves the stored user as it was.
        if (fresh != null && !TextUtils.isEmpty(fresh.userId)) {
            Preferences.writeSharedPreference("WebUser", new Gson().toJson(fresh));
        }
        // The string is posted even when nothing was stored, so listeners always redraw from
        // whatever is stored.
        EventBus.getDefault().post("RefreshProfileEventBg");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // All four buttons share onClick, which tells them apart by their id.
        for (int id : new int[]{R.id.changeAvatar, R.id.changeCover, R.id.changeName, R.id.changePassword}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started and paired with the unregister in onStop, since EventBus
        // refuses a second register of the same object.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so changes made on other screens, such as the cover, show up.
        showUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String name) {
        // Every String posted on the bus arrives here, so only the refresh name is acted on; MAIN
        // mode moves the call onto the main thread even when reloadUser posted from another
        // thread.
        if ("RefreshProfileEventBg".equals(name)) {
            showUser();
        }
    }

    public void showUser() {
        ReferralCodeProvider user = ReferralCodeProvider.loadFromPreferences();
        // Before onCreateView, or when no user is stored, there is nothing to draw.
        if (user == null || view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.profileName)).setText(user.getDisplayName());
        Glide.with(this).load(user.coverPhoto).into((ImageView) view.findViewById(R.id.cover));
        // The placeholder shows while the image loads, and the circle crop makes the avatar round.
        Glide.with(this).load(user.photo).apply(new RequestOptions().placeholder(R.drawable.no_avatar).transform(new CircleCrop()))
                .into((ImageView) view.findViewById(R.id.avatar));
    }

    public void showProgress() {
        // cancelable(false) keeps the dialog open until handler dismisses it; only the most recent
        // dialog is kept in progressDialog.
        progressDialog = Dialogs.createBaseDialog(getActivity()).title(getString(R.string.saving)).content(R.string.whait)
                .progress(true, 0).cancelable(false).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.changeAvatar) {
            // Passing the activity sends the picked image to the activity's result callback, not
            // to this fragment.
            Crop.pickImage(getActivity());
        } else if (id == R.id.changeCover) {
            Router.INSTANCE.startChangeCoverActivity(getActivity());
        } else if (id == R.id.changeName) {
            ReferralCodeProvider user = ReferralCodeProvider.loadFromPreferences();
            View form = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_name, null);
            EditText firstName = form.findViewById(R.id.firstName);
            EditText lastName = form.findViewById(R.id.lastName);
            firstName.setText(user.firstName);
            lastName.setText(user.lastName);
            Dialogs.createBaseDialog(getActivity()).title(R.string.pref_change_name).customView(form, false)
                    .positiveText(R.string.ok).negativeText(R.string.cancel)
                    .onPositive((dialog, which) -> {
                        // The names are trimmed when OK is pressed and captured before the thread
                        // starts.
                        String first = firstName.getText().toString().trim();
                        String last = lastName.getText().toString().trim();
                        showProgress();
                        // The thread saves the name, then runs reloadUser, and only then sends
                        // what 1, so the toast appears after the stored user has been refreshed.
                        Threads.run(() -> {
                            MovieApi.changeName(first, last, Application.getString(R.string.lang));
                            reloadUser();
                            handler.sendEmptyMessage(1);
                        });
                    }).show();
        } else if (id == R.id.changePassword) {
            // The false argument to input rejects an empty password; the typed text goes to
            // PasswordSaveThread together with this fragment.
            Dialogs.createBaseDialog(getActivity()).title(R.string.pref_change_password)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .input(getString(R.string.new_password), "", false, (dialog, input) -> {
                        showProgress();
                        new PasswordSaveThread(this, input).start();
                    }).negativeText(R.string.cancel).show();
        }
    }
}
