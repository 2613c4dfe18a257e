/*
 * Runs the launch sequence and sign-in. onCreate starts crash reporting and asks RescueLib for a
 * rescue popup; its callbacks (an error, no popup painted, or the CONTINUE action) lead to
 * continueAfterSplash, which asks AdManager for GDPR consent with this activity as the
 * IGDPRCallback. Once consent info arrives, initLayout shows the splash image and creates
 * mHandler. Sign-in goes through either the smart-login dialog or the FirebaseUI screen.
 * onActivityResult turns that result into an email, name, provider and id for
 * ApiClient2.socialConnectAsync, or into an error dialog whose button reopens sign-in. The VPN
 * check ends in openMainScreen, which starts an OpenMainScreenThread.
 */
package mx.obbevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.Emails;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Strings;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.SpecialButtonActions;
import es.talleza.rescuelib.listeners.RescuePopupListener;

import java.util.Arrays;
import java.util.List;

import mx.obbevo.R;

import unnamed.AdManager;
import unnamed.AdsHelper;
import unnamed.PromoDialogs;
import unnamed.ApiClient2;
import com.michaelflisar.gdprdialog.GDPRPreperationData;
import unnamed.ConsentInfo;
import unnamed.DatabaseHelper;
import com.michaelflisar.gdprdialog.GDPR;
import com.google.firebase.auth.UserInfo;
import unnamed.OpenMainScreenThread;
import unnamed.PostLoginThread;
import unnamed.Router;
import unnamed.SocialLoginCallback;
import unnamed.SplashHandler;
import unnamed.SplashImageListener;
import com.google.gson.Gson;
import unnamed.ReferralCodeProvider;
import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity implements RescuePopupListener, GDPR.IGDPRCallback {

	/**
	 * Terms-of-service link handed to the FirebaseUI builder in startFirebaseSignIn.
	 */
	public static final String TERMS_URL = "https://app.example/terminos-y-condiciones";

	/**
	 * Request code that marks the FirebaseUI result; onActivityResult ignores every other request
	 * code.
	 */
	public static final int RC_SIGN_IN = 9001;
	/**
	 * Only assigned in initLayout, so it stays null until onConsentInfoUpdate has run.
	 */
	public Handler mHandler;

	/**
	 * With Play services available and installable, the provider list is Google, Facebook, Twitter
	 * and email; otherwise it is email alone. The email provider always requires a name.
	 */
	public static List<AuthUI.IdpConfig> getIdpProviders() {
		if(Application.isGooglePlayServicesAvailableAndInstallable()) {
			return Arrays.asList(
					new AuthUI.IdpConfig.GoogleBuilder().build(),
					new AuthUI.IdpConfig.FacebookBuilder().build(),
					new AuthUI.IdpConfig.TwitterBuilder().build(),
					new AuthUI.IdpConfig.EmailBuilder().setRequireName(true).build()
			);
		}else{
			return Arrays.asList(
					new AuthUI.IdpConfig.EmailBuilder().setRequireName(true).build()
			);
		}
	}

	//----- SMART LOGIN -----
	public void showSmartLoginPrompt() {
		// A system email carrying the phone_number_ prefix skips the prompt and opens the full
		// sign-in screen instead.
		String userEmail = com.talleza.utilities.System.getUserSystemEmail();
		if (userEmail.contains("phone_number_")) {
			startFirebaseSignIn();
		} else {
			try {
				MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
				builder.title("Smart Login");
				builder.icon(ContextCompat.getDrawable(this, R.drawable.ic_action_smart_login));
				builder.content("¿Quieres hacer login con tu cuenta " + userEmail.replace("phone_number_", "+") + "?");
				builder.positiveText("Si");
				builder.negativeText("No, usar otra cuenta");
				builder.cancelable(false);
				builder.canceledOnTouchOutside(false);
				// Every button closes the dialog first. "No" reopens FirebaseUI, and "Si" logs in
				// with the system email as both email and name. Only emails without the prefix
				// reach this branch, so the type passed is smart_login, the id is the MD5 of the
				// email and the image is empty.
				builder.onAny((d, action) -> {
					d.cancel();
					if (action == DialogAction.NEGATIVE) {
						startFirebaseSignIn();
					} else {
						completeFirebaseLogin(userEmail, userEmail, (userEmail.contains("phone_number_") ? "phone" : "smart_login"), Strings.md5(userEmail), "");
					}
				});
				builder.show();
			} catch (Exception ex) {
				// If the dialog cannot be built or shown, the error is only printed and no sign-in
				// screen opens.
				ex.printStackTrace();
			}
		}
	}

	private void continueAfterSplash() {
		// When ReferralCodeProvider.isYouPass() is true, every ad network is disabled before the
		// GDPR step runs.
		if (ReferralCodeProvider.isYouPass()){
			AdManager.getInstance().disableAllNetworks();
		}
		AdManager.getInstance().showGdpr(SplashActivity.this, AdsHelper.getConsentFlag());
	}

	private void initLayout(){
		try {
			setContentView(R.layout.layout_splash);
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			Glide.with(this)
					.load(Integer.valueOf(R.drawable.splash)).listener(new SplashImageListener(this))
					.apply(new RequestOptions().circleCrop())
					.into(imageView);
		}catch (OutOfMemoryError err){
			// The splash image is optional
		}

		// Requests the database, then copies the chosen language (settings_language, or the
		// R.string.lang default) into last_lang_used before the handler is created.
		DatabaseHelper.getInstance().getDatabase();
		Preferences.writeSharedPreference("last_lang_used", Preferences.readSharedPreference("settings_language", getString(R.string.lang)));
		mHandler = new SplashHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set here. The layout waits for onConsentInfoUpdate, and until a
		// RescuePopupListener callback fires nothing else happens.
		Fabric.with(this, new Crashlytics());
		RescueLib.getInstance().checkForRescuePopUp(this, this);
	}

	public void startFirebaseSignIn() {
		// Return ads are turned off before FirebaseUI opens. Its result, with the terms link,
		// logo, theme and smart lock configured, comes back to onActivityResult under RC_SIGN_IN.
		StartAppSDK.enableReturnAds(false);
		startActivityForResult(
				AuthUI.getInstance().createSignInIntentBuilder()
						.setTosUrl(SplashActivity.TERMS_URL)
						.setLogo(R.drawable.splash)
						.setTheme(R.style.LoginTheme)
						.setIsSmartLockEnabled(true)
						.setAvailableProviders(SplashActivity.getIdpProviders())
						.build(), RC_SIGN_IN);
	}

	private void completeFirebaseLogin(String email, String name, String type, String social_id, String image) {
		// Logs every field at debug level, then sends them to the server. The SocialLoginCallback
		// built with this activity receives the answer.
		Logs.DEBUG("FIREBASE_LOGIN", "email: " + email + ", name: " + name + ", provider: " + type + ", id: " + social_id + ", photo: " + image);
		ApiClient2.socialConnectAsync(type, social_id, email, name, image, new SocialLoginCallback(this));
	}

	private void handleLoginSuccess(ReferralCodeProvider profile) {
		// Stores the profile email, greets the user by first name, then continues in
		// PostLoginThread.
		Emails.setUserEmail(profile.email);
		SimpleToast.showLong("¡Bienvenido "+profile.firstName+"!");
		new PostLoginThread(this, profile).start();
	}

	private void showSimpleDialog(String title, String message)  {
		// No resend option and no app close, so "Aceptar" just reopens the sign-in screen.
		showDialogWithActions(title, message, false, false, "");
	}

	private void showFlaggedDialog(String title, String message, boolean closeApp){
		// With closeApp true, "Aceptar" clears the app data and finishes instead of reopening
		// sign-in.
		showDialogWithActions(title, message, closeApp, false, "");
	}

	private void showDialogWithActions(String title, String message, boolean closeApp, boolean addResendCodeOption, String email){
		try {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.title(title);
			builder.content(message);
			builder.positiveText("Aceptar");
			if(addResendCodeOption){
				builder.neutralText("Reenviar código");
			}
			builder.cancelable(false);
			builder.canceledOnTouchOutside(false);
			// Each action cancels the dialog first. The positive button either wipes data and
			// finishes, or returns to sign-in.
			builder.onAny((dialog, action) -> {
                dialog.cancel();
                switch (action){
                    case POSITIVE:
                        if(closeApp){
							Application.clearApplicationDataAndFinish(SplashActivity.this);
                        }else{
                            startFirebaseSignIn();
                        }
                        break;
                    case NEUTRAL:
                        // The neutral button exists only when addResendCodeOption is set. Whatever
                        // the server reports, a toast shows the outcome and sign-in opens again.
                        ApiClient2.resendValidationCode(email, (error) -> {
							if(error){
								SimpleToast.showLong("No se pudo enviar en este momento");
							}else{
								SimpleToast.showLong("Código enviado a "+email+". Revisa tu correo y la carpeta spam");
							}
                            startFirebaseSignIn();
                        });
                        break;
                    default:
                        break;
                }
            });
			builder.show();
		} catch (Exception ex){
			// A failure to build or show the dialog is only printed.
			ex.printStackTrace();
		}
	}
	//-----------------------

	//----- VPN ------
	public void checkVpnConnection(){
		// With an active VPN, a warning is shown and the main screen opens from its positive
		// button, or at once if showing fails. Without a VPN it opens directly.
		if(Connection.isConnectedToVpn()){
			MaterialDialog.Builder builder = PromoDialogs.createBaseDialogBuilder(this);
			builder.title("¡Atención!");
			builder.content("Hemos detectado que tienes una aplicación que ha generado una VPN y está activa. Esta aplicación puede ser un bloqueador de red para publicidad o simplemente una VPN legítima. No podemos garantizarte que la aplicación funcione correctamente porque dichas apps a veces bloquean las propias llamadas de red de " + this.getString(R.string.app_name) + ". Te recomendamos que si tienes problemas de cosas que no funcionan que la desactives para que puedas disfrutar al completo de la app. ¡Gracias!");
			builder.positiveText("¡Entendido!");
			builder.onPositive((dialog, action) -> {
                openMainScreen();
            });
			try {
				builder.show();
			} catch (Exception ex){
                openMainScreen();
			}
		}else{
			openMainScreen();
		}
	}

	private void openMainScreen(){
		// Hands this activity to OpenMainScreenThread; the main screen is opened from inside that
		// thread.
		new OpenMainScreenThread(this).start();
	}
	//--------------

	@Override
    public void onPositive(String action) {
		// All three rescue popup buttons share handlePopupAction, so the action string decides the
		// outcome, not which button was pressed.
		handlePopupAction(action);
	}

	@Override
	public void onNegative(String action) {
		handlePopupAction(action);
	}

	@Override
	public void onNeutral(String action) {
		handlePopupAction(action);
	}

	@Override
	public void onPopUpError() {
        // An error while checking for the rescue popup still moves on to consent, so the launch is
        // not held up.
        continueAfterSplash();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			final int RESPONSE_VALIDATE = 1,
					RESPONSE_ALREADY_EXISTS = 2,
					RESPONSE_INACTIVE = 3,
					RESPONSE_BANNED = 4,
					RESPONSE_UNKNOWN_ERROR = 5,
					RESPONSE_OK = 0;

			// A resultCode of 99 with data carries a server action string. 99 without data falls
			// to the FirebaseUI branch. An unmatched action leaves -1, which no case handles, so
			// nothing is shown.
			int serverOrGeneralResponse = -1;

			//Custom response (server)
			if (resultCode == 99 && data != null) {
				//ACTION
				String action = data.getStringExtra("action");
				switch (action) {
					case "validate":
						serverOrGeneralResponse = RESPONSE_VALIDATE;
						break;
					case "banned":
						serverOrGeneralResponse = RESPONSE_BANNED;
						break;
					case "already_exist":
						serverOrGeneralResponse = RESPONSE_ALREADY_EXISTS;
						break;
					case "inactive":
						serverOrGeneralResponse = RESPONSE_INACTIVE;
						break;
					case "login_ok":
						serverOrGeneralResponse = RESPONSE_OK;
						break;
					case "unknown_error":
						serverOrGeneralResponse = RESPONSE_UNKNOWN_ERROR;
						break;
				}

				switch (serverOrGeneralResponse) {
					case RESPONSE_OK:
						//JSON de usuario
						String userObject = data.getStringExtra("user");
						// The user extra is JSON that Gson parses into ReferralCodeProvider. The
						// email is stored here unless the user is a develop user, then
						// handleLoginSuccess completes the login.
						ReferralCodeProvider userProfile = (new Gson()).fromJson(userObject, ReferralCodeProvider.class);
						if(!Application.isADevelopUser())
							Emails.setUserEmail(userProfile.email);
						handleLoginSuccess(userProfile);
						break;

					case RESPONSE_UNKNOWN_ERROR:
						showSimpleDialog("Ha ocurrido un error", "Posiblemente estemos experimentando problemas en el servidor. Prueba con otro método de login o vuelve a intentarlo más tarde.");
						break;

					case RESPONSE_ALREADY_EXISTS:
						showSimpleDialog("Ha ocurrido un error", "No hemos podido registrar tu cuenta. Posiblemente el email ya ha sido usado o estemos experimentando problemas en el servidor. Vuelve a probar en unos momentos o prueba otro método de login");
						break;

					case RESPONSE_VALIDATE:
						showSimpleDialog("Verifica tu correo", "Te hemos enviado un email a la dirección de correo que nos has proporcionado para que verifiques tu cuenta. Una vez verificada Inicia sesión con tu correo electrónico. Recuerda revisar la carpeta de spam también");
						break;

					case RESPONSE_INACTIVE:
						// Inactive accounts get the resend-code button, which uses the email extra
						// of the result.
						showDialogWithActions("Aún no has validado tu cuenta", "La cuenta ya ha sido registrada pero no activada, por favor verifica en tu mail y activa tu cuenta\nSi no aparece en tu bandeja de entrada verifica en tu carpeta de spam", false, true, data.getStringExtra("email"));
						break;

					case RESPONSE_BANNED:
						// Banned accounts get closeApp, so "Aceptar" wipes app data and finishes.
						showFlaggedDialog("Cuenta baneada", "Tu cuenta ha sido baneada por un administrador y no puedes utilizar la aplicación. Si tienes dudas contáctanos a través de facebook", true);
						break;
				}
			} else {
				//RESPONSE (FIREBASE)
				IdpResponse response = IdpResponse.fromResultIntent(data);
				if (resultCode == RESULT_OK && response != null) {
					//Firebase ok
					FirebaseAuth auth = FirebaseAuth.getInstance();
					FirebaseUser user = auth.getCurrentUser();
					String email = "";
					String name = "";
					String provider = "";
					String social_id = "";
					String image = "";
					// The provider type is matched by substring; for example, google.com gives
					// google. Any other type leaves the provider empty, except phone, which is set
					// further down.
					if (response.getProviderType().contains("facebook.com")) {
						provider = "facebook";
					} else if (response.getProviderType().contains("twitter.com")) {
						provider = "twitter";
					} else if (response.getProviderType().contains("google.com")) {
						provider = "google";
					}

					// Without an email on the response or the user, take the first linked provider that has one
					if (response.getEmail() != null) {
						email = response.getEmail();
					} else {
						if (user.getEmail() == null) {
							for (UserInfo info : user.getProviderData()) {
								if (info != null && info.getEmail() != null) {
									email = info.getEmail();
									break;
								}
							}
						} else {
							email = user.getEmail();
						}
					}

					// A missing email ends the login except for phone sign-in. The user is signed
					// out of FirebaseUI (failures are only logged), and the dialog leads back to
					// sign-in.
					if (Strings.isNull(email) && !response.getProviderType().equals("phone")) {
						try {
							AuthUI.getInstance().signOut(this);
						} catch (Exception ex) {
							Logs.logException(ex);
						}
						showSimpleDialog("Ha ocurrido un error", "No hemos podido obtener el email durante el proceso de login. Por favor borra la cache de la app o vuelve a intentarlo con otro método");
					} else {
						// The name comes from the user, or else from the first provider entry that
						// has one.
						if (user.getDisplayName() == null) {
							for (UserInfo info : user.getProviderData()) {
								if (info != null && info.getDisplayName() != null) {
									name = info.getDisplayName();
									break;
								}
							}
						} else {
							name = user.getDisplayName();
						}

						if (response.getProviderType().equals("phone")) {
							provider = "phone";
							// Phone sign-in overrides email, name and id. For example, +1234 gives
							// email phone_number_1234, name 1234, and the MD5 of +1234 as the id.
							email = "phone_number_" + user.getPhoneNumber().replace("+", "");
							name = user.getPhoneNumber().replace("+", "");
							social_id = Strings.md5(user.getPhoneNumber());
						}

						if (Strings.isNull(name) && !Strings.isNull(email))
							name = email.split("@")[0];

						// There is no break, so the last provider entry with a uid wins and
						// overwrites any id set above, including the phone hash.
						for (UserInfo info : user.getProviderData()) {
							if (info != null && !Strings.isNull(info.getUid())) {
								social_id = info.getUid();
							}
						}
						if (Strings.isNull(name))
							name = email.split("@")[0];

						// The photo URL is passed as a string; without one the image stays empty.
						if (user.getPhotoUrl() != null) {
							image = user.getPhotoUrl().toString();
						}
						completeFirebaseLogin(email, name, provider, social_id, image);
					}
				} else {
					// Without an IdpResponse the activity simply finishes.
					if (response == null) {
						finish();
					} else {
						try {
							// Error code 1 gets the no-internet dialog and returns. Any other
							// code, or an exception while reading the error, falls through to the
							// generic dialog.
							if(response.getError().getErrorCode() == 1){
								showSimpleDialog("No tienes internet", "Al parecer tu conexión a internet está fallando ahora mismo. Conéctate a la red y vuelve a intentarlo");
								return;
							}
						}catch (Exception ex){
							ex.printStackTrace();
						}
						showSimpleDialog("Error desconocido", "Comprueba que tengas los servicios de google play instalados y actualizados antes de hacer login");
					}
				}
			}
		}
	}

	private void handlePopupAction(String action){
		// Clear-cache and finish-app both wipe data and finish. Settings or an http action open
		// that screen and finish this one. CONTINUE goes on to consent, and unmatched strings do
		// nothing.
		if(action.equals(SpecialButtonActions.CLEAR_CACHE.asString())){
			Application.clearApplicationDataAndFinish(this);
		} else if(action.equals(SpecialButtonActions.SETTINGS.asString())){
            Router.INSTANCE.startSettingsActivity(this);
			finish();
		} else if(action.equals(SpecialButtonActions.CONTINUE.asString())){
			continueAfterSplash();
		} else if(action.equals(SpecialButtonActions.FINISH_APP.asString())){
			Application.clearApplicationDataAndFinish(this);
		} else if(action.startsWith("http")){
			Router.INSTANCE.startNavigator(this, action, true);
			finish();
		}
	}

	@Override
	public void onPopupCancelled() {

	}

	@Override
	public void onPopupNotPainted() {
        // When no popup was painted, the launch continues straight to the consent step.
        continueAfterSplash();
	}

	@Override
	public void onPopupPainted() {

	}

	@Override
	public void onConsentNeedsToBeRequested(GDPRPreperationData failReason) {
		Handler handler = new Handler();
		// The consent dialog is posted 700 ms later through a new Handler. It uses AdManager's
		// GDPR setup and the location from failReason.
		handler.postDelayed(() -> GDPR.getInstance().showDialog(this,
				AdManager.getInstance().getGdprSetup(),
				failReason.getLocation()), 700);
	}

	@Override
	public void onConsentInfoUpdate(ConsentInfo consentInfo, boolean userMayHaveNonPersonalizedAdsOnly) {
		// Once consent info is known, the ad manager resumes, and only then is the splash layout
		// built.
		AdManager.getInstance().onResume(SplashActivity.this);
		initLayout();
	}
}
