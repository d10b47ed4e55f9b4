package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.util.Constants;

import org.cloudstack.update.ui.UpdateManagerUI;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class SoftwareUpdateAction extends Action {

	ImageDescriptor img = null;
	Shell shell = null;
	private static Job update = null;
	
	public SoftwareUpdateAction(Shell shell) {
		this.shell = shell;
	}
	
	@Override
	public String getText(){		
		return "Software Update";
	}
	
	@Override
	public String getToolTipText(){		
		return "Software Update";
	}
	
	
	@Override
	public void run(){		
		// Once started, this job reschedules itself every 12 hours (43,200,000 ms). A later call to
		// run() checks at once and keeps that one cycle.
		if (update != null) {
			update.wakeUp();
			return;
		}
		update = new Job("Looking for updates...") {
			public IStatus run(IProgressMonitor monitor) {
				
				// checkUpdates takes a shell, so it is posted to the UI thread rather than called
				// from the Job thread.
				shell.getDisplay().asyncExec(new Runnable(){

					public void run() {
						UpdateManagerUI.checkUpdates(shell, true);
				}});
				// check again in 12 hours
				schedule(12 * Constants.MILLISECS_IN_HOUR);
				return Status.OK_STATUS;
			}
		};

		update.schedule();
	}
}
