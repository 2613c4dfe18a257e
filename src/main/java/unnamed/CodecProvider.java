/*
 * Codec source that answers each lookup from the static registry.
 */
package unnamed;

public final class CodecProvider implements CodecSource {
    @Override
    public final Sized get(int no) {
        return CodecRegistry.get(no);
    }
}
