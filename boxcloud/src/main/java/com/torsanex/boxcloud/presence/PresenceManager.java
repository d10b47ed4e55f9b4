/*
 * Keeps an XMPP session to the current rendezvous node open and tracks which contacts are
 * available over it. init registers a P2P connection listener and an XMPP session listener, then
 * starts a repeating watcher job; all three paths call checkConnection. Under connectionMutex,
 * checkConnection opens a session for the rendezvous user, attaches the presence packet listener
 * and schedules subscription requests to every contact. Incoming presence packets update
 * presenceMap and notify roster listeners, while session events for rdvConnectionId change the
 * state and notify connection listeners. shutdown announces unavailability and then undoes init.
 */
package com.torsanex.boxcloud.presence;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.util.Constants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.jxta.document.AdvertisementFactory;
import net.jxta.id.IDFactory;
import net.jxta.peergroup.PeerGroupID;
import net.jxta.pipe.PipeID;
import net.jxta.protocol.PipeAdvertisement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceLifeCycleIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.ListenerList;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.ConnectionListener;
import org.cloudstack.p2p.ConnectionState;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.p2p.xmpp.SessionListenerIF;
import org.cloudstack.p2p.xmpp.XMPPChannel;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.repository.RDFUtilities;
import org.cloudstack.webservices.UserWS;
import org.cloudstack.webservices.model.User;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * This class manages Presence notifications
 * 
 */
public class PresenceManager implements ServiceIF, ServiceLifeCycleIF {
    
    private static Log log = LogFactory.getLog(PresenceManager.class);

    public static final String SERVICEID = "com.torsanex.boxcloud.presence";
        
    /**
     * Collection of <code>RosterListener</code>s.
     */
    private ListenerList rosterListeners = new ListenerList();
    
    /**
     * Bare address -> (resource -> Presence). A user has an entry only while at least one resource
     * is available. Concurrent maps: the XMPP listener thread writes while others read.
     */
    private Map presenceMap = new ConcurrentHashMap();
    /**
     * Current XMPP session, or null while none is open; checkConnection and shutdown read and
     * replace it only while holding connectionMutex.
     */
    private XMPPConnection connection = null;
    /**
     * One listener instance is reused for every connection, so shutdown can detach it with the
     * same reference.
     */
    private PresencePacketListener presenceListener = new PresencePacketListener();
    
    private P2PServiceIF p2pService = null;
	private XMPPChannel xmpp = null;
	private ConnectionListener connectionListener = null;
	private SessionListenerIF sessionListener = null;
	
	boolean started = false;
	/**
	 * The running watcher compares itself with this field before rescheduling, so nulling it in
	 * shutdown ends the chain; volatile makes that write visible to the job's thread.
	 */
	private volatile Job watcherJob = null;
	
    /**
     * Static, so one list is shared by all PresenceManager instances; every access synchronizes on
     * the list itself.
     */
    private static List connectionListeners = new ArrayList();
    /**
     * Changed only by connecting, connectionEstablished and connectionClosed.
     */
    private ConnectionState state = ConnectionState.OFFLINE;
    
    /**
     * URI of the rendezvous user, set in checkConnection; the session listener compares connection
     * ids with it and ignores other sessions.
     */
    String rdvConnectionId = null;

    
	/**
	 * new String gives a distinct object, so this lock is not shared with any interned literal of
	 * the same text.
	 */
	String connectionMutex = new String("Connection Mutex");  
	
	/**
	 * The P2P service and its XMPP channel are looked up here, so both must already be registered
	 * when this object is built.
	 */
	public PresenceManager() {  
		p2pService = (P2PServiceIF) ServiceRepository.getInstance().getService("org.cloudstack.p2p");
		xmpp = (XMPPChannel)p2pService.getChannel("org.cloudstack.p2p.xmpp");
	}
    
