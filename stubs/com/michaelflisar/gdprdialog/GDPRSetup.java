// Stand-in for the GDPR consent dialog library (not served): what the consent dialog offers and names.
package com.michaelflisar.gdprdialog;

public class GDPRSetup {
    public final GDPRNetwork[] networks;
    public String privacyPolicyUrl;
    public boolean allowNoConsent = true;
    public boolean explicitAgeConfirmation;
    /**
     * Only recorded in this stub; the real library looks up the user's location when this is set.
     */
    public boolean checkRequestLocation;
    public boolean bottomSheet;
    public boolean forceSelection;
    public boolean shortQuestion;

    public GDPRSetup(GDPRNetwork... networks) {
        this.networks = networks;
    }

    public GDPRSetup withPrivacyPolicy(String url) {
        privacyPolicyUrl = url;
        return this;
    }

    public GDPRSetup withAllowNoConsent(boolean allow) {
        allowNoConsent = allow;
        return this;
    }

    public GDPRSetup withExplicitAgeConfirmation(boolean confirm) {
        explicitAgeConfirmation = confirm;
        return this;
    }

    public GDPRSetup withCheckRequestLocation(boolean check) {
        checkRequestLocation = check;
        return this;
    }

    public GDPRSetup withBottomSheet(boolean bottomSheet) {
        this.bottomSheet = bottomSheet;
        return this;
    }

    public GDPRSetup withForceSelection(boolean force) {
        forceSelection = force;
        return this;
    }

    public GDPRSetup withShortQuestion(boolean shortQuestion) {
        this.shortQuestion = shortQuestion;
        return this;
    }
}
