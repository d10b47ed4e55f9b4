/*
 * Asks the user how to recover a corrupted database and runs the chosen path. Yes restores from
 * the last snapshot through the backup service and reports the outcome in a message box. Any other
 * answer lets the user pick a backup file through DatabaseRestoreDialog and hands it to the
 * contacts manager. A failed file restore shows an error dialog and then ends the process.
 */
package com.torsanex.boxcloud.ui.wizards;

import com.torsanex.boxcloud.contacts.BackupRestoreService;
import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.ui.dialogs.DatabaseRestoreDialog;
import com.torsanex.boxcloud.resource.BoxCloudResource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class CorruptedDatabaseRecoveryDialog {
	
	private static Log log = LogFactory.getLog(CorruptedDatabaseRecoveryDialog.class);
	
	private Shell shell;
	
	public CorruptedDatabaseRecoveryDialog(Shell shell){
		this.shell = shell;
	}
	
	public void open(){
		
		MessageBox messageBox = new MessageBox(shell,
				SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox
						.setMessage("The database is corrupted. \n"
								+ "Click 'Yes' to restore the database from snapshot "
								+ "or 'No' to select the database by yourself.");
		messageBox.setText("Database Restore Confirmation");
		// Every answer but SWT.YES takes the manual branch.
		int response = messageBox.open();
		if (response == SWT.YES) {
			BackupRestoreService brs  = (BackupRestoreService) ServiceRepository.getInstance().getService("com.torsanex.boxcloud.contacts.BackupRestoreService");
			
			MessageBox msgBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
			String msg = null;
			// A return of 0 counts as success, and any other value shows the failure text; either
			// message is also logged.
			if(brs.restoreRDF() == 0){
				msg = "Revert completed successfully";
			}else {
				msg = "Problem on reverting back to last snapshot.\n\n" +
						"Possible Reasons:\n" +
						"  1.Backup snapshot may be corrupted.\n" +
						"  2.Cannot find bakcup snapshot.";
			}
			msgBox.setMessage(msg);
			msgBox.open();
			log.info(msg);
		} else {
			DatabaseRestoreDialog restoreDialog = new DatabaseRestoreDialog(shell);
			// A null path means the dialog closed without a file, and the user is told that a
			// default database is in place and can be restored later.
			String backupFile = restoreDialog.open();
			if (backupFile != null) {
				ContactsManager contactsManager = (ContactsManager)ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
				// Only a result of 1 counts as failure, and other values continue silently. On
				// failure the error dialog blocks until it is dismissed, and then System.exit(1)
				// stops the whole application.
				if (contactsManager.restoreBoxCloudDatabase(backupFile) == 1) {
					Status status = new Status(IStatus.ERROR, "com.torsanex.boxcloud.contacts.ui", 0, BoxCloudResource.getText("Rdf.restore.error.status"), null);
					ErrorDialog.openError(Display.getCurrent().getActiveShell(), BoxCloudResource.getText("Rdf.restore.error.title"), BoxCloudResource.getText("Rdf.restore.error.message"), status);
					System.exit(1);
				}
			} else {
				MessageDialog.openInformation(shell, "Information", "Default database has been created." +
						" After loading the BoxCloud, \n you can restore the backup snapshot.");
			}
		}
		
	}

}