    /**
     * Repeated calls return early. The listeners are registered before the watcher starts, so a
     * connection event during startup also triggers a check.
     */
    public synchronized void init() {
    	if (isStarted()) {
    		log.info("Presence Manager already running");
    		return;
    	}
    	
    	connectionListener = new ConnectionListener() {
			
			public void connecting() {
			}

			public void connectionEstablished() {
				// P2P just came online: try to open the XMPP session now rather than waiting for
				// the next watcher run.
				checkConnection();
			}

			public void connectionClosed() {
			}
			
		};
		p2pService.addConnectionListener(connectionListener);
		
		sessionListener = new SessionListenerIF() {

			public void sessionEstablished(XMPPConnection conn) {
				log.info("SESSION ESTABLISHED: " + conn.getConnectionID());
				if (conn.getConnectionID().equals(rdvConnectionId)) {
					connectionEstablished();
				}
			}
			
			public void sessionClosed(String connectionId) {
				log.info("SESSION CLOSED CALLED");
				// Losing the rendezvous session sets OFFLINE and notifies listeners, then tries to
				// reconnect at once; the stale connection reports not connected, so
				// checkConnection does not return early.
				if (connectionId.equals(rdvConnectionId)) {
					connectionClosed();
					checkConnection();
				}
			}

		};
		xmpp.getSessionManager().addSessionListener(sessionListener);

		startConnectionWatcher();
		
		started = true;
    }

    /**
     * Sends UNAVAILABLE first, so contacts drop this host while the connection is still open.
     * Listeners and the watcher are detached before the connection is closed; nulling watcherJob
     * also stops a run already in progress from rescheduling.
     */
    public void shutdown() {
    	log.info("Shutting down com.torsanex.boxcloud.presence service");
    	
    	// Send disconnect
		if (connection != null && connection.isConnected()) {
			Presence presence = new Presence(Presence.Type.UNAVAILABLE);
			presence.setFrom(SettingsManager.getInstance().getHostId());
			connection.sendPacket(presence);
		}

    	p2pService.removeConnectionListener(connectionListener);
    	xmpp.getSessionManager().removeSessionListener(sessionListener);
    	if (watcherJob != null) {
    		watcherJob.cancel();
    		watcherJob = null;
    	}
    	// Closing under the mutex keeps it from interleaving with checkConnection assigning a new
    	// connection.
    	synchronized (connectionMutex) {
    		if (connection != null) {
    			connection.removePacketListener(presenceListener);
    			connection.close();
    			connection = null;
    		}
    	}
    	started = false;
    	log.info("Exiting shutdown()");
    }

	public boolean isStarted() {
		return started;
	}

    protected void startConnectionWatcher() {
		// The field is assigned before schedule, so the first run's identity check matches and the
		// chain starts.
		watcherJob = new Job("Checking XMPP session...") {
			// Re-checks the session every minute
			public IStatus run(IProgressMonitor monitor) {
				checkConnection();
				// Reschedules itself after each run, so checks repeat 60 s (60*1000 ms) after the
				// previous one finishes, until shutdown. Exceptions are caught inside
				// checkConnection, so the chain keeps going.
				if (watcherJob == this)
					schedule(Constants.MILLISECS_IN_MINS);
				return Status.OK_STATUS;
			}
			
		};
		watcherJob.schedule();
	}

