package com.torsanex.boxcloud.webservices.ui;

import org.cloudstack.p2webserver.ApplicationController;

/**
 * Controller for the all webservices provided for DragnShare application
 */
public class DragnShareController extends ApplicationController {
	
}
