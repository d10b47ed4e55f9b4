/*
 * Action that shows the help page in the PageViewer screen, under the localized help title.
 */
package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.contacts.ui.dialogs.PageViewer;
import com.torsanex.boxcloud.resource.BoxCloudResource;

import org.cloudstack.core.util.SettingsManager;
import org.eclipse.jface.action.Action;

public class BoxCloudHelpAction extends Action
{
    private static final String ACTION_ID = "com.torsanex.boxcloud.help";

    public BoxCloudHelpAction()
    {
        setId(ACTION_ID);
        setText(BoxCloudResource.getText("BoxCloud.help.dialog.title"));
    }

    @Override
    public void run()
    {
        String contextPath = "/help/help";
        // The URL is the settings UID with "/help/help" appended, so a UID of "abc" gives
        // "abc/help/help"; no scheme or host is added here.
        String url = SettingsManager.getInstance().getUID() + contextPath;
        PageViewer.getInstance().createScreen(url, BoxCloudResource.getText("BoxCloud.help.dialog.title"));

    }

}
