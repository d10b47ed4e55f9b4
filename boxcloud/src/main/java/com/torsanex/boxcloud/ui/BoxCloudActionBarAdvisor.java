package com.torsanex.boxcloud.ui;

import com.torsanex.boxcloud.contacts.ui.dialogs.PageViewer;
import com.torsanex.boxcloud.resource.BoxCloudResource;
import com.torsanex.boxcloud.ui.actions.BoxCloudAboutAction;
import com.torsanex.boxcloud.ui.actions.BoxCloudActionFactory;
import com.torsanex.boxcloud.ui.actions.ConnectionTestAction;
import com.torsanex.boxcloud.ui.actions.InstallWizardAction;
import com.torsanex.boxcloud.ui.actions.ReportBugAction;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2webserver.P2WebServer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class BoxCloudActionBarAdvisor extends ActionBarAdvisor {

	// Actions - important to allocate these only in makeActions, and then use
	// them in the fill methods. This ensures that the actions aren't recreated
	// when fillActionBars is called with FILL_PROXY.
	private IWorkbenchAction quitAction;
	private Action aboutAction;
	private Action connectionTestAction;
	private IWorkbenchAction addAction;
	private IWorkbenchAction viewAction;
	private IWorkbenchAction profileAction;
	private Action openBoxCloudAction;
	private Action reportBugAction;
	private Action softwareUpdateAction;

	public BoxCloudActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Runs once per window and creates every action that fillTrayItem adds, so fillTrayItem must
	 * come after it.
	 */
	protected void makeActions(IWorkbenchWindow window) {
		// Quit
		quitAction = ActionFactory.QUIT.create(window);
		// Replaces the label that ActionFactory gives the quit action.
		quitAction.setText("Quit BoxCloud");

		aboutAction = new BoxCloudAboutAction();
		connectionTestAction = new ConnectionTestAction();

        // Built by showBoxCloudAction; this tray action is not registered.
        openBoxCloudAction = showBoxCloudAction(window);
        
        reportBugAction = new ReportBugAction(window);
        softwareUpdateAction = new InstallWizardAction();
		
		// Add
		addAction = BoxCloudActionFactory.ADD.create(window);
        // Registering hands the action to the advisor, which disposes it with the window and
        // enables its key binding.
        register(addAction);
        
		// View
		viewAction = BoxCloudActionFactory.VIEW.create(window);
        register(viewAction);
        
		// Profile
		profileAction = BoxCloudActionFactory.PROFILE.create(window);
		register(profileAction);
	}

	/**
	 * Builds the system tray menu. The order of adds is the menu order, and the separators split
	 * it into open, update, help and quit groups.
	 */
	protected void fillTrayItem(IMenuManager trayItem) {
		trayItem.add(openBoxCloudAction);
		trayItem.add(new Separator());
        trayItem.add(softwareUpdateAction);
		trayItem.add(new Separator());
        trayItem.add(reportBugAction);
		trayItem.add(connectionTestAction);
		trayItem.add(aboutAction);
        trayItem.add(new Separator());
		trayItem.add(quitAction);		
	}
	
	/* (non-JavaDoc)
	 * Action used to open the user's dashboard page in the page viewer.
	 */
    private Action showBoxCloudAction(IWorkbenchWindow window)
    {
        Action openBoxCloudAction = new org.eclipse.jface.action.Action() 
        {
        	@Override
			public void run() 
        	{
        		P2WebServer ws = (P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver");
        		String contextPath = null; 
        		contextPath = "/contact/" + SettingsManager.getInstance().getHostId() + "/" + "dashboard";
        				
        		PageViewer.getInstance().createScreen("http://localhost:" + ws.getPort() + contextPath, BoxCloudResource.getText("Contacts.sharedFiles"));        		
            }
        };
        openBoxCloudAction.setText("Open BoxCloud...");
        
        return openBoxCloudAction;
    }
   
}
