/*
 * Opens the workbench preference dialog with all pages, after setting a Tahoma 8 font on its
 * buttons and its page tree. The font is created in the constructor and is owned by the action
 * until dispose.
 */
package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.resource.BoxCloudResource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class BoxCloudPreferencesAction extends Action implements IWorkbenchAction
{
    /**
     * Reuses the workbench's own preferences command id as the action definition id.
     */
    private static final String ACTION_ID = "org.eclipse.ui.window.preferences";
    /**
     * The accelerator is Ctrl+Shift+P.
     */
    private static final int ACCELERATOR = SWT.CTRL | SWT.SHIFT | 'P';
    private IWorkbenchWindow workbenchWindow;
    private Font font;

    /**
     * Binds to the active workbench window; if there is none, the other constructor throws
     * IllegalArgumentException.
     */
    public BoxCloudPreferencesAction()
    {
        this(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }

    public BoxCloudPreferencesAction(IWorkbenchWindow window)
    {
        if (window == null)
        {
            throw new IllegalArgumentException();
        }
        workbenchWindow = window;
        // Display.getCurrent is non-null only on the UI thread, so the action must be constructed
        // there.
        font = new Font(Display.getCurrent(), "Tahoma", 8, SWT.NORMAL);
        setText(BoxCloudResource.getText("Boxcloud.preferences.fileMenu.text"));
        setActionDefinitionId(ACTION_ID);
        setAccelerator(ACCELERATOR);
    }

    public void run()
    {
        if (workbenchWindow == null)
        {
            return;
        }

        PreferenceDialog preferenceDialog = PreferencesUtil.createPreferenceDialogOn(workbenchWindow.getShell(), null,
                null, null);

        // Expects the button bar's first child to be a composite whose children are the dialog
        // buttons.
        setFontToButtons((Composite) preferenceDialog.buttonBar);
        // The tree is searched for before open, because createPreferenceDialogOn already builds
        // the dialog's controls.
        Tree preferenceTree = findPrefTree(preferenceDialog.getShell());
        preferenceTree.setFont(font);
        preferenceDialog.open();
    }

    @Override
    public void dispose()
    {
        // After dispose, run returns early because the window is null.
        workbenchWindow = null;
        font.dispose();
    }

    private void setFontToButtons(Composite buttonBar)
    {
        Control[] buttons = ((Composite) buttonBar.getChildren()[0]).getChildren();
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setFont(font);
        }

    }

    /**
     * Depth-first search that returns the first Tree found; the loop stops as soon as any subtree
     * yields one, and the method returns null if there is none.
     */
    private Tree findPrefTree(Composite control)
    {
        Control[] children = control.getChildren();
        Tree tree = null;
        for (int i = 0; i < children.length; i++)
        {
            Control child = children[i];
            if (child instanceof Tree)
                return (Tree) child;
            if (child instanceof Composite)
            {
                tree = findPrefTree((Composite) child);
            }
            if (tree != null)
                break;
        }
        return tree;
    }
}
