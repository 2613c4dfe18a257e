/*
 * Success-or-failure callback contract, with a shared no-op instance, EMPTY, for callers that need
 * a non-null callback but ignore the outcome.
 */
package unnamed;

public interface Callback5<T> {
    public static final Callback5 EMPTY = new Callback5.Empty();

    void onFailure(Exception e);

    void onSuccess(T result);

    public static class Empty implements Callback5<Object> {
        public Empty() {
        }

        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Exception e) {
        }
    }
}
