/*
 * Keeps the constructor's shell ID so the bridge can match GET close requests against it.
 */
package com.torsanex.boxcloud.webswt.event;

public class WebSWTBridgeEvent implements WebSWTBridgeListener {
	
	private String shellID;
	
	public WebSWTBridgeEvent( String shellID ) {
		this.shellID = shellID;
	}

	@Override
	public String getShellID() {
		return shellID;
	}

	@Override
	public void closeShell() {
	}

}
