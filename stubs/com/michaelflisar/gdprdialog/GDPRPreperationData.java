// Stand-in for the GDPR consent dialog library (not served): what the app is told when consent must be asked.
package com.michaelflisar.gdprdialog;

public class GDPRPreperationData {
    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
