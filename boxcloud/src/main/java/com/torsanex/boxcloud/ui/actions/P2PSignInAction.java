/*
 * Starts a P2P network sign-in without blocking the caller: run fetches the P2P service and
 * schedules a job that calls signIn. The label and tooltip are fixed by overriding their getters.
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

/**
 * Signs in to the Peer To Peer Network in a background job.
 * 
 */
public class P2PSignInAction extends Action
{
    ImageDescriptor img = null;

    /**
     * Overriding the getter keeps the label "Sign In" regardless of any setText call.
     */
    public String getText()
    {
        return "Sign In";
    }

    public String getToolTipText()
    {
        return "Sign In";
    }

    @Override
    public void run()
    {
        // The service is looked up on the calling thread, while signIn runs later on the job's
        // worker thread.
        final P2PServiceIF p2pNetwork = (P2PServiceIF) ServiceRepository.getInstance().getService(
                "org.cloudstack.p2p");
        final Job signIn = new Job("Signing In...")

        {
            public IStatus run(IProgressMonitor monitor)
            {
                p2pNetwork.signIn();
                // The job reports OK whatever signIn did, so the job status carries no sign-in
                // result.
                return Status.OK_STATUS;
            }
        };
        signIn.schedule();
    }

}
