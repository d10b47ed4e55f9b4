/*
 * Puts the product name and version from the SettingsManager singleton into the Velocity context
 * and answers the about template. Page.template logs the error and returns null when that template
 * cannot load.
 */
package com.torsanex.boxcloud.ui.web.pages;

import com.torsanex.boxcloud.util.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.cloudstack.core.util.SettingsManager;

/**
 * The about page: product name and version.
 */
public class About extends Page {

	private static final long serialVersionUID = 1L;

	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		context.put(Constants.PRODUCT_NAME, SettingsManager.getInstance().getProductName());
		context.put(Constants.VERSION, SettingsManager.getInstance().getVersion());
		return template(Constants.TEMPLATE_ABOUT_BOXCLOUD);
	}
}
