package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.resource.BoxCloudResource;
import com.torsanex.boxcloud.webservices.ui.BugReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Sends the bug report text, the rotated log files and a system summary as one multipart POST,
 * then closes the report shell if the server accepts it; otherwise the user is told and the shell
 * stays open.
 */
public class SendBugListener implements Listener {
	
	private static final String TORSANEX_LOG_ZIP = "torsanex.log.zip";
	private static final int NUMBER_OF_LOGS = 3;
	private static final String REPORT_SUBJECT_TEXT = "BoxCloud | Bug Report";
	private static final String TO_MAIL_ID = "support@vendor.example";
	private static final String CONFIG_DETAILS_TXT = "ConfigDetails.txt";
	private static final Log log = LogFactory.getLog(SendBugListener.class);
	private static final String REPORT_MESSAGE = "message";
	private static final String REPORT_SUBJECT = "subject";
	private static final String REPORT_FROM = "from";
	private static final String REPORT_TO = "to";
	
	public static String SERVER = "http://api.vendor.example/ws";
	
	private Text txtBugReport;
	private Shell shellParent;

	public SendBugListener(Text txtBugReport, Shell shellParent){
		this.txtBugReport = txtBugReport;
		this.shellParent = shellParent;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(Event event) {
		// Defers the send until the current event has been handled. The runnable still runs on the
		// UI thread.
		shellParent.getDisplay().asyncExec(new Runnable(){

			@Override
			public void run() {
				sendBugReport();
			}
			
		});
	}
	
	public void sendBugReport(){
		final HttpClient client = new HttpClient();
		// The request is only built here. It is sent inside the busy indicator below.
		final PostMethod method = new org.apache.commons.httpclient.methods.PostMethod(SERVER + "/message/sendMultipartMime");
		
		try
		{
			ContactsManager cm = (ContactsManager)ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
			String strFromMailID = cm.getMe().getEmail();
			String logFilename = SettingsManager.getInstance().getLogFilename();
			
			StringPart strPartFrom = new StringPart(REPORT_FROM, strFromMailID);
			StringPart strPartTo = new StringPart(REPORT_TO, TO_MAIL_ID);
			StringPart strPartSubject = new StringPart(REPORT_SUBJECT, REPORT_SUBJECT_TEXT);
			StringPart strPartMessage = new StringPart(REPORT_MESSAGE, txtBugReport.getText());
			
			// createLogZip returns the zip path whether or not writing it succeeded, so the file's
			// existence is checked next.
			File fileTemp = new File(createLogZip(Platform.getLocation().toString(), logFilename));
			
			// Falls back to the plain log. An empty one is created if needed, so the FilePart
			// below always has a file to send. Only the zip is deleted after sending.
			if(!fileTemp.exists()){
				log.debug("Can't put log files into zip file, while sending bug report.");
				fileTemp = new File(Platform.getLocation().toString(), logFilename);
				if(!fileTemp.exists())
					fileTemp.createNewFile();
			}
			
			final File fileLog = fileTemp;
			
			FilePart filePartLog = new FilePart(logFilename, fileLog);
			
			// This is a relative name, so the file lands in the process working directory, not the
			// platform location.
			final File tempConfig = new File(CONFIG_DETAILS_TXT);
			FileWriter writerTempConfig = new FileWriter(tempConfig);
			try {
				writerTempConfig.write(BugReporter.getSystemSummary());
			} finally {
				writerTempConfig.close();
			}
			FilePart filePartConfigDetails = new FilePart(CONFIG_DETAILS_TXT, tempConfig);
			

			method.setRequestEntity(new MultipartRequestEntity(new Part[] { strPartFrom, strPartTo, strPartSubject, strPartMessage, filePartLog, filePartConfigDetails }, method.getParams()));			
			
			// With a null display, the busy cursor is shown on the current display and the
			// runnable runs synchronously on this thread.
			BusyIndicator.showWhile(null, new Runnable() {
				
				@Override
				public void run() {
					try
					{
						int status = client.executeMethod(method);
						
						// The temporary files are deleted whatever the answer; the shell is disposed
						// only when the server accepted the report.
						FileUtils.forceDelete(tempConfig);
						if (fileLog.getName().equals(TORSANEX_LOG_ZIP))
							FileUtils.forceDelete(fileLog);
						
						log.info(method.toString()+"\n"+method.getResponseBodyAsString());
						if (status != HttpStatus.SC_OK)
							throw new IOException("The server answered " + status);
						
						shellParent.dispose();
					} catch (Exception e) {
						log.error(e);
						notSent(e);
					} finally {
						method.releaseConnection();
					}
				}
			});
		}catch (FileNotFoundException fnfe) {
			log.error(fnfe);
			notSent(fnfe);
		} catch (IOException ioe) {
			log.error(ioe);
			notSent(ioe);
		}
	
	}
	
	private void notSent(Exception e) {
		MessageDialog.openError(shellParent, BoxCloudResource.getText("BoxCloud.report.bug"),
				BoxCloudResource.getText("BoxCloud.report.notSent") + "\n" + e.getMessage());
	}
	
	/**
	 * Zips strLogName and its rotations .1 to .NUMBER_OF_LOGS from strLogPath into
	 * torsanex.log.zip, skipping missing files. Errors are logged and the partial zip is deleted,
	 * so the caller falls back to the plain log; the path is returned anyway.
	 */
	private String createLogZip(String strLogPath, String strLogName){
		
		String strLogFileZip = new StringBuilder().append(strLogPath).append(File.separator).append(TORSANEX_LOG_ZIP).toString();
			
		byte[] buffer = new byte[1024];
 	 
    		ZipOutputStream zos = null;
    		try{
 	 
    		zos = new ZipOutputStream(new FileOutputStream(strLogFileZip));
    
    		// The bound is inclusive: with NUMBER_OF_LOGS = 3 this covers the log file, .1, .2
    		// and .3, four files in all.
    		for(int i=0; i<=NUMBER_OF_LOGS; i++){
	    		String strThisLogName = null;
	    		if(i==0) strThisLogName = strLogName;else strThisLogName = new StringBuilder().append(strLogName).append('.').append(i).toString();
	    		File file = new File(strLogPath, strThisLogName);
	    		if(file.exists()){
		    		ZipEntry ze = new ZipEntry(strThisLogName);
		    		zos.putNextEntry(ze);
		    	 
		    		FileInputStream fis = new FileInputStream(file);	    
		    		int len;
		    		try {
		    		// read returns -1 at end of file. It cannot return 0 with a non-empty buffer.
		    		while ((len = fis.read(buffer)) > 0) {
		    			zos.write(buffer, 0, len);
		    		}
		    		} finally {
		    			fis.close();
		    		}
		        
		    		zos.closeEntry();
	    		}
    		}
    		zos.close();
    		
    	} catch (FileNotFoundException e) {
			log.error(e);
			IOUtils.closeQuietly(zos);
			new File(strLogFileZip).delete();
		} catch (IOException e) {
			log.error(e);
			IOUtils.closeQuietly(zos);
			new File(strLogFileZip).delete();
		}
    	
    	return strLogFileZip;
	}
	
}
