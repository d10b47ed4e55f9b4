/*
 * Supplies four retargetable toolbar and menu actions: add, share, view and profile. Each create
 * method rejects a null window, builds a LabelRetargetAction with matching label and tooltip, and
 * registers it as a part listener so it follows the active part. It then gives the action a
 * command id under com.torsanex.boxcloud.ui and an icon from that plug-in. The four blocks differ
 * only in id, text, command id and icon file.
 */
package com.torsanex.boxcloud.ui.actions;

import com.torsanex.boxcloud.ui.Activator;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.LabelRetargetAction;

/**
 * Subclassed only by the anonymous constants below, each of which implements create.
 */
public abstract class BoxCloudActionFactory extends ActionFactory
{

    /**
     * The id passed here is what getId returns, and it becomes the retarget action's id for part
     * handlers to target.
     */
    protected BoxCloudActionFactory(String actionId)
    {
        super(actionId);
    }

    /**
     * Id "add"; its definition id com.torsanex.boxcloud.ui.add ties it to a command for key
     * bindings, and the icon is icons/add.gif.
     */
    public static final BoxCloudActionFactory ADD = new BoxCloudActionFactory("add")
    {
        public IWorkbenchAction create(IWorkbenchWindow window)
        {
            if (window == null)
            {
                throw new IllegalArgumentException();
            }
            LabelRetargetAction action = new LabelRetargetAction(getId(), "Add");
            action.setToolTipText("Add");
            // As a part listener, the retarget action tracks part activation and uses the handler
            // the active part registers for this id.
            window.getPartService().addPartListener(action);
            action.setActionDefinitionId("com.torsanex.boxcloud.ui.add");
            action.setImageDescriptor(Activator.imageDescriptorFromPlugin("com.torsanex.boxcloud.ui", "icons/add.gif"));
            return action;
        }
    };

    /**
     * Same construction as ADD, with id "share", label "Share", command
     * com.torsanex.boxcloud.ui.share and icons/share.gif.
     */
    public static final BoxCloudActionFactory SHARE = new BoxCloudActionFactory("share")
    {
        public IWorkbenchAction create(IWorkbenchWindow window)
        {
            if (window == null)
            {
                throw new IllegalArgumentException();
            }
            LabelRetargetAction action = new LabelRetargetAction(getId(), "Share");
            action.setToolTipText("Share");
            window.getPartService().addPartListener(action);
            action.setActionDefinitionId("com.torsanex.boxcloud.ui.share");
            action.setImageDescriptor(Activator.imageDescriptorFromPlugin("com.torsanex.boxcloud.ui", "icons/share.gif"));
            return action;
        }
    };

    /**
     * Same construction as ADD, with id "view", label "View", command
     * com.torsanex.boxcloud.ui.view and icons/view.gif.
     */
    public static final BoxCloudActionFactory VIEW = new BoxCloudActionFactory("view")
    {
        public IWorkbenchAction create(IWorkbenchWindow window)
        {
            if (window == null)
            {
                throw new IllegalArgumentException();
            }
            LabelRetargetAction action = new LabelRetargetAction(getId(), "View");
            action.setToolTipText("View");
            window.getPartService().addPartListener(action);
            action.setActionDefinitionId("com.torsanex.boxcloud.ui.view");
            action.setImageDescriptor(Activator.imageDescriptorFromPlugin("com.torsanex.boxcloud.ui", "icons/view.gif"));
            return action;
        }
    };

    /**
     * Same construction as ADD, with id "profile", label "Profile", command
     * com.torsanex.boxcloud.ui.profile and icons/profile.gif.
     */
    public static final BoxCloudActionFactory PROFILE = new BoxCloudActionFactory("profile")
    {
        public IWorkbenchAction create(IWorkbenchWindow window)
        {
            if (window == null)
            {
                throw new IllegalArgumentException();
            }
            LabelRetargetAction action = new LabelRetargetAction(getId(), "Profile");
            action.setToolTipText("Profile");
            window.getPartService().addPartListener(action);
            action.setActionDefinitionId("com.torsanex.boxcloud.ui.profile");
            action.setImageDescriptor(Activator.imageDescriptorFromPlugin("com.torsanex.boxcloud.ui", "icons/profile.gif"));
            return action;
        }
    };

}
