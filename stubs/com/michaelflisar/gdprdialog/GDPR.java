// Stand-in for the GDPR consent dialog library (not served): asks for consent in a plain dialog with the choices the setup allows, keeps the one taken and reports it.
package com.michaelflisar.gdprdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import unnamed.ConsentInfo;

public class GDPR {
    private static final GDPR instance = new GDPR();

    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        void onConsentInfoUpdate(ConsentInfo consentState, boolean isNewState);
    }

    public static GDPR getInstance() {
        return instance;
    }

    private Context context;

    /** A consent already given is reported as it is; else the app is told to ask (the location is not looked up). */
    public <T extends AppCompatActivity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        // This stub takes its context here, having no GDPR.init as the real library does, so
        // getConsentState stays unknown until this call.
        context = activity.getApplicationContext();
        ConsentInfo state = getConsentState();
        if (state.getConsent() == GDPRConsent.UNKNOWN) {
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData(GDPRLocation.UNDEFINED));
        } else {
            activity.onConsentInfoUpdate(state, false);
        }
    }

    /** The consent kept; unknown while no activity has asked for it yet. */
    public ConsentInfo getConsentState() {
        if (context == null) {
            return new ConsentInfo();
        }
        SharedPreferences prefs = context.getSharedPreferences("gdpr", 0);
        return new ConsentInfo(GDPRConsent.valueOf(prefs.getString("consent", GDPRConsent.UNKNOWN.name())),
                GDPRLocation.valueOf(prefs.getString("location", "UNDEFINED")), prefs.getLong("timestamp", -1), prefs.getInt("version", -1));
    }

    public <T extends AppCompatActivity & IGDPRCallback> void showDialog(T activity, GDPRSetup setup, GDPRLocation location) {
        StringBuilder message = new StringBuilder("Services: ");
        for (int i = 0; i < setup.networks.length; i++) {
            message.append(i > 0 ? ", " : "").append(setup.networks[i].name);
        }
        if (setup.privacyPolicyUrl != null) {
            message.append("\n\nPrivacy policy: ").append(setup.privacyPolicyUrl);
        }
        // This plain dialog ignores bottomSheet, forceSelection, shortQuestion and
        // explicitAgeConfirmation, which the real library's own dialog uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Personalised ads", (d, w) -> consentTaken(activity, GDPRConsent.PERSONAL_CONSENT, location))
                .setNegativeButton("Non-personalised ads only", (d, w) -> consentTaken(activity, GDPRConsent.NON_PERSONAL_CONSENT_ONLY, location));
        if (setup.allowNoConsent) {
            builder.setNeutralButton("No consent", (d, w) -> consentTaken(activity, GDPRConsent.NO_CONSENT, location));
        }
        builder.show();
    }

    private <T extends AppCompatActivity & IGDPRCallback> void consentTaken(T activity, GDPRConsent consent, GDPRLocation location) {
        ConsentInfo state = new ConsentInfo(activity, consent, location);
        activity.getSharedPreferences("gdpr", 0).edit()
                .putString("consent", consent.name())
                .putString("location", location.name())
                .putLong("timestamp", state.getTimestamp())
                .putInt("version", state.getVersion())
                .apply();
        activity.onConsentInfoUpdate(state, true);
    }
}
