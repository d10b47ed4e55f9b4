package com.torsanex.boxcloud.resource;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Class to get string key values from Resources.properties file.
 */
public class BoxCloudResource {

	private static final String BUNDLE_NAME = "com.torsanex.boxcloud.resource.Resources"; //$NON-NLS-1$

	/**
	 * Loaded once at class initialization; a missing bundle makes the first use of this class
	 * fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Get string message from bundle.
	 * @param key
	 * 		String key to the message in the properties file.
	 * @return the translated message, or the key wrapped in '%' if it cannot be found.
	 */
	public static String getText(String key) {
		String value;
		try {
			value = RESOURCE_BUNDLE.getString(key);

		} catch (Exception e) {
			// Any lookup failure, including an absent key, returns "%key%" instead of throwing.
			value = new StringBuilder("%").append(key).append("%").toString();
		}
		return value;
	}

	/**
	 * Get formatted string message from bundle.
	 * @param key
	 * 		String key to the message in the properties file.
	 * @param object
	 * 		Arguments supplied to the message for templatization.
	 * @return formatted string
	 */
	public static String getFormattedString(String key, Object[] object) {
		// MessageFormat treats single quotes as escapes, so message apostrophes must be doubled;
		// malformed braces throw.
		MessageFormat formatter = new MessageFormat(getText(key));

		return formatter.format(object);
	}
}
