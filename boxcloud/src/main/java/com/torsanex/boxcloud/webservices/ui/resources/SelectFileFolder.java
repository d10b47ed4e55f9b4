package com.torsanex.boxcloud.webservices.ui.resources;

import com.torsanex.boxcloud.resource.BoxCloudResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provides a servlet for selecting the files or folder from local
 * machine. This servlet should be called from local HTML pages. So it can't be
 * called from JSP(As this is executed on server side.)
 */
public class SelectFileFolder extends HttpServlet {
	private static final long serialVersionUID = 8242720582029845630L;
	private String selectedFiles = null;
	private Boolean isFilesSelected = false;

	// One request at a time: the selection is kept in this servlet's fields
	protected synchronized void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		resp.setHeader("Cache-Control", "no-cache");
		resp.setCharacterEncoding("UTF-8");

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				req.getInputStream(), "UTF-8"));

		ServletOutputStream out = resp.getOutputStream();

		String strFileOrFolder = reader.readLine();
		
		final boolean isFileSharing = strFileOrFolder.equals("file");
		
		final Display display = Display.getDefault();
		selectedFiles = "";
		try {
			// Waits for the dialog; a runnable that throws ends the wait too
			display.syncExec(new Runnable() {
				public void run() {

					Shell shell = new Shell(display, SWT.ON_TOP);

					if (isFileSharing) {
						FileDialog fileDialog = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
					    fileDialog.setText(BoxCloudResource.getText("Contacts.shareFiles"));
					    fileDialog.open();
					    
					    String[] fileNames = fileDialog.getFileNames();
					    selectedFiles = "";
					    // Selected paths are joined with "#####"
					    for(int i=0; i<fileNames.length-1; i++) {
					    	selectedFiles += fileDialog.getFilterPath() + File.separator + fileNames[i] + "#####";
					    }
					    if (fileNames.length >0)
					    	selectedFiles += fileDialog.getFilterPath() + File.separator + fileNames[fileNames.length-1];
					} else {
						DirectoryDialog directoryDialog = new DirectoryDialog(shell, SWT.OPEN | SWT.MULTI);
						directoryDialog.setText(BoxCloudResource.getText("Contacts.shareFolder"));
						selectedFiles = directoryDialog.open();
						if (selectedFiles == null)
							selectedFiles = "";
						else
							selectedFiles = selectedFiles.trim();
					}
					
					shell.dispose();
					isFilesSelected = true;
				}
			});
			
			while(!isFilesSelected)
				Thread.sleep(100);	
			
			isFilesSelected = false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		out.flush();
		out.write(selectedFiles.getBytes("UTF-8"));
		out.close();
	}

}
