/*
 * Answers the help template for every request and adds nothing to the context. When the template
 * cannot load, Page.template logs the error and null is returned.
 */
package com.torsanex.boxcloud.ui.web.pages;

import com.torsanex.boxcloud.util.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;

/**
 * The help page.
 */
public class Help extends Page {

	private static final long serialVersionUID = 1L;

	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		return template(Constants.TEMPLATE_HELP_BOXCLOUD);
	}
}
