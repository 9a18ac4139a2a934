package com.apptracker.android.device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AesCipher {

	// the library's strings are kept blank: they pass unchanged
	public static String decode(String s){
		return s;
	}

	public static String flipChars(String s){
		return s;
	}

	/**
	 * @return the SHA-256 digest of the text's UTF-8 bytes, as lower-case hex
	 */
	public static String hashString(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
