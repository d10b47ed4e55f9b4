/*
 * Opens the main window only after sign-in through a page served by the local web server
 * completes, then looks up the P2P, pubsub, sync, presence, repository and job-persistence
 * services before the window appears. After opening, the window is hidden unless -showBuddyList is
 * on the command line, and a system tray item is added whose icon follows the presence manager's
 * connection state and whose popup menu the action bar advisor fills. createActionBarAdvisor must
 * run before postWindowOpen, because the tray menu uses the advisor it stores. Closing the shell
 * only hides it, and dispose releases the listener, images and tray item that postWindowOpen
 * created.
 */
package com.torsanex.boxcloud.ui;

import com.torsanex.boxcloud.contacts.ui.dialogs.PageViewer;
import com.torsanex.boxcloud.feeds.RSSFeedProvider;
import com.torsanex.boxcloud.presence.PresenceManager;
import com.torsanex.boxcloud.resource.BoxCloudResource;
import com.torsanex.boxcloud.ui.actions.P2PSignInAction;
import com.torsanex.boxcloud.ui.actions.SoftwareUpdateAction;
import com.torsanex.metarepository.RepositoryManager;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.ConnectionListener;
import org.cloudstack.p2p.ConnectionState;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.p2p.xmpp.pubsub.PubSubService;
import org.cloudstack.p2webserver.P2WebServer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the workbench window, starts the required services and sets up
 * the system tray item with its popup menu.
 * 
 */
