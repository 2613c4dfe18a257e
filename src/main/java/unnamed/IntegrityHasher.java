package unnamed;

/**
 * Helper for computing the hash of a data buffer assuming {@link HashSpec.Level#INTEGRITY_ONLY}.
 */
public final class IntegrityHasher extends HasherBase {
    public IntegrityHasher() {
        super(HashSpec.Level.INTEGRITY_ONLY);
    }

    /**
     * Compute a 64-bit hash for the given data buffer.
     *
     * @param data Data buffer to hash
     * @return 64-bit hash
     */
    @Override
    public final long hash(byte[] data) {
        // The single buffer is hashed as a one-element chunk array through hashChunks.
        return HasherBase.hashChunks(new byte[][]{data});
    }
}
