/*
 * Shares files with a contact through a web request and writes the result straight to the response
 * as "Success" or "Failed", joined by "#####" to the share details. Local callers send the share
 * parameters as lines of the request body. Remote callers post multipart form data, and their
 * files are first saved under an upload folder for the recipient. Both paths end in
 * FileShareUtility.doFileShareViaWeb, with the recipient and sharer resolved through
 * ContactsManager. The parameters are held in instance fields that the helper methods read, so
 * handleRequest is synchronized, and the fields must be filled before shareFile,
 * isFileAlreadyShared or getUploadPathForUser run.
 */
package com.torsanex.boxcloud.api;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.FS;
import com.torsanex.boxcloud.contacts.FilesManager;
import com.torsanex.boxcloud.contacts.model.FileShare;
import com.torsanex.boxcloud.contacts.model.PropertyValuePair;
import com.torsanex.boxcloud.contacts.ui.actions.FileShareUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2webserver.P2WebServer;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.RDFObject;
import org.eclipse.core.runtime.Platform;

public class FileShareWS extends BaseAPIAction {

	private static final long serialVersionUID = -7530740020276808796L;

	private static Log log = LogFactory.getLog(FileShareWS.class);


	/**
	 * A substring looked for in upload error messages; when it is found, a lost connection is
	 * logged as the cause.
	 */
	private static final String PREMATURE_EOF = "Premature EOF";
	private final String SUCCESS = "Success";
	private final String FAILED = "Failed";
	private final String UPLOAD_FAILED = "Upload failed";
	private static final String OPTION_ON = "on";
	/**
	 * The fields from here to uploadedFiles hold per-request state on the shared servlet instance,
	 * so values from one request persist until the next request overwrites them.
	 */
	private String recipient;
	private String sharer;
	private String desc;
	private String tags;
	private String comments;
	private boolean notify = false;
	/**
	 * Only the local path sets access. The remote path resets it to "0", and getContents has no
	 * field for it, so remote shares always use "0".
	 */
	private String access = "0";
	private boolean cache = false;
	private boolean pickupNotify = false;
	private boolean versionFile = false;
	private String uploadedFiles;
	/**
	 * Both services are looked up once, when the servlet instance is created.
	 */
	private ContactsManager contactsManager = (ContactsManager)ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
	private FilesManager filesManager = (FilesManager)ServiceRepository.getInstance().getService("com.torsanex.boxcloud.files");
	/**
	 * True when the recipient starts with "mailto:". getUploadPathForUser relies on it, so it must
	 * be set before any file is saved.
	 */
	private boolean isMailID;

