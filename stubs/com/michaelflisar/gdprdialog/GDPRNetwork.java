// Stand-in for the GDPR consent dialog library (not served): a service named in the consent dialog.
package com.michaelflisar.gdprdialog;

public class GDPRNetwork {
    public final String name;

    public GDPRNetwork(String name) {
        this.name = name;
    }
}
