/*
 * Sends a bug report as a multipart HTTP POST to the web service's sendMultipartMime endpoint. The
 * post carries the sender, a fixed recipient and subject, the message text, a zip of numbered log
 * files (or the plain log as fallback) and a text file holding the Eclipse system summary.
 * sendBugReport drives the flow: createLogZip builds the archive, and getSystemSummary writes a
 * timestamp and then each contributed systemSummarySections extension in the order
 * getSortedExtensions gives. The post runs under a busy indicator whose cleanup removes the
 * temporary files, and failures are logged rather than thrown to the caller.
 */
package com.torsanex.boxcloud.webservices.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.util.SettingsManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.about.ISystemSummarySection;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * The utility class for sending the bug report to the server. 
 */
public class BugReporter {
	private static final Log log = LogFactory.getLog(BugReporter.class);
	/**
	 * Highest numeric suffix tried by createLogZip; its loop is inclusive, so with 3 it looks for
	 * name.0 through name.3, four candidate files.
	 */
	private static final int NUMBER_OF_LOGS = 3;
	 
	private static final String REPORT_SUBJECT_TEXT = "BoxCloud | Bug Report";
	private static final String TO_MAIL_ID = "support@helpdesk.example";
	private static final String CONFIG_DETAILS_TXT = "ConfigDetails.txt";
	
	private static final String REPORT_MESSAGE = "message";
    private static final String REPORT_SUBJECT = "subject";
    private static final String REPORT_FROM = "from";
    private static final String REPORT_TO = "to";
		
	/**
	 * 
	 * @param fromEmail
	 *            Email ID is send as "from" in the request used to send
	 *            multipart mime data.
	 * @param bugReport
	 *            A message in the bug report
	 */

	public static void sendBugReport(final String fromEmail, final String bugReport) {
        // Prepare HTTP post
		SettingsManager sm = SettingsManager.getInstance();

		final HttpClient client = new HttpClient();
		final PostMethod method = new PostMethod(sm.getWebservicesURL() + "/message/sendMultipartMime");

        try {
        	// Form multi part mime data
            String strFromMailID = fromEmail;

            final StringPart  strPartFrom = new StringPart(REPORT_FROM, strFromMailID);
            final StringPart  strPartTo= new StringPart(REPORT_TO, TO_MAIL_ID);
            final StringPart  strPartSubject= new StringPart(REPORT_SUBJECT, REPORT_SUBJECT_TEXT);
            final StringPart  strPartMessage= new StringPart(REPORT_MESSAGE, bugReport);
            
            // Get important files like log file and temperory file with configuration details
            File fileTemp = new File(createLogZip ( Platform.getLocation().toString(), sm.getLogFilename()));
            // createLogZip returns the zip path even after deleting a failed archive, so existence
            // decides: on failure the report falls back to the uncompressed log, and an empty file
            // is created when even that is absent, so the FilePart always has a file to read.
            if (!fileTemp.exists()) {
            	log.debug("Can't put log files into zip file, while sending bug report.");
            	fileTemp = new File(Platform.getLocation().toString()
						, sm.getLogFilename());
            	if (!fileTemp.exists())
            		fileTemp.createNewFile();
            }
            final File fileLog = fileTemp;
            final FilePart filePartLog = new FilePart(sm.getLogFilename(), fileLog);
            // Relative path, so the file lands in the process working directory; it is removed in
            // the cleanup after the post.
            final File tempConfig = new File(CONFIG_DETAILS_TXT);
			FileWriter writerTempConfig = new FileWriter(tempConfig);
			writerTempConfig.write(getSystemSummary());
			writerTempConfig.close();
            final FilePart filePartConfigDetails = new FilePart(CONFIG_DETAILS_TXT, tempConfig);
            
            // Add parts required in mime type post
			method.setRequestEntity(new MultipartRequestEntity(
					new Part[] { strPartFrom, strPartTo, strPartSubject,
							strPartMessage, filePartLog, filePartConfigDetails }, method.getParams()));

			// Sending mail
		    BusyIndicator.showWhile(null, new Runnable() { public void run() { 
            	// Running the blocking HTTP call inside the runnable lets the busy indicator cover
            	// it; any exception here is logged and not propagated to the caller.
            	try
            	{
					client.executeMethod(method);
					log.info(method.toString() + "\n" + method.getResponseBodyAsString());
            	}
            	catch(Exception ex) { log.error(ex); }
            	finally
            	{
					// Being in finally, the connection release and temporary-file removal happen
					// whether executeMethod succeeded or threw.
					method.releaseConnection();
					//Deleting temperory files, but not the application's own log
					FileUtils.deleteQuietly(tempConfig);
					// Only the archive built by createLogZip ends in .zip; the fallback plain log
					// never does, so it survives.
					if (fileLog.getName().endsWith(".zip"))
						FileUtils.deleteQuietly(fileLog);
            	}
            } });
        } catch (FileNotFoundException fnfe) {
        	// A failure before the post, such as writing the config file, means nothing is sent;
        	// this log entry is the only trace.
        	log.error(fnfe);
        } catch (IOException ioe) {
            log.error(ioe);
        }        
        
	}
	
	
	/**
	 * Generate a string with the system configuration summary
	 * @return the system summary text
	 */
	public static String getSystemSummary() {
		StringWriter out = new StringWriter();
		final PrintWriter writer = new PrintWriter(out);
		writer.println(NLS.bind(WorkbenchMessages.SystemSummary_timeStamp, new Date()));
		appendExtensions(writer);
		writer.close();
		return out.toString();
	}
	
