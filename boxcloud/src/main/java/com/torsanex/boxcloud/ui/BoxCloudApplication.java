/*
 * Starts and stops the Eclipse RCP application. start picks an instance data location when none
 * was given, then builds the workbench advisor and runs the workbench on a new display until it
 * closes. createWorkbenchAdvisor fills the shared SettingsManager from command-line flags and
 * fixed values, records the instance location as the root directory, and removes the .jxta
 * directory under that root when it has no config.properties file. start must therefore set the
 * location before calling it. A restart request from the workbench becomes EXIT_RESTART, and any
 * other result becomes EXIT_OK.
 */
package com.torsanex.boxcloud.ui;

import java.io.File;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.util.SettingsManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * This class controls all aspects of the application's execution.
 */
public class BoxCloudApplication implements IApplication {
	private static Log log  = LogFactory.getLog(BoxCloudApplication.class);
	
    /**
     * The application (plugin) ID.
     */
    public static final String ID = "com.boxcloud";
    public static final String NAME = "BoxCloud";
    
    /**
     * Flags are matched case-insensitively in createWorkbenchAdvisor; -deployment and -loglevel
     * take the following argument as their value.
     */
    private static final String DEPLOYMENT = "-deployment";
    private static final String LOGLEVEL = "-loglevel";
    private static final String STDOUT = "-stdout";
    private static final String NO_AUTO_UPDATE = "-noAutoUpdate";
    
    public String getApplicationName() {
        return BoxCloudApplication.NAME;
    }
    
    @Override
    public Object start(IApplicationContext context) throws Exception {
    	log.info("Application started");
    	
    	Location instanceLoc = Platform.getInstanceLocation();
    	
    	// Runs only when no instance location was already set; the data directory is then derived
    	// from the user location path.
    	if (!instanceLoc.isSet()) {
    		String fs = System.getProperty("file.separator", "/");
    		
    		// Get the user's home directory
    		String userHome = Platform.getUserLocation().getURL().getPath();
    		// Keeps the path up to the first "user/", so /opt/app/user/ becomes /opt/app/.
    		userHome = userHome.substring(0,userHome.indexOf("user/"));
    		
    		// macOS puts the data under Library/Application Support/<name>/ and Windows under
    		// Application Data/<name>/; other systems keep the trimmed path unchanged.
    		if (Platform.getOS().equals("macosx")) {
    			userHome += "Library" + fs + "Application Support" + fs + getApplicationName() + fs;
    		} else if (Platform.getOS().equals("win32")) {
    			userHome += "Application Data" + fs + getApplicationName() + fs;
    		}
    		
    		URL url = new URL("file://" + userHome);
    		if (url != null) {
    			// The current location is released before setURL, and true asks for the new
    			// location to be locked.
    			instanceLoc.release();
    			instanceLoc.setURL(url, true);
    		}
    	}
    	
        WorkbenchAdvisor workbenchAdvisor = createWorkbenchAdvisor();
        Display display = PlatformUI.createDisplay();
        try {
            // Blocks until the workbench closes, and the finally block disposes the display even
            // if running it throws.
            int returnCode = PlatformUI.createAndRunWorkbench(display, workbenchAdvisor);
            if (returnCode == PlatformUI.RETURN_RESTART) {
                return IApplication.EXIT_RESTART;
            }
            return IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }
    
    @Override
    public void stop() {
    	log.info("Application stopped");
    }

    protected WorkbenchAdvisor createWorkbenchAdvisor() {
		// Get settings manager
    	SettingsManager sm = SettingsManager.getInstance();
		
		// Get runtime parameters
		String[] args = Platform.getCommandLineArgs();
		// A flag that needs a value is ignored when it is the last argument. Its value is not
		// skipped, so the next pass also tests it as a flag, and a repeated flag overwrites the
		// earlier setting.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase(DEPLOYMENT) && i + 1 < args.length) {
				sm.setDeploymentMode(args[i+1]);
			} else if (args[i].equalsIgnoreCase(LOGLEVEL) && i + 1 < args.length) {
				sm.setLogLevel(args[i+1]);
			} else if (args[i].equalsIgnoreCase(STDOUT)) {
				sm.setLogOutput();
			} else if (args[i].equalsIgnoreCase(NO_AUTO_UPDATE)) {
				sm.setAutoUpdate("false");
			}
		}
		
		sm.setLogFilename("boxcloud.log");
			
		// The root directory is read back below to locate .jxta; no separator is added there, so
		// the path needs a trailing one, e.g. /opt/app/ gives /opt/app/.jxta.
		sm.setRootDir(Platform.getInstanceLocation().getURL().getPath());
		sm.setProductName("BoxCloud");
		sm.setVersion("1.1.9");
		sm.setWebservicesURL("http://webservices.product.example/ws");
			
		sm.setNetworkId("urn:jxta:uuid-9D4C6D488ACE4093806B932D3D845DD502");
		sm.setNetworkName("BoxCloud");
		sm.setNetworkDesc("BoxCloud Network");
		sm.setRendezvousURL("http://www.product.example/network/rendezvous.txt");
		sm.setRelayURL("http://www.product.example/network/relay.txt");

		// Delete JXTA directory if it has no config:
		String jxtaHome = SettingsManager.getInstance().getRootDir() + ".jxta";
		String fs = System.getProperty("file.separator", "/");
		File jxta = new File(jxtaHome);
		File config = new File(jxtaHome + fs + "config.properties");
		// With config.properties missing, the whole directory is removed; when the directory does
		// not exist, delete returns false and nothing is logged.
		if (!config.exists()) {
			boolean status = deleteDirectory(jxta);
			if (status) {
				log.info("Flushed JXTA dir");
			}
		}

		return new BoxCloudWorkbenchAdvisor();
	}
    
    /**
     * Works depth first: files are deleted, subdirectories are emptied and removed recursively,
     * and then the directory itself. The result only tells whether that top directory was deleted.
     */
    static private boolean deleteDirectory(File path) {
    	if (path.exists()) {
    		File[] files = path.listFiles();
    		for (int i=0; i<files.length; i++) {
    			if (files[i].isDirectory()) {
    				deleteDirectory(files[i]);
    			} else {
    				files[i].delete();
    			}
    		}
    	}
    		
    	return path.delete();
    }
}
