/*
 * Mutable holder of three integer counts, each starting at zero.
 */
package unnamed;

public final class ChannelCounts {
    public int primary;
    public int secondary;
    public int tertiary;
}
