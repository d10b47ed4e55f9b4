/*
 * Holds a shared font name, a font size and one preference key.
 */
package com.torsanex.boxcloud.resource;

public class PreferenceConstants {

    public static final String FONT_NAME = "Tahoma";
    
    public static final int FONT_SIZE = 8;
    
    public static final String BOOL_STARTUP = "boolStartup";
}
