/*
 * The bridge calls closeShell on the first listener whose getShellID equals the request's shellID.
 */
package com.torsanex.boxcloud.webswt.event;

public interface WebSWTBridgeListener {

	String getShellID();
	
	void closeShell();
	
}
