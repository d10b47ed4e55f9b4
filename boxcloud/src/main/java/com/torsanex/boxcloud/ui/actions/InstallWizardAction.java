package com.torsanex.boxcloud.ui.actions;

import org.cloudstack.update.ui.UpdateManagerUI;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The tray's Software Update item: checks for a newer version and tells the user the result.
 */
public class InstallWizardAction extends Action {

	public InstallWizardAction() {
		setText("Software Update...");
	}

	@Override
	public void run() {
		Shell shell = new Shell(Display.getCurrent());
		try {
			UpdateManagerUI.checkUpdates(shell, false);
		} finally {
			shell.dispose();
		}
	}
}
