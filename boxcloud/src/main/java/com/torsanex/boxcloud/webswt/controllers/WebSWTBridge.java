package com.torsanex.boxcloud.webswt.controllers;

import com.torsanex.boxcloud.webswt.event.WebSWTBridgeListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.util.ListenerList;
import org.cloudstack.rdf.ModelChangedListener;

@SuppressWarnings("deprecation")
public class WebSWTBridge extends HttpServlet {
	private static final long serialVersionUID = -2752025001642965882L;

	/** Default log */
	private static Log log = LogFactory.getLog(WebSWTBridge.class);
	
	/**
	 * Static, so every servlet instance and code with no servlet reference share the same
	 * registrations.
	 */
	private static ListenerList modelListeners = new ListenerList();
	private static ListenerList webSWTCloseListeners = new ListenerList();
	
	public static final String SHELL_ID = "shellID";
	public static final String TEXT_PLAIN = "text/plain";
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		log.info("GET called");
		
		String shellID = req.getParameter(SHELL_ID);
		
		// A GET only closes a shell and writes no body. A missing shellID parameter gives null,
		// which matches no listener.
		fireWebSWTCloseEvent(shellID);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		log.info("POST called");
		
		BufferedReader in = new BufferedReader( new InputStreamReader( req.getInputStream() ) );
		PrintWriter out = resp.getWriter();
		resp.setContentType(TEXT_PLAIN);
		out.println("Done");
		
		// Each POST notifies every model listener after "Done" is written to the response.
		fireModelChangedEvent();
	}
	
	/**
	 * Add event listeners
	 * @param ls the listener to add
	 */
	public static void addModelChangedListener( ModelChangedListener ls )
	{
		modelListeners.add( ls );
	}
	
	/**
	 * Add event listeners
	 * @param ls the listener to add
	 */
	public static void addWebSWTCloseListener( WebSWTBridgeListener ls )
	{
		webSWTCloseListeners.add( ls );
	}
	
	/**
	 * Remove listeners
	 * @param ls the listener to remove
	 */
	public static void removeModelChangedListener( ModelChangedListener ls )
	{
		modelListeners.remove( ls );
	}
	
	/**
	 * Remove listeners
	 * @param ls the listener to remove
	 */
	public static void removeWebSWTCloseListener( WebSWTBridgeListener ls )
	{
		webSWTCloseListeners.remove( ls );
	}

	/**
	 * Fires an event when the model has changed
	 */
	private static void fireModelChangedEvent( )
	{
		Object[] ls = modelListeners.getListeners();
		// A listener that throws stops the rest from being notified.
		for ( int i = 0; i < ls.length; i++ )
		{
			(( ModelChangedListener )ls[ i ]).modelChanged();
		}
	}
	
	/**
	 * Asks the first listener whose shell ID matches to close its shell
	 */
	private static void fireWebSWTCloseEvent( String shellID )
	{
		Object[] ls = webSWTCloseListeners.getListeners();
		for ( int i = 0; i < ls.length; i++ )
		{
			// equals is called on each listener's ID, so getShellID must not return null.
			if(((WebSWTBridgeListener)ls[ i ]).getShellID().equals(shellID)) {
				(( WebSWTBridgeListener )ls[ i ]).closeShell();
				// Only the first match is closed. Other listeners with the same ID stay open.
				break;
			}
		}
	}
}
