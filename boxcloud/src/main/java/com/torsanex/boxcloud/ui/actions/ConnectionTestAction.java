/*
 * Menu action with a fixed id and a localized label that opens the connection test dialog,
 * parented on the shell of whichever workbench window is active when it runs.
 */
package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.dialogs.ConnectionTestDialog;
import com.torsanex.boxcloud.resource.BoxCloudResource;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action that opens the connection test dialog.
 * 
 */
public class ConnectionTestAction extends Action
{
    private static final String ACTION_ID = "com.torsanex.boxcloud.connectionTest";

    public ConnectionTestAction()
    {
        setId(ACTION_ID);
        setText(BoxCloudResource.getText("BoxCloud.connectionTest.dialog.title"));
    }

    @Override
    public void run()
    {
        // The window is looked up at run time, so the dialog attaches to the window that is
        // current when the action fires.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        ConnectionTestDialog test = new ConnectionTestDialog(window.getShell());
        test.create();
        test.open();
    }

}
