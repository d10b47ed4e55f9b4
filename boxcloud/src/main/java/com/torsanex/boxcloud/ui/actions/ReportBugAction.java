/*
 * Menu action that opens the bug report dialog over the window it was given at construction.
 */
package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.dialogs.ReportBugDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens a dialog box for the user to report a bug.
 * 
 */
public class ReportBugAction extends Action
{

    private static final String ACTION_ID = "com.torsanex.boxcloud.reportBug";
    /**
     * The ampersand makes B the menu mnemonic.
     */
    private static final String ITEM_TEXT = "Report a &Bug";
    private IWorkbenchWindow workbenchWindow;

    public ReportBugAction(IWorkbenchWindow workbenchWindow)
    {
        setId(ACTION_ID);
        setText(ITEM_TEXT);
        // The stored window supplies the dialog's parent shell every time run is called.
        this.workbenchWindow = workbenchWindow;
    }

    @Override
    public void run()
    {
        ReportBugDialog reportBugDialog = new ReportBugDialog(workbenchWindow.getShell());
        reportBugDialog.create();
        reportBugDialog.open();
    }

}
