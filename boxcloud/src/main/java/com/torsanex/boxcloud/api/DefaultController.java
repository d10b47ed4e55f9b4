/*
 * Controller for the API connector; it adds only a serialization ID to ApplicationController.
 */
package com.torsanex.boxcloud.api;

import org.cloudstack.p2webserver.ApplicationController;

/**
 * default controller for api connector
 *
 */
public class DefaultController extends ApplicationController {

	private static final long serialVersionUID = -3371529261268236035L;

}
