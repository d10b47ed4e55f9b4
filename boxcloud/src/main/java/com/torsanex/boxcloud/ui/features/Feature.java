/*
 * Defines a closed set of feature flags, each a distinct power of two so ids can be combined into
 * one bit set and tested with AccountManager.isEnabled.
 */
package com.torsanex.boxcloud.ui.features;

public class Feature {

	/**
	 * These name fields are not final, so they must stay above the constants that read them;
	 * otherwise those constants would get null names.
	 */
	private static String PICKUP_NOTIFICATION_STRING = "pickup_notfication";

	private static String PERSONALIZED_BRANDING_STRING = "personalized_branding";

	private static String WORKSPACES_STRING = "workspaces";

	private static String CONTACTS_STRING = "contacts";

	private static String FILE_VERSIONING_STRING = "file_versioning";

	public static Feature AD_FREE = new Feature(0x00000001, "ad_free");

	public static final Feature PICKUP_NOTIFICATION = new Feature(0x00000002, PICKUP_NOTIFICATION_STRING);

	public static final Feature PERSONALIZED_BRANDING = new Feature(0x00000004, PERSONALIZED_BRANDING_STRING);

	public static final Feature WORKSPACES = new Feature(0x00000008, WORKSPACES_STRING);

	public static final Feature CONTACTS = new Feature(0x00000010, CONTACTS_STRING);

	public static final Feature FILE_VERSIONING = new Feature(0x00000020, FILE_VERSIONING_STRING);

	private int id;

	private String name;

	/**
	 * Private, so only the constants here exist.
	 */
	private Feature(int anId, String aName) {
		id = anId;
		name = aName;
	}

	int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
