/*
 * Empty class that declares no fields, constructors or methods.
 */
package unnamed;

public class Placeholder7 {}
