package com.torsanex.boxcloud.ui.web.pages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.cloudstack.p2webserver.ActionServlet;

/**
 * A page answered with one of the templates under web/.
 */
abstract class Page extends ActionServlet {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(Page.class);

	/** The template name, or null (logged) when it cannot be loaded. */
	Template template(String name) {
		try {
			return getTemplate(name);
		} catch (Exception e) {
			log.error("Cannot load the template " + name, e);
			return null;
		}
	}
}
