/*
 * Callbacks from PopupManager.request: one when shown, one for each button pressed, and
 * onPopupNotSow when nothing is shown.
 */
package com.talleza.utilities.popupmanager.util;

import com.afollestad.materialdialogs.MaterialDialog;

public interface PopupListener {
    void onPopupSow(MaterialDialog dialog, PopUpMessage p, boolean onlyAdministrator);

    void onPopupPositive(PopUpMessage p);

    void onPopupNegative(PopUpMessage p);

    void onPopupSpecial(PopUpMessage p);

    void onPopupNotSow();
}
