/*
 * Shows a dialog whose whole content area is an embedded SWT browser opened on the about page
 * served by the local P2WebServer, on whatever port that service reports. createDialogArea builds
 * the browser, createButtonsForButtonBar adds a single OK button, and getInitialSize and
 * getInitialLocation together place a 500 by 300 window centred on the display. The title comes
 * from a resource-bundle key set in configureShell.
 */
package com.torsanex.boxcloud.dialogs;

import com.torsanex.boxcloud.resource.BoxCloudResource;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2webserver.P2WebServer;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BoxCloudAboutDialog extends Dialog {

	public BoxCloudAboutDialog(Shell parentShell) {
		super(parentShell);
		// Replaces the inherited dialog style, so the window can be resized, minimised and
		// maximised and has a title bar and close box.
		setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.TITLE);
	}
	
	@Override
    protected Control createDialogArea(Composite parent) {
		// Create the dialog.
		Composite compDialogArea = (Composite) 
			super.createDialogArea(parent);
		
		// FillLayout makes the browser, the only child, cover the whole area and follow it when
		// the window is resized.
		compDialogArea.setLayout(new FillLayout());
		
		Browser browser = new Browser(compDialogArea, SWT.NONE);
		
		// The web server is looked up by service id in the shared repository; the cast assumes the
		// registered object is a P2WebServer.
		P2WebServer ws = (P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver");
		String contextPath = "/boxcloud/about";
		String url = "http://localhost:" + ws.getPort() + contextPath;
		browser.setUrl(url);

		return compDialogArea;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Create OK button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
			true);
		// The OK button was just created as the default, so focus goes to it; pressing it closes
		// the dialog through the inherited OK handling.
		parent.getShell().getDefaultButton().setFocus();
	}

	protected Point getInitialSize() {
		return new Point(500, 300);
	}
	
	@Override
    protected Point getInitialLocation(Point initialSize) {
		Display display = Display.getCurrent();
		Rectangle dbounds = display.getBounds();
		// With display bounds 0,0,1920x1080 and the 500x300 size, x is (1920-500)/2 = 710 and y is
		// (1080-300)/2 = 390.
		int x = dbounds.x + ((dbounds.width - initialSize.x) / 2);
		int y = dbounds.y + ((dbounds.height - initialSize.y) / 2);
		return new Point(x, y);
	}
	
	@Override
    protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Set Dialog Title
		newShell.setText(BoxCloudResource.getText("BoxCloud.about.dialog.title"));
	}
}