	/**
	 * Share files through the web service.
	 * 
	 * <p>
	 * Local requests send the share parameters line by line in the body;
	 * remote requests upload the files as multipart form data.
	 * One request at a time: the share parameters are kept in this servlet's fields.
	 * </p>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public synchronized Template handleRequest(	HttpServletRequest request, 
			HttpServletResponse response,
			Context context) {
		
		log.info("Request: "+request.getHeader("Share File using Web service"));

		PrintWriter out = null;
		try {
			out = response.getWriter();

			// No bytes are read until readLine is called, so the remote branch can still hand the
			// untouched stream to the multipart parser.
			BufferedReader reader = 
				new BufferedReader (new InputStreamReader(request.getInputStream(), "UTF-8"));

			// A peer's request comes in on the peers' port, whatever Host it names
			boolean isRemote = !((P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver")).isLocal(request);
		
			// The local body holds one value per line: recipient, file list, description, tags,
			// version, notify, access, cache and pickup-notify. Any remaining lines form the
			// comments. The sharer is always the local UID.
			if (!isRemote) {
				sharer = SettingsManager.getInstance().getUID();
				recipient = reader.readLine();
				uploadedFiles = reader.readLine();
				desc = reader.readLine();
				tags = reader.readLine();
				
				desc = (desc == null) ? "" : desc.trim();
				tags = (tags == null) ? "" : tags.trim();
				
				// new Boolean(String) is true only for "true", ignoring case. A missing line reads
				// as null and gives false.
				versionFile = new Boolean(reader.readLine());
				notify = new Boolean(reader.readLine());
				access = reader.readLine();
				cache = new Boolean(reader.readLine());
				pickupNotify = new Boolean(reader.readLine());
				
				// If the body has no first line, recipient is null and this throws. The outer
				// catch then writes the Failed reply.
				isMailID = recipient.startsWith("mailto:");
				
				String line = null;
				comments = "";
				// Each line is added with a leading newline, and the trim removes the first one.
				// For example, lines "a" and "b" give "\na\nb", which trims to "a\nb".
				while ((line = reader.readLine()) != null) {
					comments += "\n" + line;
				}
				comments = comments.trim();
				
				FileShareUtility fileShareUtility = new FileShareUtility();
				// The paths are separated by "#####". For example, "/x/a.txt#####/x/b.txt" gives
				// two paths.
				String uploadedFilesArray[] = uploadedFiles.split("#####");
				fileShareUtility.doFileShareViaWeb(
						uploadedFilesArray,
						contactsManager.getRDFObject(recipient),
						(Person)contactsManager.getRDFObject(sharer),
						desc,
						tags,
						comments,
						versionFile,
						cache,
						notify,
						access,
						pickupNotify
				);
				// Success when every file was shared or when at least one was. For example, 1 of 3
				// shared still reports Success, and an empty list with 0 shared matches the count.
				String data = (fileShareUtility.getNumberOfSharedFiles() == uploadedFilesArray.length || fileShareUtility.getNumberOfSharedFiles() > 0)? SUCCESS : FAILED;
				data += "#####" + fileShareUtility.getInfoOnFileShare();
				out.print(data);
				
			} else {

			// A form sets only the fields it sends: the others start from their defaults
			recipient = sharer = desc = tags = comments = null;
			notify = cache = pickupNotify = versionFile = false;
			access = "0";
			
			// Create a factory for disk-based file items
			DiskFileItemFactory factory = new DiskFileItemFactory();

			// Create a new file upload handler
			ServletFileUpload upload = new ServletFileUpload(factory);

			// Parse the request
			List fileItemList = new ArrayList();
			try {
				fileItemList = upload.parseRequest(request);
			} catch (FileUploadException e) {
				log
				.info("Error :" + e);
				// These checks only add log lines; the reply is the same for every parse failure.
				if (e.getMessage().indexOf (PREMATURE_EOF) != -1 || e.getMessage().indexOf ("header is null") != -1){
					log
					.info("Error Cause: " + e.getMessage ());
					
					log
					.info("Processing has been cancelled because of connection failure");
				}
				
				out.print(FAILED + "#####" + UPLOAD_FAILED);
				
				// Returns early, so no fields are read and no files are written for a request that
				// failed to parse.
				return super.handleRequest(request, response, context);
			}

			FileItem fileItem = null;
			
			List uploadedItem = new ArrayList ();
			
			// Process the uploaded items
			Iterator fileItemIter = fileItemList.iterator();
			while (fileItemIter.hasNext()) {
				fileItem = (FileItem) fileItemIter.next();

				// Files are collected and only written after every field has been read, because
				// the target folder depends on the recipient field, which can come after the
				// files.
				if (fileItem.isFormField()) {
					getContents(fileItem);
					log.info(fileItem.getFieldName()
							+ " -> " + fileItem.getString());
				} else {
					uploadedItem.add(fileItem);
					log.info("UploadedFiles -> " + fileItem.getName() 
							+ " (" + fileItem.getSize() / 1024 + "KB) and shared with "
							+ recipient);
				}
				
			}
			
			// If the form omitted the recipient, this throws and the outer catch replies Failed.
			isMailID = recipient.startsWith ("mailto:");
			
			// The list is reused to hold the absolute paths of the files saved to disk.
			fileItemList = new ArrayList ();
			
			Iterator uploadedFile = uploadedItem.iterator ();
			File newFile = null;
			while (uploadedFile.hasNext ()){
				FileItem uploadFileItem = (FileItem) uploadedFile.next();

				// Runs outside the inner try, so an invalid file name ends the whole request in
				// the outer catch instead of skipping one file.
				newFile = createUploadedFile(recipient, uploadFileItem, newFile);
				try {
					// If the write fails, the error is logged and the file is left out of the
					// share list.
					uploadFileItem.write(newFile);

					fileItemList.add (newFile.getAbsolutePath ());
				} catch (Exception e) {
					log.error (e);
				}
			}
			// Saved files that the recipient already has in its share get refreshed timestamps.
			// Every saved file is still passed to shareFile.
			fileItemIter = fileItemList.iterator ();
			while (fileItemIter.hasNext ()){
				newFile = new File (fileItemIter.next ().toString ());
				isFileAlreadyShared (newFile);
			}
			
			String fileNames[] = new String[fileItemList.size ()];
			fileItemList.toArray (fileNames);
			
			FileShareUtility fileShareUtility = shareFile (fileNames);
			
			// Same rule as the local path, but counted against the uploaded parts rather than the
			// saved paths.
			String data = (fileShareUtility.getNumberOfSharedFiles () == uploadedItem.size () || fileShareUtility.getNumberOfSharedFiles () > 0)? SUCCESS : FAILED;
			data += "#####" + fileShareUtility.getInfoOnFileShare ();
			out.print(data);
			}
			
		} catch (Exception e) {
			out.print(FAILED + "#####" + UPLOAD_FAILED);
			log.error(e);
		}
		/*
		 * The result is written to the response directly; the template
		 * still comes from the base class.
		 */
		return super.handleRequest(request, response, context);
	}

	/**
	 * Scans the recipient's FileShare for an item whose path string equals the file's absolute
	 * path. On the first match, it sets both timestamp properties to the file's last-modified
	 * milliseconds and returns true; if there is no match, it returns false.
	 */
	private boolean isFileAlreadyShared (
			File newFile){
		RDFObject recipientObj = contactsManager.getRDFObject(recipient);
		FileShare share = contactsManager.getFileShare(recipientObj);
		com.torsanex.boxcloud.contacts.model.File file;
		Iterator sharedIter = share.getItems ()
				.iterator ();
		String toBeSharedFilePath = newFile.getAbsolutePath ();
		while (sharedIter.hasNext ()){
			file = (com.torsanex.boxcloud.contacts.model.File) sharedIter.next ();
			
			if (file.getPath ().equals (toBeSharedFilePath)){
				filesManager.updateFile (
						file,
						new PropertyValuePair[]{
								new PropertyValuePair(
										FS.timeStamp,
										String.valueOf (newFile.lastModified ())
								),
								new PropertyValuePair(
									FS.lastModifed,
									String.valueOf (newFile.lastModified ())
								)
						}
				);
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores one trimmed form field by its name and ignores unknown names. The field "msg" fills
	 * comments. The checkbox fields are true only for exactly "on", the value HTML checkboxes send
	 * by default.
	 */
	private void getContents(FileItem fileItem){
		String item = fileItem.getString ().trim ();
		
		if (fileItem.getFieldName ().equals ("recipient")){
			recipient = item;
		} else 
		if (fileItem.getFieldName ().equals ("sharer")){
			sharer = item;
		} else
		if (fileItem.getFieldName ().equals ("desc")){
			desc = item;
		} else
		if (fileItem.getFieldName ().equals ("tags")){
			tags = item;
		} else
		if (fileItem.getFieldName ().equals ("msg")){
			comments = item;
		} else
		if (fileItem.getFieldName ().equals ("version")){
			versionFile = item.equals (OPTION_ON);
		} else
		if (fileItem.getFieldName ().equals ("cache")){
			cache = item.equals (OPTION_ON);
		} else 
		if (fileItem.getFieldName ().equals ("notify")){
			notify = item.equals (OPTION_ON);
		} else 
		if (fileItem.getFieldName ().equals ("pickupNotify")){
			pickupNotify = item.equals (OPTION_ON);
		}
	}
	
	/**
	 * Resolves the recipient and sharer from the current fields. The sharer must resolve to a
	 * Person, or the cast throws.
	 */
	private FileShareUtility shareFile (
			String[] uploadedFiles){
		RDFObject recipientObj = contactsManager.getRDFObject(recipient);
		RDFObject sharerObj = contactsManager.getRDFObject(sharer);
		FileShareUtility fileShareUtility = new FileShareUtility ();
		fileShareUtility.doFileShareViaWeb(
				uploadedFiles,
				recipientObj,
				(Person)sharerObj,
				desc,
				tags,
				comments,
				versionFile,
				cache,
				notify,
				access,
				pickupNotify
		);
		return fileShareUtility;
	}
	
	/**
	 * Keeps only the last segment of the client's file name: "C:\docs\a.txt" and "../x/b.pdf" give
	 * "a.txt" and "b.pdf". A name that resolves outside the folder or to the folder itself, such
	 * as ".." or "", throws IllegalArgumentException. An existing file is deleted so the upload
	 * replaces it. The newFile argument is overwritten.
	 */
	private File createUploadedFile (
			String recipient, 
			FileItem uploadedItem,
			File newFile){
		String fileName = uploadedItem.getName();
		
		// keep only the last path segment, whichever separator the client used
		fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);

		File newDirFile = new File(getUploadPathForUser (recipient));

		if (newDirFile.exists() == false){
				// A single mkdir is enough here, because getUploadPathForUser has already created
				// the root folder.
				newDirFile.mkdir();
		}
			newFile = new File(newDirFile + File.separator + fileName);
			if (!isWithin(newDirFile, newFile, false)) {
				throw new IllegalArgumentException("Invalid file name: " + fileName);
			}
			if (newFile.exists()) {
				newFile.delete();
			}
		return newFile;
	}
	
	private String getUploadPathForUser(String recipient) {
		
		String uniquePath;

		if (recipient.startsWith("http://")) {
			uniquePath = 
				recipient.substring("http://".length()).split("\\.")[0];
		} else if (isMailID){
			uniquePath = recipient.substring("mailto:".length());
		} else {
			uniquePath = recipient;
		}
		
		String filesRootPath = getPathToStoreUploadedFile();

		File tmpDir = new File(filesRootPath);

		if (tmpDir.exists() == false) {
			tmpDir.mkdirs();
		}

		String userPath = tmpDir + File.separator + uniquePath;
		if (!isWithin(tmpDir, new File(userPath), true)) {
			throw new IllegalArgumentException("Invalid recipient: " + recipient);
		}

		return userPath;
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved before the prefix test.
	 * The added separator keeps "/r/ab" from passing for base "/r/a". Equal paths return
	 * allowSame, and an I/O failure counts as outside.
	 */
	private static boolean isWithin(File base, File target, boolean allowSame) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (targetPath.equals(basePath)) {
				return allowSame;
			}
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Cuts the platform user location just before "user/" and appends Documents/BoxCloud on macosx
	 * or My Documents/BoxCloud on win32. For example, "/home/u/user/" becomes
	 * "/home/u/Documents/BoxCloud/" on macosx. Other systems get the bare prefix. A path without
	 * "user/" makes substring throw.
	 */
	private String getPathToStoreUploadedFile() {

		/* define a file separator */
		String fileSeparator = System.getProperty("file.separator", "/");

		/*
		 * the purpose of following block is for setting the user path where
		 * files will be stored
		 */
		String userFilePath = Platform.getUserLocation().getURL().getPath();

		userFilePath = 
			userFilePath.substring(0, userFilePath.indexOf("user/"));

		/*
		 * Set the folder path to store the files based on current operating
		 * system: Windows - My Documents folder, MAC - Documents folder
		 */
		if (Platform.getOS().equals("macosx")) {

			userFilePath += 
				"Documents" + 
				fileSeparator + 
				"BoxCloud" + 
				fileSeparator;

		} else if (Platform.getOS().equals("win32")) {
			userFilePath += 
				"My Documents" + 
				fileSeparator + 
				"BoxCloud" + 
				fileSeparator;
		}

		return userFilePath;
	}
	
}
