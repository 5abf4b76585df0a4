/*
 * Hashes a file by streaming it through a MessageDigest in 4096-byte chunks, then writes each
 * digest byte as two hex digits.
 */
package com.welsatix.soklib;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashFile {
	/**
	 * The lower-case hex digest of a file, for an algorithm such as "MD5".
	 */
	public static String getHash(String fileName, String hashType) throws Exception {
		MessageDigest md = MessageDigest.getInstance(hashType);
		InputStream fis = new FileInputStream(fileName);
		try {
			byte[] buffer = new byte[4096];
			int numRead;
			while ((numRead = fis.read(buffer)) > 0) {
				md.update(buffer, 0, numRead);
			}
		} finally {
			fis.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// %02x pads to two digits and formats a negative byte as its unsigned value, so byte
			// 10 gives 0a and byte -1 gives ff.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