	/**
	 * Returns early if connected; otherwise it needs P2P ONLINE, takes a connected rendezvous
	 * peer, looks up its user and opens a session as that user. Any exception is logged and
	 * swallowed, so the watcher and listeners that call it keep running.
	 */
	protected void checkConnection() {
		synchronized (connectionMutex) {
			try {
				log.debug("Checking XMPP Connection");
				if (connection != null && connection.isConnected()) {
					log.debug("Already connected");
					return;
				}

				// Check that we're connected to the RDV server
				log.info("Not connected to XMPP Server...connecting...");
				// Cleared first, so every early return below leaves connection null and the next
				// check tries again.
				connection = null;

				if (!p2pService.getStatus().equals(ConnectionState.ONLINE)) {
					log.warn("Not connected to RDV");
					return;
				}
				String pid = null;
				 Enumeration e = p2pService.getRendezvousService().getConnectedRendezVous();
				// Only the first connected rendezvous peer is used; with none, pid stays null and
				// the check stops.
				if (e.hasMoreElements()) {
					pid = e.nextElement().toString();
				}
				if (pid == null) {
					log.error("Could not find RDV");
					return;
				}
				
				log.info("Connected to RDV: " + pid);
				
				// Any result that is not a User ends in the fatal log below, with no connection
				// opened.
				Object o = UserWS.findUserByPID(pid);
				if (o instanceof User) {
					User user = (User) o;
					// Set before the session is opened, so it is already in place when session
					// events for this connection arrive.
					rdvConnectionId = RDFUtilities.createUserURI(user.getUserId());
					log.info("RDV ConnectionID: " + rdvConnectionId);
					connection = xmpp.getSessionManager().openSession(user.getUserJxtauri(), user.getUserUrl());
					if (null != connection) {
						log.info("Connected to XMPP Server...");
						
						// Presence listeners
						PacketFilter filter = new PacketTypeFilter(Presence.class);
						// The type filter passes only Presence packets, which makes the unchecked
						// cast in processPacket hold.
						connection.addPacketListener(presenceListener, filter);
						
						// The lambda-like job captures this local, not the field, because a later
						// check may replace the field.
						final XMPPConnection subscriber = connection;
						Job myJob = new Job("Send Presence Subscription") {

							public IStatus run(IProgressMonitor montior) {
								// Uses the connection opened here, even if another check
								// replaces the field within the 500 ms.
								sendPresenceSubscriptions(subscriber);
								return Status.OK_STATUS;
							}

						};
						// A system job is hidden from the user's progress views; the 500 ms delay
						// runs the subscriptions after this method releases the mutex.
						myJob.setSystem(true);
						myJob.schedule(500);
					} else {
						log.error("Could not establish XMPP connection");
						// When no session opens, the P2P sign-in is reset; a later check or
						// connection event retries.
						p2pService.signOut();
						p2pService.signIn();
					}
				} else {
					log.fatal("Failed to lookup RDV node");
				}
			} catch (Exception e) {
				log.error(e);
			}
		}
			
	}
	
	public void sessionClosed(String connectionId) {
		log.info("session closed " + connectionId);
	}
	
	private void sendPresenceSubscriptions(XMPPConnection connection) {
		ContactsManager contactsManager = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		List people = contactsManager.getAllPersons(null,false);
		ListIterator iter = people.listIterator();
		while(iter.hasNext()) {
			RDFObject obj = (RDFObject) iter.next();
			Person person = (Person) obj;
			if (person.getURI().equals(SettingsManager.getInstance().getUID()))
				continue;
			if (person.getURI().startsWith("http://")) {
				Presence presence = new Presence(Presence.Type.SUBSCRIBE);
				presence.setTo(RDFUtilities.getUserId(person.getURI()));
				presence.setFrom(SettingsManager.getInstance().getHostId());
				log.info("Sending presence packet: " + presence.toXML());
				connection.sendPacket(presence);
			}
		}
	}
	
    /**
     * The argument is used as the key unchanged, so it must already be a bare address;
     * getPresences parses it instead. Returns null when the user has no available resource.
     */
    public Presence getPresence(String user) {
    	log.debug("getPresence(" + user + ")");
    	String key = user;
    	Map userPresences = (Map) presenceMap.get(key);
        if (userPresences == null) {
            return null;
        }
        else {
            // Find the presence with the highest priority
            Iterator it = userPresences.keySet().iterator();
            Presence presence = null;
            while (it.hasNext()) {
                Presence p = (Presence) userPresences.get(it.next());
                if (presence == null) {
                    presence = p;
                }
                else {
                    // Highest priority wins; for priorities 0 and 5 the priority-5 presence is
                    // returned. On a tie the first one met is kept, and map iteration order is
                    // unspecified.
                    if (p.getPriority() > presence.getPriority()) {
                        presence = p;
                    }
                }
            }
            return presence;
        }
    }
    
