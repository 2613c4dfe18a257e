/*
 * Reads bit fields of up to 32 bits from a byte array, taking each byte's low bits first and
 * placing later bits higher in the result. The position is a byte index plus a bit offset from 0
 * to 7, bounded by bitLimit, which is limit times 8. Reads and skips assert they stay within that
 * bound.
 */
package unnamed;

public final class BitReader {
    public final byte[] data;
    public int bitLimit;
    public int bitOffset;
    public int bytePosition;

    public BitReader(byte[] data) {
        this(data, data.length);
    }

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.bitLimit = limit * 8;
    }

    public void reset() {
        this.bytePosition = 0;
        this.bitOffset = 0;
    }

    public boolean readBoolean() {
        return readBits(1) == 1;
    }

    /**
     * With data {0xB4} at position 0, readBits(3) returns the low three bits, 4, and leaves
     * bitOffset at 3. A following readBits(5) returns the remaining bits shifted down, 22.
     */
    public int readBits(int bits) {
        int returnValue = 0;
        Assert.checkState(getBitPosition() + bits <= this.bitLimit);
        if (bits == 0) {
            return 0;
        }
        int remainingBitsInFirstByte = 0;
        if (this.bitOffset != 0) {
            remainingBitsInFirstByte = Math.min(bits, 8 - this.bitOffset);
            // Finishes the partly read current byte first: the byte is shifted right by bitOffset
            // and masked to the bits still wanted.
            returnValue = ((255 >>> (8 - remainingBitsInFirstByte)) & (this.data[this.bytePosition] >>> this.bitOffset)) << 0;
            this.bitOffset += remainingBitsInFirstByte;
            if (this.bitOffset == 8) {
                this.bytePosition++;
                this.bitOffset = 0;
            }
        }
        int remainingBits = bits - remainingBitsInFirstByte;
        if (remainingBits > 7) {
            int wholeBytes = remainingBits / 8;
            for (int i = 0; i < wholeBytes; i++) {
                // remainingBitsInFirstByte works here as the shift count, so each whole byte lands
                // above the bits already collected.
                returnValue = (int) (returnValue | ((this.data[this.bytePosition] & 0xffL) << remainingBitsInFirstByte));
                remainingBitsInFirstByte += 8;
                this.bytePosition++;
            }
        }
        // A trailing partial byte leaves bitOffset non-zero and bytePosition unchanged, so the
        // next read continues inside that byte.
        if (bits > remainingBitsInFirstByte) {
            int remainingBitsInLastByte = bits - remainingBitsInFirstByte;
            returnValue |= ((255 >>> (8 - remainingBitsInLastByte)) & this.data[this.bytePosition]) << remainingBitsInFirstByte;
            this.bitOffset += remainingBitsInLastByte;
        }
        return returnValue;
    }

    public void skipBits(int bits) {
        Assert.checkState(getBitPosition() + bits <= this.bitLimit);
        // Offset 6 plus a skip of 5 moves 0 bytes, and the offset becomes 11; the carry below
        // turns that into one more byte at offset 3.
        this.bytePosition += bits / 8;
        this.bitOffset += bits % 8;
        if (this.bitOffset > 7) {
            this.bytePosition++;
            this.bitOffset -= 8;
        }
    }

    public int getBitPosition() {
        return (this.bytePosition * 8) + this.bitOffset;
    }

    public void setBitPosition(int bitPosition) {
        // Accepts only 0 up to bitLimit minus 1, so a position equal to bitLimit is rejected here.
        Assert.checkArgument(bitPosition < this.bitLimit && bitPosition >= 0);
        this.bytePosition = bitPosition / 8;
        this.bitOffset = bitPosition - (this.bytePosition * 8);
    }

    public int bitsLeft() {
        return this.bitLimit - getBitPosition();
    }

    public int getBitLimit() {
        return this.bitLimit;
    }
}
