/*
 * A checked exception with only a message and no cause.
 */
package mx.obbevo.core;

/**
 * Carries a user's report (the movie, the link and the log) to the crash log; thrown only to be
 * logged.
 */
public class UserMovieLogException extends Exception {
    public UserMovieLogException(String message) {
        super(message);
    }
}
