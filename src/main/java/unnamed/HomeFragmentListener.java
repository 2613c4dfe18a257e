package unnamed;

/**
 * What the home (its sections, its header and its ads) asks of the main screen.
 */
public interface HomeFragmentListener {
    void setToolbarAlpha(int alpha);

    void openCategory(String category);

    void onLiveEventState(boolean haveLiveEvent);

    void openCoinsPage();

    void openProfile();

    void showOldAppWarning(String packageName);

    void onAdLoaded();

    void onAdClosed();

    void onAdProgress(int progress);
}
