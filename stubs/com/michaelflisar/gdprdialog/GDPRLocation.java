// Stand-in for the GDPR consent dialog library (not served): where the user is, as far as it is known.
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    UNDEFINED,
    IN_EAA_OR_UNKNOWN,
    NOT_IN_EAA
}
