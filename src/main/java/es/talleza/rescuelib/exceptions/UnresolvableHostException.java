/*
 * Checked exception without a message, thrown when every DNS server answers empty.
 */
package es.talleza.rescuelib.exceptions;

public class UnresolvableHostException extends Exception {
}
