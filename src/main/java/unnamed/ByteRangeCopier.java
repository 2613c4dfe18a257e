package unnamed;

import java.util.Arrays;

public final class ByteRangeCopier implements RangeCopier {
    public ByteRangeCopier()
    {
    }

    @Override
    public final byte[] copyRange(final byte[] arr, final int st, final int nd) {
        // nd is a length, so the end index is st + nd
        return Arrays.copyOfRange(arr, st, nd + st);
    }
}
