/*
 * A workbench presentation factory that gives editor stacks, view stacks and standalone views the
 * same NativeStackPresentation, and builds the status line from the workbench's status line
 * manager. The workbench calls these methods as it creates each part stack, so each of the three
 * stack kinds looks the same.
 */
package com.torsanex.boxcloud.ui.presentation;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.presentations.IStackPresentationSite;
import org.eclipse.ui.presentations.StackPresentation;
import org.eclipse.ui.presentations.WorkbenchPresentationFactory;

public class BoxCloudPresentationFactory extends WorkbenchPresentationFactory {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.presentations.UIFactory#createEditorPresentation(org.eclipse.swt.widgets.Composite, org.eclipse.ui.presentations.IStackPresentationSite)
	 */
	@Override
	public StackPresentation createEditorPresentation(Composite parent,
			IStackPresentationSite site) {
		return new NativeStackPresentation(parent, site);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.presentations.UIFactory#createViewPresentation(org.eclipse.swt.widgets.Composite, org.eclipse.ui.presentations.IStackPresentationSite)
	 */
	@Override
	public StackPresentation createViewPresentation(Composite parent,
			IStackPresentationSite site) {
		return new NativeStackPresentation(parent, site);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.presentations.UIFactory#createStandaloneViewPresentation(org.eclipse.swt.widgets.Composite, org.eclipse.ui.presentations.IStackPresentationSite, boolean)
	 */
	@Override
	public StackPresentation createStandaloneViewPresentation(Composite parent,
			IStackPresentationSite site, boolean showTitle) {
		// showTitle is not passed on, so standalone views are presented exactly like ordinary view
		// stacks.
		return new NativeStackPresentation(parent, site);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.presentations.UIFactory#createStatusLineControl(org.eclipse.jface.action.IStatusLineManager, org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Control createStatusLineControl(IStatusLineManager statusLine,
			Composite parent) {
		// The cast requires the given manager to be a StatusLineManager; any other
		// IStatusLineManager implementation ends in a ClassCastException before a control is
		// built.
		return ((StatusLineManager)statusLine).createControl(parent, SWT.NONE);
	}

}
