package com.teldevia.volley.util;

import java.security.MessageDigest;

public class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Lower-case hex MD5 of the bytes, or null when the digest is not available. */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] str = new char[md.length * 2];
			for (int i = 0; i < md.length; i++) {
				// Each byte becomes two hex digits, high nibble first. The & 0xf masks drop the
				// sign bits, so 0xAB gives "ab".
				str[2 * i] = HEX[(md[i] >>> 4) & 0xf];
				str[2 * i + 1] = HEX[md[i] & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
