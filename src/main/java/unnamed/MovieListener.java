/*
 * The method takes no arguments, so the implementer must already hold the event it plays.
 */
package unnamed;

/**
 * The detail screen, told when the "watch now" button of a live event is pressed.
 */
public interface MovieListener {
    void onWatchNow();
}
