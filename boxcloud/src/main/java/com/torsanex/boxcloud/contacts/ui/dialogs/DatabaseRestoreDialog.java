package com.torsanex.boxcloud.contacts.ui.dialogs;

import com.torsanex.boxcloud.util.Constants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the backup file to restore the database from.
 */
public class DatabaseRestoreDialog {

	private Shell shell;

	public DatabaseRestoreDialog(Shell shell) {
		this.shell = shell;
	}

	/** The chosen file's path, or null when none was chosen. */
	public String open() {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText("Restore the database");
		dialog.setFilterExtensions(new String[] { Constants.RDF_EXT, Constants.ALL_FILES_EXT });
		return dialog.open();
	}
}
