/*
 * Streams the XML markup stored for a file item. The file is looked up by its "fileURI" parameter,
 * the metarepository maps the file's path to a repository folder, and "<segment>.xml" from that
 * folder is sent. Failures are logged only, and null is always returned, so no template renders.
 */
package com.torsanex.boxcloud.api;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.util.URIUtils;
import com.torsanex.boxcloud.filesharing.web.controllers.BaseFileAction;
import com.torsanex.metarepository.RepositoryManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.cloudstack.core.service.ServiceRepository;

/**
 * <p>
 * Load metadata markup data for a file item in xml form.
 * </p>
 */
public class LoadMarkup extends BaseFileAction {
	
	private static final long serialVersionUID = -6199059763974641847L;
	private static final Log log = LogFactory.getLog(LoadMarkup.class);
	private ContactsManager contactsManager = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
	
	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		log.info("LoadMarkup called");
		String fileURI = request.getParameter("fileURI");
		// The URI is encoded before it is split and looked up, so the stored object must be keyed
		// by the encoded form.
		fileURI = URIUtils.encode(fileURI);
		String[] uriSegments = fileURI.split("/");
		String contactHash = uriSegments[4];
		// Null when no object has this URI; the cast assumes any object found is a File.
		File file = (File)contactsManager.getRDFObject(fileURI);
		if (file != null) {
			RepositoryManager repositoryManager = (RepositoryManager) ServiceRepository
			.getInstance().getService("com.torsanex.metarepository");
			String repositoryPath = repositoryManager.getAbsoluteRepositoryPath(file.getPath());
		
			log.info("Loading xml file from the location: "+repositoryPath);
		
			java.io.File fileXML = new java.io.File(repositoryPath, contactHash+".xml");
			
			try {
				// A false result and FileNotFoundException are both logged as missing markup, and
				// no error body is written.
				if (!streamFile(request, response, fileXML.getAbsolutePath())) {
					log.error("Couldn't find xml markup data for fileURI: "+fileURI);
				}			
		
			} catch (FileNotFoundException e) {
				log.error("Couldn't find xml markup data for fileURI: "+fileURI);
			} catch (IOException e) {
				log.error("Error while uploading xml markup data. "+e);
			}
			
		} else {
			log.error("File object is null. Cannot load the markup xml data for the URI: "+fileURI);
		}
		
		return null;
	}
}
