/*
 * Web controller that adds nothing to ApplicationController beyond a serialization version id.
 */
package com.torsanex.boxcloud.ui.web.controllers;

import org.cloudstack.p2webserver.ApplicationController;

public class AssetsController extends ApplicationController {
	
	private static final long serialVersionUID = -3371529261268236035L;
}
