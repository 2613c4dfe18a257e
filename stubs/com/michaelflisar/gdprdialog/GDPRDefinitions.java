// Stand-in for the GDPR consent dialog library (not served): the services that the app names in its consent dialog.
package com.michaelflisar.gdprdialog;

/**
 * Only names are kept; the real definitions also carry each network's privacy policy link.
 */
public class GDPRDefinitions {
    public static final GDPRNetwork ADMOB = new GDPRNetwork("AdMob");
    public static final GDPRNetwork STARTAPP = new GDPRNetwork("StartApp");
    public static final GDPRNetwork IPNINJA = new GDPRNetwork("ipinfo.io");
    public static final GDPRNetwork APPBRAIN = new GDPRNetwork("AppBrain");
    public static final GDPRNetwork LEADBOLT = new GDPRNetwork("Leadbolt");
    public static final GDPRNetwork MOBFOX = new GDPRNetwork("MobFox");
    public static final GDPRNetwork FIREBASE_DATABASE = new GDPRNetwork("Firebase Realtime Database");
    public static final GDPRNetwork FIREBASE_CRASH = new GDPRNetwork("Firebase Crash Reporting");
    public static final GDPRNetwork FIREBASE_ANALYTICS = new GDPRNetwork("Firebase Analytics");
    public static final GDPRNetwork GOOGLE_ANALYTICS = new GDPRNetwork("Google Analytics");
    public static final GDPRNetwork FIREBASE_CLOUD_MESSAGING = new GDPRNetwork("Firebase Cloud Messaging");
    public static final GDPRNetwork FABRIC_CRASHLYTICS = new GDPRNetwork("Fabric Crashlytics");
    public static final GDPRNetwork FABRIC_ANSWERS = new GDPRNetwork("Fabric Answers");
}
