/*
 * Decides whether a class is handled and supplies the ClassAdapter for it.
 */
package unnamed;

public interface ClassSelector {

    boolean supports(Class<?> type);

    ClassAdapter getAdapter(Class<?> type);

}