    public Presence getPresenceResource(String userResource) {
    	// Splits a full address: "user@host/desk" gives key "user@host" and resource "desk".
    	String key = StringUtils.parseName(userResource) + "@" + StringUtils.parseServer(userResource);
    	String resource = StringUtils.parseResource(userResource);
    	Map userPresences = (Map) presenceMap.get(key);
    	if (userPresences == null) {
    		return null;
    	} 
    	return (Presence) userPresences.get(resource);
    }

    /**
     * Returns a live iterator over the concurrent inner map's values, or null when the user has no
     * entry.
     */
    public Iterator getPresences(String user) {
    	String key = StringUtils.parseName(user) + "@" + StringUtils.parseServer(user);
    	
        Map userPresences = (Map) presenceMap.get(key);
        if (userPresences == null) {
            return null;
        }
        else {
            return userPresences.values().iterator();
        }
    } 
   
    public List getAllPresences() {
    	// A snapshot of the outer values: each element is a per-user map of resource to Presence,
    	// not a Presence itself.
    	return new Vector(presenceMap.values());
    }

    /**
     * Fires roster presence changed event to roster listeners.
     * 
     * @param user the bare address of the user whose presence changed
     */
    private void fireRosterPresenceEvent(String user) {
        // Listeners are read into an array first and then called one by one.
        Object[] listeners = rosterListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((RosterListener)listeners[i]).presenceChanged(user);
        }
    }
    
    private void fireRosterSubscriberEvent(String user) {
        Object[] listeners = rosterListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((RosterListener)listeners[i]).presenceChanged(user);
        }
    }
    
    /**
     * Adds a listener to roster presence events. The listener fires whenever
     * a received presence packet updates or removes a user's presence.
     *
     * @param rosterListener a roster listener.
     * @see #removeRosterListener(RosterListener)
     */
    public void addRosterListener(RosterListener rosterListener) {
        rosterListeners.add(rosterListener);
    }
    
    /**
     * Removes a listener for roster presence events.
     *
     * @param rosterListener a roster listener.
     * @see #addRosterListener(RosterListener)
     */
    public void removeRosterListener(RosterListener rosterListener) {
        rosterListeners.remove(rosterListener);
    }
    
    /**
     * Creates the user's inner map on the first available resource; a later packet from the same
     * resource replaces the earlier one. Listeners get the bare key after the map is updated.
     */
    private void updatePresence(Presence presence) {
    	log.debug("Entering updatePresence(" + presence + ")");
    	String from = presence.getFrom();
    	String key = StringUtils.parseBareAddress(from);
        log.debug("from: " + from + "\n" + "key: " + key);
    	Map userPresences = null;
        if (presenceMap.get(key) == null) {
            userPresences = new ConcurrentHashMap();
            presenceMap.put(key, userPresences);
        }
        else {
            userPresences = (Map)presenceMap.get(key);
        }
        userPresences.put(StringUtils.parseResource(from), presence);
        
        // Notify roster listeners
        fireRosterPresenceEvent(key);
    }
    
    
    /**
     * Drops the user once the last resource leaves, keeping the rule that only users with an
     * available resource have an entry. An unknown user causes no event.
     */
    private void removePresence(Presence presence) {
    	String from = presence.getFrom();
    	String key = StringUtils.parseBareAddress(from);
        if (presenceMap.get(key) != null) {
            Map userPresences = (Map)presenceMap.get(key);
            userPresences.remove(StringUtils.parseResource(from));
            if (userPresences.isEmpty()) {
                presenceMap.remove(key);
            }

            // Notify roster listeners
            fireRosterPresenceEvent(key);
        }
    }
    
	/**
	 * Populates a new PipeAdvertisement
	 * 
	 * @param pgid the peer group the pipe belongs to
	 * @param pipeName the name used to derive the pipe ID
	 * @return the unicast pipe advertisement
	 */
	private PipeAdvertisement buildPipeAdv(PeerGroupID pgid, String pipeName) {
		PipeAdvertisement pipeAdv = (PipeAdvertisement) 
			AdvertisementFactory.newAdvertisement(PipeAdvertisement
					.getAdvertisementType());
		// getBytes uses the platform default charset, so the seed bytes for a non-ASCII name
		// depend on it.
		PipeID pipeID = IDFactory.newPipeID(pgid, pipeName.getBytes());
		pipeAdv.setPipeID(pipeID);
		
		pipeAdv.setType("JxtaUnicast");
		return pipeAdv;
	}
	
	/**
	 * Called by the connection for each packet passing the Presence filter. AVAILABLE adds or
	 * replaces the resource, UNAVAILABLE removes it, and any other type is ignored.
	 */
	private class PresencePacketListener implements PacketListener {

		public void processPacket(Packet packet) {
			log.debug("Received packet: " + packet.toXML());
			Presence presence = (Presence) packet;
			String from = presence.getFrom();
			
	    	if (presence.getType() == Presence.Type.AVAILABLE) {
	    		log.info("Received: " + presence.toXML());
	    		updatePresence(presence);
	    	}
	        // Update the roster if an unavailable presence was received
	        else if (presence.getType() == Presence.Type.UNAVAILABLE) {
	        	log.info("Received: " + presence.toXML());
	        	removePresence(presence);
	        }
	        else if (presence.getType() == Presence.Type.SUBSCRIBE) {
	        }
		}
		
	}

	/**
	 * A listener already present is not added twice.
	 */
	public void addConnectionListener(ConnectionListener connectionListener) {
		synchronized(connectionListeners) {
			if (!connectionListeners.contains(connectionListener)) {
				connectionListeners.add(connectionListener);
			}
		}
	}

	public void removeConnectionListener(ConnectionListener connectionListener) {
		synchronized(connectionListeners) {
			connectionListeners.remove(connectionListener);
		}
	}

	public ConnectionState getStatus() {
		return state;
	}
	
	/**
	 * The listener list is copied under its lock and called outside it, so a listener can add or
	 * remove listeners while being notified.
	 */
	protected void connecting() {
		state = ConnectionState.CONNECTING;
		
		ConnectionListener[] listeners = null;
		synchronized(connectionListeners) {
			listeners = new ConnectionListener[connectionListeners.size()];
			connectionListeners.toArray(listeners);
		}
		
		for (int i=0; i < listeners.length; i++)
			listeners[i].connecting();
	}

	/**
	 * Called when the rendezvous session is established; it follows the same copy-then-notify
	 * pattern.
	 */
	protected void connectionEstablished() {
		state = ConnectionState.ONLINE;
		
		ConnectionListener[] listeners = null;
		synchronized(connectionListeners) {
			listeners = new ConnectionListener[connectionListeners.size()];
			connectionListeners.toArray(listeners);
		}
		
		for (int i=0; i < listeners.length; i++)
			listeners[i].connectionEstablished();
	}

	/**
	 * Called when the rendezvous session closes; the session listener then starts a reconnect
	 * check.
	 */
	protected void connectionClosed() {
		state = ConnectionState.OFFLINE;
		
		ConnectionListener[] listeners = null;
		synchronized(connectionListeners) {
			listeners = new ConnectionListener[connectionListeners.size()];
			connectionListeners.toArray(listeners);
		}
		
		for (int i=0; i < listeners.length; i++)
			listeners[i].connectionClosed();
	}

}
