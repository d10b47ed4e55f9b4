/*
 * A JFace action labelled "Sign In" that looks up the peer-to-peer network service and asks it to
 * sign in on a background job, so the UI thread is not held while signing in.
 */
package com.torsanex.boxcloud.ui.actions;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2p.P2PServiceIF;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class SignInAction extends Action {

	ImageDescriptor img = null;
	
	@Override
	public String getText(){		
		return "Sign In";
	}
	
	@Override
	public String getToolTipText(){		
		return "Sign In";
	}
	
	@Override
	public void run(){		

		// The service is fetched anew on each run, so the action keeps no reference to it between
		// clicks.
		final P2PServiceIF p2pNetwork = (P2PServiceIF) ServiceRepository.getInstance().getService("org.cloudstack.p2p");
		
		// The job returns OK whatever signIn does, because no result is checked.
		Job signIn = new Job("Signing In...") {
			public IStatus run(IProgressMonitor monitor) {
				p2pNetwork.signIn();
				return Status.OK_STATUS;
			}
		};

		signIn.schedule();
	}
}