	/**
	 * Add all the extensions for this Summary
	 * 	
	 * @param writer Writer that allows adding the extension contents
	 */
	private static void appendExtensions(final PrintWriter writer) {
		final IConfigurationElement[] configElements = getSortedExtensions();
		// Each element yields a blank line and a title line; an extension that cannot be
		// instantiated or does not implement ISystemSummarySection still gets its title followed
		// by the section error text, so one bad contribution does not stop the rest.
		for (int i = 0; i < configElements.length; i++) {
			IConfigurationElement element = configElements[i];
			Object obj = null;
			try {
				obj = WorkbenchPlugin.createExtension(element, "class"); //$NON-NLS-1$
			} catch (CoreException e) {
				// obj stays null here, which routes this element to the error text below.
				WorkbenchPlugin.log("could not create class attribute for extension", e.getStatus()); //$NON-NLS-1$
			}

			// Output the section title

			writer.println();
			writer.println(NLS.bind(WorkbenchMessages.SystemSummary_sectionTitle,
					element.getAttribute("sectionTitle"))); //$NON-NLS-1$

			// Allow the extension to write its output

			if (obj instanceof ISystemSummarySection) {
				ISystemSummarySection logSection = (ISystemSummarySection) obj;
				logSection.write(writer);
			} else {
				writer.println(WorkbenchMessages.SystemSummary_sectionError);
			}
		}
	}
	
	/**
	 * Sort loggingExtensionIds according to an id or alphabetic by caption.
	 * 
	 * @return the sorted extensions
	 */
	private static IConfigurationElement[] getSortedExtensions() {

		// find any contributed extensions
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configs = registry.getConfigurationElementsFor("org.eclipse.ui", //$NON-NLS-1$
				"systemSummarySections"); //$NON-NLS-1$
		// When both elements have ids and they differ, the ids are compared with the
		// default-locale Collator; otherwise section titles decide, with a missing title treated
		// as empty. Example: two elements without ids titled Plugins and Java sort Java first.
		Arrays.sort(configs, new Comparator<IConfigurationElement>() {
			Collator collator = Collator.getInstance(Locale.getDefault());

			public int compare(IConfigurationElement c0, IConfigurationElement c1) {
				String ID = "id"; //$NON-NLS-1$
				String id0 = c0.getAttribute(ID);
				String id1 = c1.getAttribute(ID);
	
				if (id0 != null && id1 != null && !id0.equals(id1))
					return collator.compare(id0, id1);
	
				String t0 = c0.getAttribute("sectionTitle"); //$NON-NLS-1$
				String t1 = c1.getAttribute("sectionTitle"); //$NON-NLS-1$
	
				if (t0 == null)
					t0 = ""; //$NON-NLS-1$
				if (t1 == null)
					t1 = ""; //$NON-NLS-1$
	
				return collator.compare(t0, t1);
	
			}
		});
		return configs;
	}
	
	private static String createLogZip(final String strLogPath, final String strLogName) {
		// Archive sits beside the logs, e.g. directory W and name app.log give W/app.log.zip with
		// the platform separator.
		String strLogFileZip = strLogPath + File.separator + strLogName + ".zip";
		byte[] buffer = new byte[1024];
		
		ZipOutputStream zos = null;
		try{
			
			zos = new ZipOutputStream(new FileOutputStream(strLogFileZip));
			// Missing numbered files are skipped, and each found file is stored under its bare
			// file name.
			for (int i=0; i <= NUMBER_OF_LOGS; i++)
	    	{
			    String strThisLogName = strLogName + '.' + i;
			    File file = new File(strLogPath, strThisLogName);
			    if (file.exists()) {
			        ZipEntry ze= new ZipEntry(strThisLogName);
			    	zos.putNextEntry(ze);
			    	FileInputStream in = new FileInputStream(file);
			    	
			    	int len;
			    	try {
			    	while ((len = in.read(buffer)) > 0) {
			    		zos.write(buffer, 0, len);
			    	}
			    	} finally {
			    		// Closes the input even when a read or write fails, before the IOException
			    		// reaches the outer handler.
			    		in.close();
			    	}
			    	
			    	zos.closeEntry();
			    }
	    	}
			
	    	// If no numbered log existed, closing an archive with no entries throws ZipException,
	    	// an IOException, so the catch below deletes the file and the caller falls back.
	    	zos.close();
	    	
		}catch(FileNotFoundException e) {
			log.error(e);
			IOUtils.closeQuietly(zos);
			new File(strLogFileZip).delete(); // a partial zip is not sent
		}catch(IOException e) {
			// Same cleanup as above, so a write error mid-archive also leaves no zip for the
			// caller's existence check.
			log.error(e);
			IOUtils.closeQuietly(zos);
			new File(strLogFileZip).delete();
		}
		
		// The path is returned even when the file was deleted; callers must test existence.
		return strLogFileZip;
	}
}
