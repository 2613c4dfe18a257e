// Stand-in for FirebaseUI Auth (not served): a plain sign-in screen that returns the email and name typed into it; it makes no key and checks nothing.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class SignInActivity extends Activity {
    public static final String EMAIL_PROVIDER = "password";

    public EditText email;
    public EditText name;
    public Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int logo = getIntent().getIntExtra("logo", 0);
        if (logo != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(logo);
            image.setAdjustViewBounds(true);
            image.setMaxHeight(getResources().getDisplayMetrics().heightPixels / 3);
            layout.addView(image);
        }
        email = new EditText(this);
        email.setHint("Email");
        layout.addView(email);
        name = new EditText(this);
        name.setHint("Nombre");
        layout.addView(name);
        signIn = new Button(this);
        signIn.setText("Entrar");
        signIn.setOnClickListener(v -> signIn());
        layout.addView(signIn);
        String tosUrl = getIntent().getStringExtra("tos_url");
        if (tosUrl != null) {
            TextView tos = new TextView(this);
            tos.setText(tosUrl);
            layout.addView(tos);
        }
        setContentView(layout);
    }

    /** The signed-in user and the result carry the identity as typed; the email provider's uid is the email. */
    public void signIn() {
        String typedEmail = email.getText().toString().trim();
        String typedName = name.getText().toString().trim();
        // Only emptiness is checked here: no password is asked and the address format is not
        // validated, unlike FirebaseUI's email flow, which does both.
        if (TextUtils.isEmpty(typedEmail)) {
            email.setError("Email");
            return;
        }
        if (TextUtils.isEmpty(typedName) && getIntent().getBooleanExtra("require_name", false)) {
            name.setError("Nombre");
            return;
        }
        String displayName = TextUtils.isEmpty(typedName) ? null : typedName;
        FirebaseUser user = new FirebaseUser(typedEmail, typedEmail, displayName);
        user.providerData.add(new FirebaseUser(typedEmail, typedEmail, displayName));
        FirebaseAuth.getInstance().currentUser = user;
        setResult(RESULT_OK, IdpResponse.toResultIntent(EMAIL_PROVIDER, typedEmail));
        finish();
    }
}
