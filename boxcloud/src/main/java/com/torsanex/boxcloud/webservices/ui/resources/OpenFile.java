package com.torsanex.boxcloud.webservices.ui.resources;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.util.URIUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2webserver.ActionServlet;
import org.cloudstack.p2webserver.P2WebServer;
import org.eclipse.swt.program.Program;

/**
 * Webservice to open a file in the default application.
 */
public class OpenFile extends ActionServlet {
	
	//--------------------------------------------------------------------------
	// Class Elements
	//--------------------------------------------------------------------------

	private static final long serialVersionUID = -6764421790634673705L;
	
	//--------------------------------------------------------------------------
	// HttpServlet Methods
	//--------------------------------------------------------------------------
	
	/**
	 * Opens a file using the default application.
	 */
	@Override
	public void doPost (HttpServletRequest req, 
					    HttpServletResponse resp) throws ServletException, IOException {
		
		BufferedReader br = new BufferedReader(new InputStreamReader(req.getInputStream(), "UTF-8"));
		
		// Check if request is called on this client's own port, not through the peer route
		if (((P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver")).isLocal(req)) {
			// Read the file URI from the request body
			String fileURI = br.readLine();
						
			ContactsManager contactsManager = (ContactsManager)ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
			
			if (null != fileURI) {
				File file = (File) contactsManager.getRDFObject(URIUtils.encode(fileURI));
				if (null != file) {
					Program.launch(file.getPath());
				}
			}
		} 
		
		return;
	}
}
