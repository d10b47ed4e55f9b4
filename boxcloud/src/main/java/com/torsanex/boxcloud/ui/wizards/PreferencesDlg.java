/*
 * A modal dialog with one tab for HTTP proxy settings. createContentArea fills four text fields
 * from the current JVM system properties, and okPressed writes each non-empty field back with
 * System.setProperty; nothing here writes them to disk, so they last for this process only. The
 * shell is centred twice: once in configureShell, then again through getInitialLocation once JFace
 * knows the size. Focus and modify listeners move the default button, so Enter in the address
 * field does not save, while typing a login or password makes Save the default again.
 */
package com.torsanex.boxcloud.ui.wizards;

import com.torsanex.boxcloud.resource.BoxCloudResource;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PreferencesDlg extends Dialog {
	
	/**
	 * These are the keys of the system properties the fields read and write; http.proxyHost and
	 * http.proxyPort are the standard Java networking properties for an HTTP proxy.
	 */
	private final static String HTTP_PROXY_PASSWORD = "http.proxyPassword";
	
	private final static String HTTP_PROXY_USER = "http.proxyUser";
	
	private final static String HTTP_PROXY_PORT = "http.proxyPort";
	
	private final static String HTTP_PROXY_HOST = "http.proxyHost";
	
	private final static String PROXY_SETTINGS = "Proxy Settings";
	
	/**
	 * Kept as a field so the login and password listeners can make Save the default button again.
	 */
	private Button okButton;
	private Button cancelButton;
	
	// Дополнительные настройки соединения
	private Text address;
	private Text password;
	private Text login;
	private Text port;
	
	public PreferencesDlg(Shell parentShell) {
		super(parentShell);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {		
		super.configureShell(shell);
		Display display = shell.getDisplay();
		Rectangle dbounds = display.getBounds();
		Rectangle ibounds = shell.getBounds();
		// Centres on the whole display, not on the parent. With a 1920x1080 display at 0,0 and a
		// 400x300 shell, x = (1920-400)/2 = 760 and y = (1080-300)/2 = 390.
		shell.setBounds(dbounds.x
				+ (dbounds.width - ibounds.width) / 2, dbounds.y
				+ (dbounds.height - ibounds.height) / 2, ibounds.width,
				ibounds.height);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialLocation(org.eclipse.swt.graphics.Point)
	 */
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = getShell();
		Display display = shell.getDisplay();
		Rectangle dbounds = display.getBounds();
		// The same centring, but with the size JFace computed, so this is where the shell is
		// placed when it opens.
		return new Point(dbounds.x + (dbounds.width - initialSize.x) / 2,
				dbounds.y + (dbounds.height - initialSize.y) / 2);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#open()
	 */
	public int open() {
		return super.open();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {		

		// super returns a composite with a GridLayout, and createLayout replaces it with a
		// FormLayout, so children added here must use FormData rather than GridData.
		Composite composite = (Composite) super.createDialogArea(parent);
		
		createLayout(composite);
		createContentArea(composite);
		
		return composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		
		// Cancel
		cancelButton = 
			createButton(parent,
				IDialogConstants.CANCEL_ID, BoxCloudResource.getText("Boxcloud.label.cancel"),
				false);
		// Cancel is created before Save, so it comes first in the button bar. Neither button is
		// made the default here, which leaves that choice to the listeners.
		cancelButton.setFont(JFaceResources.getDialogFont());
		// This replaces the layout data that createButton assigned.
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		cancelButton.setLayoutData(gridData);		
		
		// Save
		okButton = 
			createButton(parent,
				IDialogConstants.OK_ID, BoxCloudResource.getText("Boxcloud.label.save"),
				false);
		okButton.setFont(JFaceResources.getDialogFont());
		gridData = new GridData(GridData.FILL_VERTICAL);
		okButton.setLayoutData(gridData);		
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#setShellStyle(int)
	 */
	protected void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		
		// Дополнительные настройки соединения
		if(!address.getText().equals("")){
			// Empty fields are skipped, so clearing a field leaves any earlier value of that
			// property in place; this dialog cannot remove a proxy setting. The port is stored as
			// the typed text.
			System.setProperty(HTTP_PROXY_HOST, address.getText());
		}
		
		if(!port.getText().equals("")){
			System.setProperty(HTTP_PROXY_PORT, port.getText());
		}
		
		if(!login.getText().equals("")){
			System.setProperty(HTTP_PROXY_USER, login.getText());
		}
		
		if(!password.getText().equals("")){
			System.setProperty(HTTP_PROXY_PASSWORD, password.getText());
		}
		
		close();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	protected void cancelPressed() {
		close();
	}
	
	// External control creation
	
	protected void createLayout(Composite composite) {
		// Leaves a 20-pixel margin around the tab folder inside the dialog area.
		FormLayout layout = new FormLayout();
		layout.marginHeight = 20;
		layout.marginWidth = 20;
		composite.setLayout(layout);		
	}
	
	protected void createContentArea(Composite parent) {
		
		// A single tab holds the proxy composite, and it is selected at the end so its content
		// shows when the dialog opens.
		CTabFolder folder = new CTabFolder(parent, SWT.BORDER | SWT.TOP);
		
		Composite composite = new Composite(folder, SWT.NULL);
		
		FormLayout layout = new FormLayout();
		layout.marginHeight = 20;
		layout.marginWidth = 12;
		composite.setLayout(layout);		
		
		// Proxy

		Group group = new Group(composite, SWT.NULL);
		group.setText(PROXY_SETTINGS);
		FormData formData = new FormData();
		// The group spans the full width of the tab composite, starting at its top-left corner.
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 0);		
		formData.right = new FormAttachment(100, 0);
		group.setLayoutData(formData);		
		
		layout = new FormLayout();
		layout.marginHeight = 20;
		layout.marginWidth = 20;
		group.setLayout(layout);
		
		// Адрес сервера
		Label l_adr = new Label(group, SWT.LEFT);
		l_adr.setText(BoxCloudResource.getText("Boxcloud.label.Address"));
		l_adr.setFont(JFaceResources.getDialogFont());
		formData = new FormData();
		formData.top = new FormAttachment(0, 0); 
		formData.left = new FormAttachment(0, 0);		
		formData.width = 100;
		l_adr.setLayoutData(formData);		
		
		address = new Text(group, SWT.BORDER);
		address.setFont(JFaceResources.getDialogFont());
		// Each field starts with the current property value, or empty when it is unset, so
		// reopening the dialog shows what an earlier Save set in this process.
		address.setText(System.getProperty(HTTP_PROXY_HOST, ""));
		formData = new FormData();		
		// The address field sits under its label with a fixed width of 200 pixels, and the port
		// column is attached to its right edge.
		formData.top = new FormAttachment(l_adr, 0);
		formData.left = new FormAttachment(l_adr, 0, SWT.LEFT);
		formData.width = 200;
		address.setLayoutData(formData);
		address.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Clearing the default button stops Enter in the address field from saving.
				// Neither address nor port restores it; only typing in login or password does.
				getShell().setDefaultButton(null);
			}
		});
		
		// Порт
		Label l_port = new Label(group, SWT.LEFT);
		l_port.setText(BoxCloudResource.getText("Boxcloud.preferences.port"));
		l_port.setFont(JFaceResources.getDialogFont());
		formData = new FormData();		
		// The port label starts 10 pixels to the right of the address field and lines up with the
		// address label's top, which forms the second column.
		formData.left = new FormAttachment(address, 10);		
		formData.right = new FormAttachment(100, 0);
		formData.top = new FormAttachment(l_adr, 0, SWT.TOP);
		l_port.setLayoutData(formData);		
		
		port = new Text(group, SWT.BORDER);
		port.setFont(JFaceResources.getDialogFont());
		port.setText(System.getProperty(HTTP_PROXY_PORT, ""));
		formData = new FormData();		
		formData.top = new FormAttachment(l_port, 0);
		formData.left = new FormAttachment(l_port, 0, SWT.LEFT);
		formData.right = new FormAttachment(100, 0);
		formData.width = 100;
		port.setLayoutData(formData);
		
		// Логин
		Label l_login = new Label(group, SWT.LEFT);
		l_login.setText(BoxCloudResource.getText("Boxcloud.label.login"));		
		l_login.setFont(JFaceResources.getDialogFont());
		formData = new FormData();
		formData.left = new FormAttachment(l_adr, 0, SWT.LEFT);
		formData.right = new FormAttachment(l_adr, 0, SWT.RIGHT);
		// The login row starts 4 pixels below the address field, and its field runs from the
		// address field's left edge to the group's right edge.
		formData.top = new FormAttachment(address, 4);
		l_login.setLayoutData(formData);
		
		login = new Text(group, SWT.BORDER);
		login.setFont(JFaceResources.getDialogFont());
		login.setText(System.getProperty(HTTP_PROXY_USER, ""));
		formData = new FormData();
		formData.top = new FormAttachment(l_login, 0);
		formData.left = new FormAttachment(address, 0, SWT.LEFT);
		formData.right = new FormAttachment(100, 0);
		login.setLayoutData(formData);
		login.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Any edit makes Save the default again, so Enter then saves.
				getShell().setDefaultButton(okButton);
			}			
		});
		
		// Пароль
		Label l_password = new Label(group, SWT.LEFT);
		l_password.setText(BoxCloudResource.getText("Boxcloud.label.password"));
		l_password.setFont(JFaceResources.getDialogFont());
		formData = new FormData();
		formData.left = new FormAttachment(l_login, 0, SWT.LEFT);
		formData.right = new FormAttachment(l_login, 0, SWT.RIGHT);
		formData.top = new FormAttachment(login, 4);
		l_password.setLayoutData(formData);
		
		password = new Text(group, SWT.BORDER);
		password.setFont(JFaceResources.getDialogFont());
		// The echo char masks the typed characters, and the value loaded from the system property
		// is masked the same way.
		password.setEchoChar('*');
		password.setText(System.getProperty(HTTP_PROXY_PASSWORD, ""));
		formData = new FormData();
		formData.top = new FormAttachment(l_password, 0);
		formData.left = new FormAttachment(login, 0, SWT.LEFT);
		formData.right = new FormAttachment(100, 0);
		password.setLayoutData(formData);
		password.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				getShell().setDefaultButton(okButton);
			}			
		});
		
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(BoxCloudResource.getText("Boxcloud.label.conn"));		
		// CTabItem requires the control's parent to be the folder, which is why composite was
		// created with folder as its parent.
		item.setControl(composite);
		
		folder.setSelection(item);
	}
}
