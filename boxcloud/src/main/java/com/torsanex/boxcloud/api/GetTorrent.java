/*
 * Serves a .torrent for a file this node shares. The last three URI segments are mapped to a file
 * object under "<local UID>/file/", a torrent is built beside the file's path, streamed as an
 * attachment and then deleted. An unknown file gets the error.vm template; otherwise null is
 * returned, because the response is already written. handleRequest is synchronized, so builds on
 * one servlet instance don't overlap.
 */
package com.torsanex.boxcloud.api;

import com.torsanex.boxcloud.contacts.FS;
import com.torsanex.boxcloud.filesharing.web.controllers.BaseFileAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.torrent.MakeTorrent;
import org.cloudstack.p2p.torrent.Torrent;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.repository.RDFStoreIF;
import org.cloudstack.rdf.repository.SessionIF;
import org.cloudstack.rdf.repository.Transaction;

public class GetTorrent extends BaseFileAction {
	
	private static Log log = LogFactory.getLog(GetTorrent.class);
	
	private static final long serialVersionUID = 1L;

	public synchronized Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		RDFStoreIF rdfStore =
			(RDFStoreIF) ServiceRepository.getInstance().getService("org.cloudstack.rdf.repository");
		
		SessionIF sess = rdfStore.openSession();
		
		Transaction tx = null;
		RDFObject requestedFile = null;
		try {
			tx = sess.beginTransaction();
			// For example, ".../a/b/c" becomes "<UID>/file/a/b/c". With fewer than three segments
			// the index is out of range; this is caught and logged, requestedFile stays null, and
			// the error page is shown.
			String[] segments = request.getRequestURI().split("/");
			String uri = SettingsManager.getInstance().getUID() + "/file/";
			// get last three segments to construct the file uri.
			int n = segments.length;
			uri += segments[n-3]+"/"+segments[n-2]+"/"+segments[n-1];
			requestedFile = sess.getRDFObject(uri);
			// The lookup runs in its own transaction, which is rolled back on failure. The session
			// is closed on every path.
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			log.error(e);
		} finally {
			sess.close();
		}
		if (requestedFile == null) {
			try {
				return getTemplate("/error.vm");
			} catch (ResourceNotFoundException e) {
				log.error(e);
			} catch (ParseErrorException e) {
				log.error(e);
			} catch (Exception e) {
				log.error(e);
			}
			return null;
		}
		String path = requestedFile.getProperty(FS.path).getString();
		String torrentFile = path+".torrent";
		HashMap parameters = new HashMap();
		parameters.put("target", torrentFile);
		log.info(parameters.toString());
		try {
			// The "target" parameter names path + ".torrent", and sendFile reads that file from
			// disk. The returned Torrent is only logged.
			Torrent t = new MakeTorrent(path, new URL("http://dummy"), parameters).getTorrent();
			log.info(t.toString());
		} catch (MalformedURLException e1) {
			log.error(e1);
		}
		try {
			sendFile(response, torrentFile); 
		} catch (FileNotFoundException e) {
			log.error(e);
		} catch (IOException e) {
			log.error(e);
		} finally {
			// Deleted in finally, so the torrent does not stay beside the shared file even when
			// sending fails.
			FileUtils.deleteQuietly(new File(torrentFile));
		}
		return null;
	}
	
	/**
	 * The content type comes from the text after the last dot, here "torrent", and the attachment
	 * name from the text after the last separator. The file's length is sent as Content-Length,
	 * then the bytes are copied in 8 KB chunks.
	 */
	protected void sendFile(HttpServletResponse response, String filePath) throws FileNotFoundException, IOException {

		String format = filePath.substring(filePath.lastIndexOf('.') + 1);
		File f = new File(filePath);
		response.setContentType(getMimeType(format));

		String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
		response.addHeader("Content-Disposition", "attachment; filename="	+ fileName);
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		response.setContentLength((int) raf.length());
		ServletOutputStream out = response.getOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		try {
			// read returns -1 at end of file, which ends the loop.
			while ((read = raf.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The file is closed in finally, even when writing to the client fails.
			raf.close();
		}
		out.flush();
		out.close();
	}

}
