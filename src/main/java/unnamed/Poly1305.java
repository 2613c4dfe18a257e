/*
 * Computes the 16-byte Poly1305 authenticator of a message under a 32-byte one-time key, keeping
 * numbers modulo 2^130 - 5 as five 26-bit limbs in longs. computeMac splits the key into the
 * clamped multiplier r from bytes 0 to 15 and the pad s from bytes 16 to 31. It then adds each
 * 16-byte block to the accumulator h and multiplies h by r, fully reduces h, adds s modulo 2^128
 * and writes the result little-endian. The three static helpers provide the little-endian reads,
 * limb extraction and writes it relies on.
 */
package unnamed;

import java.util.Arrays;

public final class Poly1305 
{    
  /**
   * Reads four bytes little-endian as a non-negative value; masking each byte with 0xff stops
   * Java's signed bytes from sign-extending into the high bits.
   */
  public static long readUnsignedInt(byte[] bytes, int off)
  {
    return ((long)bytes[off] & 0xff)
      | (((long)bytes[off + 1] & 0xff) << 8)
      | (((long)bytes[off + 2] & 0xff) << 16)
      | (((long)bytes[off + 3] & 0xff) << 24);
  }
  
  /**
   * Offset and shift pairs 0/0, 3/2, 6/4, 9/6 and 12/8 start at bits 0, 26, 52, 78 and 104, for
   * example 3 * 8 + 2 = 26; the last pair has only 24 bits left in its four bytes.
   */
  public static long readBits(byte[] x, int offset, int shift) 
  {
    long num = readUnsignedInt(x, offset);
    return (num >> shift) & 0x03ffffff;
  }
  
  /**
   * Only the low 32 bits are written, so the sign-extended values from the int casts in computeMac
   * still come out as the right four bytes.
   */
  public static void writeUnsignedInt(byte[] bytes, long unsigned, int off) 
  {
    for (int i = 0; i < 4; ++i) 
    {
      bytes[off + i] = (byte)(unsigned & 0xff);
      unsigned >>= 8;
    }
  }

