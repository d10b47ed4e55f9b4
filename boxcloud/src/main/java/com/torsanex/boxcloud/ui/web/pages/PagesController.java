package com.torsanex.boxcloud.ui.web.pages;

import org.cloudstack.p2webserver.ApplicationController;

/**
 * The program's own pages (/authenticate, /boxcloud, /contact, /help); the actions are the classes
 * of this package.
 */
public class PagesController extends ApplicationController {

	private static final long serialVersionUID = 1L;
}
