/*
 * Lists the special button actions, each carrying the lowercase string that asString returns.
 */
package es.talleza.rescuelib.base;

public enum SpecialButtonActions {

    CLEAR_CACHE("clear_cache"),
    SETTINGS("settings"),
    FINISH_APP("finish"),
    CONTINUE("continue"),
    NONE("none");

    public String action;

    SpecialButtonActions(String actionString) {
        this.action = actionString;
    }

    public String asString(){
        return action;
    }
}
