/*
 * Builds a resizable dialog in which the user types a free-text bug report under a wrapped
 * explanatory label and sends it with a Send Report button. createDialogArea creates the label and
 * the multi-line text field and keeps the field in txtBugReport. JFace builds the buttons after
 * the dialog area, so createButtonsForButtonBar can hand that field and the shell to a
 * SendBugListener, which does the sending. Size and placement follow the other dialogs: 500 by
 * 300, centred on the display.
 */
package com.torsanex.boxcloud.dialogs;

import com.torsanex.boxcloud.resource.BoxCloudResource;
import com.torsanex.boxcloud.ui.actions.SendBugListener;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ReportBugDialog extends Dialog {

	private static final String DIALOG_TITLE = "Report Bug";
	/**
	 * Custom button id used with createButton and getButton; it has to differ from the Cancel id
	 * in the same bar, or getButton would return the wrong button.
	 */
	private static final int SEND_ID = 4;
	private static final String LABEL_SEND = "Send Report";
	
	/**
	 * Assigned in createDialogArea and passed to the send listener; it stays null until the dialog
	 * area has been built.
	 */
	private Text txtBugReport;

	public ReportBugDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.TITLE);
	}
	
	@Override
    protected Control createDialogArea(Composite parent) {
		// Create the dialog.
		Composite compDialogArea = (Composite) 
			super.createDialogArea(parent);

		FormLayout layout = new FormLayout();
		layout.marginHeight = 4;
		layout.marginWidth = 8;
		compDialogArea.setLayout(layout);
		// FILL_BOTH lets the area grow in both directions inside the parent's grid when the window
		// is resized.
		compDialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lblBugReport = new Label(compDialogArea, SWT.WRAP);
		lblBugReport.setText(BoxCloudResource.getText("BoxCloud.report.bug"));
		FormData formData = new FormData();
		// The label spans the full width from the top edge, and SWT.WRAP lets long text break onto
		// several lines within that width.
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(100,0);
		formData.top = new FormAttachment(0,0);
		lblBugReport.setLayoutData(formData);

		txtBugReport = new Text(compDialogArea, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		formData = new FormData();
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(100,0);
		// The text field starts 12 pixels below the label and stretches to both sides and the
		// bottom, taking all the height the label leaves.
		formData.top = new FormAttachment(lblBugReport,12);
		formData.bottom = new FormAttachment(100,0);
		txtBugReport.setLayoutData(formData);
		
		return compDialogArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Dialog.buttonPressed only handles the OK and Cancel ids, so pressing Send does nothing
		// beyond the listener added below.
		createButton(parent, SEND_ID, LABEL_SEND, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// The listener gets the text widget itself, not its contents, so it reads whatever has
		// been typed when Send is pressed.
		getButton(SEND_ID).addListener(SWT.Selection, new SendBugListener(txtBugReport, parent.getShell()));
	}

	protected Point getInitialSize() {
		return new Point(500, 300);
	}
	
	@Override
    protected Point getInitialLocation(Point initialSize) {
		Display display = Display.getCurrent();
		Rectangle dbounds = display.getBounds();
		// Centres the window on the whole display; for a 1280x800 display this gives x = 390 and y
		// = 250.
		int x = dbounds.x + ((dbounds.width - initialSize.x) / 2);
		int y = dbounds.y + ((dbounds.height - initialSize.y) / 2);
		return new Point(x, y);
	}
	
	@Override
    protected void configureShell(Shell newShell) {
		// The title is the fixed DIALOG_TITLE constant rather than a resource-bundle text.
		super.configureShell(newShell);
		// Set Dialog Title
		newShell.setText(DIALOG_TITLE);
	}
}
