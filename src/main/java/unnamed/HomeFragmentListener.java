package unnamed;

/**
 * What the home (its sections and its header) asks of the main screen.
 */
public interface HomeFragmentListener {
    void setToolbarAlpha(int alpha);

    void openCategory(String category);

    void onLiveEventState(boolean haveLiveEvent);

    void openCoinsPage();

    void openProfile();
}
