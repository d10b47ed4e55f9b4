/*
 * Menu action with a fixed id and a localized label that opens the About dialog, parented on the
 * shell of whichever workbench window is active.
 */
package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.dialogs.BoxCloudAboutDialog;
import com.torsanex.boxcloud.resource.BoxCloudResource;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a dialog displaying information about the BoxCloud Software.
 * 
 */
public class BoxCloudAboutAction extends Action
{
    private static final String ACTION_ID = "com.torsanex.boxcloud.about";

    public BoxCloudAboutAction()
    {
        setId(ACTION_ID);
        setText(BoxCloudResource.getText("BoxCloud.about.dialog.title"));
    }

    @Override
    public void run()
    {
        // The active window is resolved each time run is called, not fixed when the action is
        // constructed.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        BoxCloudAboutDialog about = new BoxCloudAboutDialog(window.getShell());
        about.create();
        about.open();

    }

}
