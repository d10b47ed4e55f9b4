/*
 * Supplies the workbench lifecycle hooks: windows open in a fixed perspective through
 * BoxCloudWorkbenchWindowAdvisor, initialize loads the peer-to-peer profile, and postShutdown
 * stops all jobs and shared services. initialize reads the deployment mode that
 * BoxCloudApplication stores in SettingsManager before the workbench starts.
 */
package com.torsanex.boxcloud.ui;

import java.io.InputStream;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PService;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class BoxCloudWorkbenchAdvisor extends WorkbenchAdvisor {
    private static final String JXTA_PROFILE = "/com/torsanex/boxcloud/profile.xml";
    private static final String DEV_JXTA_PROFILE = "/com/torsanex/boxcloud/dev_profile.xml";

    @Override
    public String getInitialWindowPerspectiveId() {
        return "com.torsanex.boxcloud.ui.BoxCloudPerspective";
    }
    
    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        return new BoxCloudWorkbenchWindowAdvisor(configurer);
    }
    
    @Override
    public void initialize(IWorkbenchConfigurer configurer) {
        super.initialize(configurer);
        // Window and perspective layout is not saved on exit or restored on start.
        configurer.setSaveAndRestore(false);
        
		SettingsManager sm = SettingsManager.getInstance();

		ClassLoader cl = this.getClass().getClassLoader();
		InputStream is = null;

		// Only the mode "dev" selects the development profile; any other value loads the normal
		// one.
		if (sm.getDeploymentMode().equals("dev")) {   		
			is = cl.getResourceAsStream(DEV_JXTA_PROFILE);
		} else {
			is = cl.getResourceAsStream(JXTA_PROFILE);					
		}

		P2PService.createProfile(is);

    }

	@Override
    public void postShutdown() {
		// A null family cancels every job, and this happens before the service repository shuts
		// down.
		Job.getJobManager().cancel(null);
		ServiceRepository sr = ServiceRepository.getInstance();
		sr.shutdown();
	}

	@Override
    public void eventLoopException(Throwable exception) {	    
		// Exceptions reaching the UI event loop are printed to standard error instead of the
		// inherited handling.
		exception.printStackTrace();
	}

}
