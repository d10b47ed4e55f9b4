package com.torsanex.boxcloud.contacts.util;

import java.nio.charset.StandardCharsets;

/**
 * URI helpers.
 */
public class URIUtils {

	private static final String KEEP = "-._~:/@!$&()*,;=%";

	/**
	 * Percent-encodes (UTF-8) every character a URI path cannot hold as it is, such as a space or
	 * '#', and also '?', the apostrophe and '+', so that a file name stays one path segment, reads
	 * back through a URL decoder and fits in a quoted script string; keeps ':', '/', the other
	 * delimiters a path holds and existing escapes; null stays null.
	 */
	public static String encode(String uri) {
		if (uri == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : uri.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
