/*
 * Callback that receives a single URL string as its result.
 */
package es.talleza.hardtrick.interfaces;

public interface Mp3UrlReturnInterface {

    void returnResult(String url);
}
