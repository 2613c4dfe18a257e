package com.talleza.utilities.popupmanager.util;

import unnamed.PopupDialog;

/**
 * onPopupNotSow runs whenever a request ends without a shown popup.
 */
public interface PopupListener {
    void onPopupSow(PopupDialog dialog, PopUpMessage p, boolean onlyAdministrator);

    void onPopupPositive(PopUpMessage p);

    void onPopupNegative(PopUpMessage p);

    void onPopupSpecial(PopUpMessage p);

    void onPopupNotSow();
}
