package com.torsanex.boxcloud.webswt.controllers;

import org.cloudstack.p2webserver.ApplicationController;

/**
 * Marker class
 */
public class WebSWTController extends ApplicationController {

}
