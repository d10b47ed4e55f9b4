package com.torsanex.boxcloud.contacts.model;

/**
 * One property and the value to give it.
 */
public class PropertyValuePair {

	private String property;
	private String value;

	public PropertyValuePair(String property, String value) {
		this.property = property;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public String getValue() {
		return value;
	}
}
