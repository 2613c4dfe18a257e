package unnamed;

/**
 * Stub class
 */
public final class Reserved{
}