  public static byte[] computeMac(byte[] key, byte[] input) 
  {
    if (key.length != 32) 
    {
      throw new IllegalArgumentException("The key length in bytes must be 32.");
    }
 
    // Sixteen message bytes plus one extra byte for the appended 1 bit of a full block.
    byte temp[] = new byte[17];
 
    // The masks apply the standard's clamping of r to each limb.
    long   r1 = readBits(key,      0, 0) & 0x03ffffff;
    long   r2 = readBits(key,      3, 2) & 0x03ffff03;
    long   r3 = readBits(key,      6, 4) & 0x03ffc0ff;
    long   r4 = readBits(key,      9, 6) & 0x03f03fff;
    long   r5 = readBits(key,  12, 0x08) & 0x000fffff;
    // Since 2^130 is congruent to 5 modulo p, product terms that land at limb five or above are
    // folded back down by multiplying by 5; precomputing 5 times the r limbs does that fold inside
    // the products.
    long 	s2 = r2 * 5;
    long 	s3 = r3 * 5;
    long 	s4 = r4 * 5;
    long 	s5 = r5 * 5;
    long h0 = 0, h1 = 0, h2 = 0, h3 = 0, h4 = 0;
    
    
    int    inputOffset = 0;
    int    inputLength = input.length;
    
    while (inputOffset < inputLength) 
    {
      int numToRead = Math.min(16, inputLength - inputOffset);
      System.arraycopy(input, inputOffset, temp, 0, numToRead);
      // For a 3-byte final block, temp[3] becomes 1 and bytes 4 to 16 are zeroed; for a full
      // block, temp[16] becomes 1.
      temp[numToRead] = 1; // add the bit at the end
      //  fill zeros after the bit
      if (numToRead != 16) Arrays.fill(temp, numToRead + 1, 17, (byte)0);
     			
			h0 += readBits(temp,      0, 0);
			h1 += readBits(temp,      3, 2);
			h2 += readBits(temp,      6, 4);
			h3 += readBits(temp,      9, 6);
			// temp[16] stands for bit 128, which is bit 24 of the limb starting at bit 104; it is
			// 1 only for full blocks.
			h4 += readBits(temp,  12, 0x08) | ((long)temp[16] << 24);
	
			// h *= r      
			long d1 = h0 * r1 + h1 * s5 + h2 * s4 + h3 * s3 + h4 * s2;
			// Each product row adds the carry above 26 bits from the row before, so only d5's
			// carry leaves the top and must be folded back.
			long d2 = h0 * r2 + h1 * r1 + h2 * s5 + h3 * s4 + h4 * s3 + (d1 >> 26);
			long d3 = h0 * r3 + h1 * r2 + h2 * r1 + h3 * s5 + h4 * s4 + (d2 >> 26);
			long d4 = h0 * r4 + h1 * r3 + h2 * r2 + h3 * r1 + h4 * s5 + (d3 >> 26);
			long d5 = h0 * r5 + h1 * r4 + h2 * r3 + h3 * r2 + h4 * r1 + (d4 >> 26);
      
			// h %= p	  
			h0 = (d1 & 0x03ffffff) + (d5 >> 26) * 5; 
			// d5's overflow times 5 goes into h0, and h0's own carry into h1; the other limbs
			// already passed their carries along, so masking them loses nothing.
			h1 = (d2 & 0x03ffffff) + (h0 >> 26); h0 &= 0x03ffffff;
			h2 = (d3 & 0x03ffffff); 
			h3 = (d4 & 0x03ffffff); 
			h4 = (d5 & 0x03ffffff);
      
      inputOffset += 16; 
    }
    
    // Runs the carries through every limb once more after the last block, folding the top carry
    // back times 5 so that h is almost fully reduced.
    h2 += (h1 >> 26); h1 &= 0x03ffffff;
    h3 += (h2 >> 26); h2 &= 0x03ffffff; 
		h4 += (h3 >> 26); h3 &= 0x03ffffff; 
		h0 += (h4 >> 26) * 5; h4 &= 0x03ffffff; 
		h1 += (h0 >> 26); h0 &= 0x03ffffff; 

    
   // g = h + 5
		long g1 = h0 + 5; 
		// g starts as h + 5 and carries upward like h.
		long g2 = h1 + (g1 >> 26); g1 &= 0x03ffffff; 
		long g3 = h2 + (g2 >> 26); g2 &= 0x03ffffff; 
		long g4 = h3 + (g3 >> 26); g3 &= 0x03ffffff; 
		// Taking 2^26 off the top limb takes 2^130 off the whole value, so g = h - p, and g5 is
		// negative exactly when h < p.
		long g5 = (h4 + (g4 >> 26) - (1L << 26)); g4 &= 0x03ffffff;
    
    // select h if h < p, or h + -p if h >= p
		long mask = (g5 >> 63);
		// mask is all ones when g5 is negative, keeping h; otherwise it is zero and g is taken.
		// The choice uses masks rather than a branch.
		final long uMask = ~mask;
		h0 = (h0 & mask) | (g1 & uMask);
		h1 = (h1 & mask) | (g2 & uMask);
		h2 = (h2 & mask) | (g3 & uMask);
		h3 = (h3 & mask) | (g4 & uMask);
		h4 = (h4 & mask) | (g5 & uMask);
   
 		// Repacks five 26-bit limbs into four 32-bit words; for example, limb 1 starts at bit 26,
 		// so its low 6 bits already sit in word 0 and the next word begins with limb 1 shifted
 		// right by 6.
 		h0 = ((h0      ) | (h1 << 26)) & 0xffffffffL;
		h1 = ((h1 >>  6) | (h2 << 20)) & 0xffffffffL;
		h2 = ((h2 >> 12) | (h3 << 14)) & 0xffffffffL;
		h3 = ((h3 >> 18) | (h4 << 8)) & 0xffffffffL;		
		
		// mac = (h + pad) % (2^128)
		long f = h0 + readUnsignedInt(key, 16);
		// Each step passes its carry on through f >> 32, and the carry out of the last word is
		// dropped, which gives the sum modulo 2^128; for empty input h is 0, so the tag equals key
		// bytes 16 to 31.
		h0 = (int)f;
		f = h1 + readUnsignedInt(key, 20) + (f >> 32);
		h1 = (int)f;
		f = h2 + readUnsignedInt(key, 24) + (f >> 32);
		h2 = (int)f;
		f = h3 + readUnsignedInt(key, 28) + (f >> 32);
		h3 = (int)f;
		
		byte[] output = new byte[16]; 
  
		writeUnsignedInt(output, h0, 0 );   
		writeUnsignedInt(output, h1, 4 );
		writeUnsignedInt(output, h2, 8 );
		writeUnsignedInt(output, h3, 12);
    
    return output;
  }
  
}
