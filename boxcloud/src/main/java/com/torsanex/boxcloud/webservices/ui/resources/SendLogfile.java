/*
 * Handles a GET by sending a bug report through BugReporter from the current user's email with the
 * fixed message "Logfile request", which attaches the logs and system summary, then answers with
 * plain text "Sent logfile".
 */
package com.torsanex.boxcloud.webservices.ui.resources;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.webservices.ui.BugReporter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cloudstack.core.service.ServiceRepository;

/**
 * Servlet implementation class SendLogfile
 */
public class SendLogfile extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("UTF-8");
		ContactsManager contactsManager = (ContactsManager)ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		
		// The user from getMe supplies the sender address used as the report's from part.
		String fromEmail = contactsManager.getMe().getEmail();
		String logfileRequest = "Logfile request";
		// sendBugReport logs its failures instead of throwing, so the reply below is written even
		// when nothing was sent.
		BugReporter.sendBugReport(fromEmail, logfileRequest);
		
		PrintWriter out = response.getWriter();
	    response.setContentType("text/plain");
	    out.println("Sent logfile");
	}
}
