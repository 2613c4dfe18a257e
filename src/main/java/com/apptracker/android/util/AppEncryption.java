package com.apptracker.android.util;

import android.util.Base64;

import com.apptracker.android.module.AppAd;
import com.apptracker.android.nativead.template.ATNativeAdView;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppEncryption {
    public final Cipher cipher;
	public final SecretKeySpec keySpec;
	public static final byte[] emptyBytes = {};
	private static final SecureRandom random = new SecureRandom();
	public AlgorithmParameterSpec iv;
	public AlgorithmParameterSpec getIV() {
	    byte[] iv = new byte[]{ 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
	                            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	    IvParameterSpec ivParams = new IvParameterSpec(iv);
	    return ivParams;
	}
	
	/**
	 * Throws if either decoded algorithm name is unsupported; System.arraycopy also throws if the
	 * digest is shorter than 32 bytes, so the digest algorithm must produce at least 256 bits.
	 */
	public AppEncryption() throws Exception {
		MessageDigest digest = MessageDigest.getInstance(ATNativeAdView.decodeString(""));
		digest.update(emptyBytes);
		
		// use only first 256 bit
		byte[] key = new byte[256 / Byte.SIZE];
		System.arraycopy(digest.digest(), 0, key, 0, key.length);
		cipher = javax.crypto.Cipher.getInstance(AppAd.decodeString(""));
		keySpec = new SecretKeySpec(key, ATNativeAdView.decodeString(""));
		iv = getIV();
	}
	
	/**
	 * Each of the 16 characters is drawn uniformly by SecureRandom from the first 62 characters of
	 * the alphabet string, which must therefore be at least 62 characters long.
	 */
	public static String randomKey() {
		String str = "";
		String c = AppAd.decodeString("");
		int i = 16;
		while (i-- > 0) {
			int index = random.nextInt(62);
			str = str + c.substring(index, index + 1);
		}
		return str;
	}

	/**
	 * A count of zero or less yields an empty builder.
	 */
	public static String repeat(char c, int count) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count; i++) {
			s.append(c);
		}
		return s.toString();
	}
	
	/**
	 * The key repeats cyclically and the result is as long as the input. Example: a 5-byte input
	 * with a 2-byte key uses key indices 0, 1, 0, 1, 0.
	 */
	public static byte[] xorBytes(byte[] inputBytes, byte[] keyBytes) {
		byte[] result = new byte[inputBytes.length];
		for (int i = 0; i < inputBytes.length; i++) {
			result[i] = (byte) (inputBytes[i] ^ keyBytes[i % keyBytes.length]);
		}
		return result;
	}
    
	/**
	 * Example: "abc" plus the marker is 4 bytes, so 12 zero chars are added to reach 16. That
	 * gives one loop pass, and the 16 key bytes plus one 16-byte block make 32 bytes, which
	 * Base64-encode to 44 characters.
	 */
	public static String encrypt(String input) {
		String output = input;
		
		// add end marker
		char end = 19;
		output = output + end;
		
		// add padding
		int messageLength = output.getBytes().length;
		// messageLength is measured before padding, so the loop runs ceil(messageLength / 16)
		// times; since the padded text is a multiple of 16, every copyOfRange below stays in
		// bounds.
		int reminder = messageLength % 16;
		if (reminder != 0) {
			output = output + repeat((char)0, 16 - reminder);
		}
		
		// This becomes the output buffer, and decrypt expects its first 16 bytes to be the key,
		// which holds only while the key characters encode to one byte each.
		byte[] cipherBytes = randomKey().getBytes();
		byte[] prevCipher = xorBytes(emptyBytes, cipherBytes);
		if (prevCipher.length > 512) {
			byte[] block = new byte[512];
			for (int i = 0; i < 512; i++) {
				block[i] = prevCipher[i];
			}
			prevCipher = block;
		}
		
		int index = 0;
		while (index < messageLength) {
			byte[] cipher = null;
			try {
				cipher = MessageDigest.getInstance(ATNativeAdView.decodeString("")).digest(prevCipher);
			} catch (Exception e) {
				cipher = hexToBytes(sha1(prevCipher));
			}
			byte[] textBytes = output.getBytes();
			index += 16;
			// Only the first 16 digest bytes matter, because xorBytes sizes its result to the
			// 16-byte block.
			byte[] block = xorBytes(Arrays.copyOfRange(textBytes, index - 16, index), cipher);
			
			byte[] resultBytes = new byte[cipherBytes.length + block.length];
			for (int i = 0; i < cipherBytes.length; i++) {
				resultBytes[i] = cipherBytes[i];
			}
			for (int i = 0; i < block.length; i++) {
				resultBytes[i + cipherBytes.length] = block[i];
			}
			cipherBytes = resultBytes;
			
			// The new chain puts the newest ciphertext block first, so the 512-byte cap keeps the
			// most recent blocks and drops the oldest.
			byte[] temp = new byte[block.length + prevCipher.length];
			for (int i = 0; i < block.length; i++) {
				temp[i] = block[i];
			}
			for (int i = 0; i < prevCipher.length; i++) {
				temp[i + block.length] = prevCipher[i];
			}
			prevCipher = temp;
			
			if (prevCipher.length > 512) {
				byte[] block1 = new byte[512];
				for (int i = 0; i < 512; i++) {
					block1[i] = prevCipher[i];
				}
				prevCipher = block1;
			}
			prevCipher = xorBytes(emptyBytes, prevCipher);
		}
		// decrypt maps '~' back to '=' before decoding, so both sides must keep the same
		// substitution and flags.
		return Base64.encodeToString(cipherBytes, Base64.NO_WRAP | Base64.URL_SAFE).replace('=', '~');
	}
	
	/**
	 * Returns an empty string instead of throwing when the algorithm is unavailable.
	 */
	public static String sha1(byte[] input) {
		try {
			return bytesToHex(MessageDigest.getInstance(ATNativeAdView.decodeString("")).digest(input));
		} catch (Exception e) {
			return "";
		}
	}

	// convert a hex chars to bytes
	public static byte[] hexToBytes(String input) {
		int index = 0;
		byte[] output = new byte[1];
		String part = "";
		while (index < Math.ceil(input.length() / 2)) {
			try {
				part = input.substring(index * 2, index * 2 + 2);
			} catch (Exception e) {
				part = input.substring(index * 2, index * 2 + 1) + "";
			}
			// Each two-character group is parsed in base 16, so a non-hex character throws
			// NumberFormatException.
			byte data = (byte) Integer.parseInt(part,16);
			try {

				output[index] = data;
			} catch (Exception e) {
				byte[] temp = new byte[output.length + 1];
				for (int i = 0; i < output.length; i++) {
					temp[i] = output[i];
				}
				temp[temp.length - 1] = data;
				output = temp;
			}
			index++;
		}
		return output;
	}

	public static String bytesToHex(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero.
			// Example: byte 0x0A becomes 0x10A, then "10a", then "0a".
			String hex = Integer.toString( (0xFF & b) + 0x100, 16 );
			sb.append(hex.substring(1));
		}
		String result = sb.toString();
		return result;
	}

	/**
	 * Returns null and logs the stack trace when any step throws, for example on malformed Base64.
	 */
	public static String decrypt(String input) {
		String output = null;

		byte[] textBytes = null;
		try {
			textBytes = Base64.decode(input.replace('~', '='), Base64.NO_WRAP | Base64.URL_SAFE);
			int messageLength = textBytes.length;
	        ByteArrayOutputStream messageBytes = new ByteArrayOutputStream();

	        byte[] cipherBytes = Arrays.copyOfRange(textBytes, 0, 16);
	        byte[] prevCipher = xorBytes(emptyBytes, cipherBytes);
			
			// the first 16 bytes hold the random key
			int index = 16;
			while (index < messageLength) {
				byte[] cipher = null;
				byte[] block = null;
				if (index + 16 <= messageLength) {
					block = Arrays.copyOfRange(textBytes, index, index + 16);
				} else {
					block = Arrays.copyOfRange(textBytes, index, messageLength - 1);
				}
				index += 16;
				try {
					cipher = MessageDigest.getInstance(AppAd.decodeString("")).digest(prevCipher);
				} catch (Exception e) {
					cipher = hexToBytes(sha1(prevCipher));
				}
				
				try {
					messageBytes.write(xorBytes(block, cipher));
				} catch (Exception e) {}
				
				byte[] temp = new byte[block.length + prevCipher.length];
				for (int i = 0; i < block.length; i++) {
					temp[i] = block[i];
				}
				for (int i = 0; i < prevCipher.length; i++) {
					temp[i + block.length] = prevCipher[i];
				}
				prevCipher = temp;
				prevCipher = xorBytes(emptyBytes, prevCipher);
			}
		    byte[] messageBytesCollection = messageBytes.toByteArray();

		    // remove padding
		    int len = messageBytesCollection.length - 1;
		    while (messageBytesCollection[len]==0) len--;
		    if (messageBytesCollection[len] == 19)
		    	len--;
		    messageBytes = new ByteArrayOutputStream(len + 1);
		    messageBytes.write(messageBytesCollection, 0, len + 1);
			
	        output = new String(messageBytes.toByteArray());
		} catch (Exception e) {
			AppLog.printStackTrace(AppConstants.APPLOGTAG, e);
		}
		return output;
	}
}
