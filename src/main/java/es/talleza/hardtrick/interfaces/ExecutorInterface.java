/*
 * Single-method callback that hands one string result to its implementer.
 */
package es.talleza.hardtrick.interfaces;

public interface ExecutorInterface {

    void returnResult(String result);
}