public class BoxCloudWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
    /**
     * Subdirectory under the settings root dir that getRepositoryDir creates and hands to the
     * repository manager.
     */
    private static final String META_REPOS = "repository";
    private static Log log = LogFactory.getLog(BoxCloudWorkbenchWindowAdvisor.class);
    private static final String BOX_CLOUD = "BoxCloud";
    /**
     * Stays null when the display has no system tray; dispose and the listener and menu setup
     * depend on that.
     */
    private TrayItem trayItem;
    /**
     * Set in createActionBarAdvisor and dereferenced in hookPopupMenu to fill the tray menu.
     */
    private BoxCloudActionBarAdvisor actionBarAdvisor;
    private Image onlineImage;
    private Image offlineImage;
    /**
     * Kept in a field so dispose can unregister the same instance from the presence manager.
     */
    private ConnectionListener cl;
    private P2PServiceIF p2pNetwork;
    private PresenceManager presenceManager;

    public BoxCloudWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer windowConfigurer)
    {
        super(windowConfigurer);
        windowConfigurer.setShowCoolBar(true);
        windowConfigurer.setShowStatusLine(true);
        windowConfigurer.setShowProgressIndicator(true);
    }

    @Override
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
    {
        actionBarAdvisor = new BoxCloudActionBarAdvisor(configurer);
        return actionBarAdvisor;
    }

    @Override
    public void preWindowOpen()
    {
        ServiceRepository sr = ServiceRepository.getInstance();
        P2WebServer p2webserver = (P2WebServer) sr.getService("org.cloudstack.p2webserver");
        PageViewer.getInstance().createScreen("http://localhost:" + p2webserver.getPort() + "/authenticate/signin",
                BoxCloudResource.getText("BoxCloud.dialog.title"));
        // Polls the static sign-in flag every 500 ms; an interrupt is swallowed and the wait
        // simply continues until the flag is set.
        while (!PageViewer.isSignInFinished)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {

            }
        }
        // Set only after sign-in finishes, so PageViewer may now load other pages.
        PageViewer.isReadyToLoadPage = true;
        // start the JXTA listener
        p2webserver.startJXTAListener();
        // start p2pnetwork
        p2pNetwork = (P2PServiceIF) sr.getService("org.cloudstack.p2p");
        // Channels are loaded before sign-in; P2PSignInAction only schedules a background job, so
        // this method carries on without waiting for the sign-in to finish.
        p2pNetwork.loadChannels();
        new P2PSignInAction().run();

        // start pubsub
        PubSubService pubsub = (PubSubService) sr.getService("org.cloudstack.pubsub");
        pubsub.setFeedProvider(new RSSFeedProvider());

        // start sync
        sr.getService("com.torsanex.boxcloud.sync");
        sr.getService("com.torsanex.boxcloud.presence");

        // start Repository Manager
        RepositoryManager manager = (RepositoryManager) sr.getService("com.torsanex.metarepository");
        // The directory is set before the derived types are registered.
        manager.setRepositoryDir(getRepositoryDir());

        // Each type name maps to a file-name pattern ending in the size from its name: 32, 72 or
        // 500, followed by .jpg.
        manager.registerType("thumb32", "%n_%e_32.jpg");
        manager.registerType("thumb72", "%n_%e_72.jpg");
        manager.registerType("preview500", "%n_%e_500.jpg");

        // Jobs Manager Init
        sr.getService("org.cloudstack.jobs.persistence");

        // A 0x0 size keeps the window out of sight while it opens; postWindowOpen gives it a real
        // size only for the buddy list.
        getWindowConfigurer().setInitialSize(new Point(0, 0));
    }

    @Override
    public void postWindowOpen()
    {
        final IWorkbenchWindow window = getWindowConfigurer().getWindow();
        // The workbench opens the shell after this method unless its model element is hidden.
        window.getService(MWindow.class).setVisible(false);
        // Arguments are compared case-insensitively, and the loop stops at the first match after
        // sizing the shell to 320x480 and showing it.
        for (int i = 0, l = Platform.getCommandLineArgs().length; i < l; i++)
        {
            if (Platform.getCommandLineArgs()[i].equalsIgnoreCase("-showBuddyList"))
            {
                // the 0x0 initial size of preWindowOpen would keep it out of sight
                window.getShell().setSize(320, 480);
                window.getService(MWindow.class).setVisible(true);
                break;
            }
        }
        // Returns null on platforms without a system tray, in which case neither the connection
        // listener nor the popup menu is set up.
        trayItem = initTaskItem(window);
        if (trayItem != null)
        {
            hookupConnectionStatusListener(window);
            hookPopupMenu(window);
        }
        // Eclipse update check
        if (SettingsManager.getInstance().getAutoUpdate().equals("true"))
        {
            // Runs only when the auto-update setting equals the string "true" exactly, which is
            // case-sensitive, and uses the window's shell as the parent.
            new SoftwareUpdateAction(window.getShell()).run();
        }
    }

    /**
     * Get the repository Direcotry from SettingsManager.
     * <p>
     * Also check if exists this directory.
     * 
     * @return String
     * */
    private String getRepositoryDir()
    {
        // The path is rootDir/repository; mkdir creates only this last level, and a failure is
        // logged while the path is still returned.
        File thumbDir = new File(SettingsManager.getInstance().getRootDir(), META_REPOS);
        if (!thumbDir.exists() && !thumbDir.mkdir())
        {
            log.error("Unable to create thumbnail directory at " + thumbDir.getAbsolutePath());
        }
        // A trailing separator is appended, so a root of /home/u/.boxcloud yields
        // /home/u/.boxcloud/repository/.
        return thumbDir.getAbsolutePath() + File.separator;
    }

    /**
     * Returns null when the display has no tray; otherwise creates both status images, owned here
     * until dispose, and starts with the offline icon.
     */
    private TrayItem initTaskItem(IWorkbenchWindow window)
    {
        final Tray tray = window.getShell().getDisplay().getSystemTray();
        if (tray == null)
        {
            return null;
        }
        trayItem = new TrayItem(tray, SWT.NONE);
        onlineImage = Activator.getImageDescriptor("icons/connected.png").createImage();
        offlineImage = Activator.getImageDescriptor("icons/disconnected.png").createImage();
        trayItem.setImage(offlineImage);

        trayItem.setToolTipText(BOX_CLOUD);
        return trayItem;
    }

    /**
     * The callbacks change the icon through asyncExec so that the tray item is touched only on the
     * display thread, whatever thread the presence manager calls from.
     */
    private void hookupConnectionStatusListener(final IWorkbenchWindow window)
    {
        presenceManager = (PresenceManager) ServiceRepository.getInstance()
                .getService("com.torsanex.boxcloud.presence");
        cl = new ConnectionListener()
        {
            public void connecting()
            {
                // do nothing
            }

            public void connectionEstablished()
            {
                window.getShell().getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        trayItem.setImage(onlineImage);
                    }
                });
            }

            public void connectionClosed()
            {
                window.getShell().getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        trayItem.setImage(offlineImage);
                    }
                });
            }
        };
        presenceManager.addConnectionListener(cl);
        // The connection may have come up before this listener was added.
        if (presenceManager.getStatus() == ConnectionState.ONLINE)
        {
            // Runs directly on the calling thread, and only covers the ONLINE state; any other
            // state leaves the offline icon set in initTaskItem.
            trayItem.setImage(onlineImage);
        }
    }

    private void hookPopupMenu(final IWorkbenchWindow window)
    {
        final MenuManager trayMenu = new MenuManager();
        // One menu is built once per window and reused for both right-click and left-click.
        final Menu menu = trayMenu.createContextMenu(window.getShell());
        actionBarAdvisor.fillTrayItem(trayMenu);
        // display hack
        trayItem.addListener(SWT.MenuDetect, new Listener()
        {
            public void handleEvent(Event event)
            {
                // A right-click (MenuDetect) shows the menu immediately.
                menu.setVisible(true);
            }
        });
        trayItem.addListener(SWT.Selection, new Listener()
        {

            public void handleEvent(Event event)
            {

                // A left-click shows the menu 500 ms later from a job; the job runs off the UI
                // thread, so it must use syncExec to reach the menu.
                final Job job = new Job("show menu")
                {
                    public IStatus run(IProgressMonitor monitor)
                    {
                        window.getShell().getDisplay().syncExec(new Runnable()
                        {
                            public void run()
                            {
                                menu.setVisible(true);
                            }
                        });
                        return Status.OK_STATUS;
                    }
                };
                job.schedule(500);
            }

        });
    }

    @Override
    public void dispose()
    {
        // presenceManager and cl are set only when the tray item exists, so the whole cleanup is
        // skipped together without one.
        if (trayItem != null)
        {
            presenceManager.removeConnectionListener(cl);
            offlineImage.dispose();
            onlineImage.dispose();
            trayItem.dispose();
        }
    }

    @Override
    public boolean preWindowShellClose()
    {
        // Hide the window instead of closing it; returning false vetoes the close.
        IWorkbenchWindow window = getWindowConfigurer().getWindow();
        window.getShell().setVisible(false);
        return false;
    }

}
