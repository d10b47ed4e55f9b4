package com.torsanex.boxcloud.contacts.ui.dialogs;

import com.torsanex.boxcloud.webswt.controllers.WebSWTBridge;
import com.torsanex.boxcloud.webswt.event.WebSWTBridgeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Shows a page of the local web server in a window of its own. The page gets the window's id as
 * the parameter shellID; a GET of /webswt/webSWTBridge?shellID=id closes the window.
 */
public class PageViewer {

	/** Set by the sign-in page once the user has signed in. */
	public static volatile boolean isSignInFinished = false;

	/** Set once the services that pages use have been started. */
	public static volatile boolean isReadyToLoadPage = false;

	private static PageViewer instance;
	private static int shells = 0;

	public static synchronized PageViewer getInstance() {
		if (instance == null) {
			instance = new PageViewer();
		}
		return instance;
	}

	/**
	 * Opens url in a new window titled title and returns when the window is closed (or the program
	 * quits). Called on the display thread.
	 */
	public void createScreen(final String url, final String title) {
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(title);
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		final String id;
		synchronized (PageViewer.class) {
			id = "shell" + (++shells);
		}
		WebSWTBridgeListener closer = new WebSWTBridgeListener() {
			public String getShellID() {
				return id;
			}

			public void closeShell() {
				display.asyncExec(new Runnable() {
					public void run() {
						if (!shell.isDisposed()) {
							shell.close();
						}
					}
				});
			}
		};
		WebSWTBridge.addWebSWTCloseListener(closer);
		Browser browser = new Browser(shell, SWT.NONE);
		browser.setUrl(url + (url.indexOf('?') < 0 ? "?" : "&") + WebSWTBridge.SHELL_ID + "=" + id);
		shell.open();
		boolean inWorkbench = PlatformUI.isWorkbenchRunning();
		while (!shell.isDisposed()) {
			if (inWorkbench && (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().isClosing())) {
				// quit from this window's loop: the workbench's own loop has to end
				shell.dispose();
				break;
			}
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		WebSWTBridge.removeWebSWTCloseListener(closer);
	}
}
