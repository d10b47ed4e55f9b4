package com.torsanex.boxcloud.housekeeping;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.FS;
import com.torsanex.boxcloud.contacts.FilesManager;
import com.torsanex.boxcloud.contacts.model.Alias;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.model.FileShare;
import com.torsanex.boxcloud.contacts.model.Folder;
import com.torsanex.boxcloud.contacts.model.PropertyValuePair;
import com.torsanex.boxcloud.util.Constants;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceLifeCycleIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.repository.RDFStoreIF;
import org.cloudstack.rdf.repository.SessionIF;
import org.cloudstack.rdf.repository.Transaction;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Background service that runs housekeeping as a system job, first 3 minutes after init and then 5
 * minutes after each run ends.
 */
public class Housekeeper 
implements ServiceIF, ServiceLifeCycleIF {

	private static Log log = LogFactory.getLog(Housekeeper.class);
	
	private static final String MODIFIED = "modified";
	private static final String UPDATED = "updated";
	private static final String LONG_RUNNING_JOB = "Long Running Job";
	private volatile boolean started = false;
	private Job job;

	private ContactsManager contactsManager;

	private FilesManager filesManager;

	private RDFStoreIF rdfStore;


	public Housekeeper()
	{
		contactsManager = (ContactsManager) ServiceRepository
				.getInstance().getService("com.torsanex.dragnshare.contacts");

		rdfStore = (RDFStoreIF)ServiceRepository
					.getInstance().getService("org.cloudstack.rdf.repository");
		
	}
	
	/**
	 * Synchronized together with the started check, so repeated calls schedule only one job.
	 */
	public synchronized void init() {
		
		if(isStarted())
			return;
		
		log.info("Started housekeeping service");

		filesManager = (FilesManager) ServiceRepository
				.getInstance().getService("com.torsanex.boxcloud.files");
		
		job = new Job(LONG_RUNNING_JOB) {

			// background task
			protected IStatus run(IProgressMonitor monitor) {
				// The try/finally reschedules the job (5 min = 300000 ms) even when the work
				// throws, until shutdown stops the service.
				try {

					doHousekeepingWork();

					// Cancellation is only checked after the work is done; the finally block
					// reschedules while the service is started.
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					else
						return Status.OK_STATUS;
				}

				finally {
					// reschedule the job to run
					// repeatedly every 5 min
					if (Housekeeper.this.isStarted())
						schedule(5 * Constants.MILLISECS_IN_MINS);
				}
			}

			private void doHousekeepingWork() {
				
				// entry point for housekeeping work
			
				SessionIF sess = rdfStore.openSession();
				Transaction tx = null;
				
				try 
				{
					// One transaction covers both checks. Any exception rolls back every save from
					// this pass and is only logged, so run still returns OK.
					tx = sess.beginTransaction();
			
					checkAliases(contactsManager, sess);				
					checkContacts(contactsManager.getContacts(), sess);
					
					tx.commit();
				} 
				catch (Exception e) 
				{
					if(tx != null)
						tx.rollback();
					
					log.error(e);
				}
				finally 
				{
					sess.close();
				}
			}

			
			/*
			 * Validate aliases against the Alias URI
			 * For example a shared file XYZ will be shared by 
			 * the Alias file:/share.example/alias/XYZ
			 * and the shared file itself is file:/share.example/file/XYZ.
			 * If that file is no more available, the alias is removed.
			 * If the alias has expired, the file is marked as expired
			 * and the alias is removed.
			 */
			private void checkAliases(
					ContactsManager contactsManager, SessionIF sess) {
				
				Person me = contactsManager.getMe();
				if(me == null)
				{
					log.debug("Sharer object is null");	
					return;
				}
				
				List aliases = me.getCollection(FS.aliases);
				Iterator aliasIter = aliases.iterator();
				
				while(aliasIter.hasNext())
				{
					Alias alias = (Alias)aliasIter.next();
					if(alias == null)
					{
						log.warn("Alias is null");
						continue;
					}
					
					// Only the first "/alias/" is replaced, e.g. file:/share.example/alias/XYZ
					// becomes file:/share.example/file/XYZ.
					String fileURI = alias.getURI().replaceFirst("/alias/", "/file/");
					boolean toBeRemovedAlias = false;
				
					File f = (File)contactsManager.getRDFObject(fileURI);
					if (f == null)
					{
						// An alias whose file is gone is removed without marking anything.
						toBeRemovedAlias = true;
					}
					else if(alias.isExpired())
					{
						log.warn("Housekeeping -----> " + alias.getURI() + " has expired");

						// The expiry flag is saved on the file before its alias is removed.
						f.setProperty(FS.isExpired, "true");
						sess.save(f);
						toBeRemovedAlias = true;		
					}
					
					if(toBeRemovedAlias)
					{	
						// call function to remove this alias
						filesManager.removeAlias(alias);
					}
									
				}			
			}

			/*
			 * Check all available contacts to verify 
			 * all shared files against the ones existing on the disk
			 * A shared file may have been deleted but not yet been 
			 * purged from the triple store
			 */
			private void checkContacts(List contacts, SessionIF sess) 
			{
				 Iterator iter = contacts.iterator();
				 // This local lookup hides the contactsManager field for the rest of this method.
				 ContactsManager contactsManager = (ContactsManager) ServiceRepository
							.getInstance().getService("com.torsanex.dragnshare.contacts");

				 while(iter.hasNext())
				 {
					 RDFObject cur = (RDFObject)iter.next();				   
					 checkFileShare(contactsManager.getFileShare(cur), sess);
				 }
			}

			
			// Compare each shared item with its file on disk and refresh its modification time
			private void checkFileShare(FileShare fs, SessionIF sess) 
			{
				if(fs == null)
					return;

				Iterator iterFiles = (Iterator)fs.getItems().listIterator();

				while(iterFiles.hasNext())
				{	
					RDFObject obj = (RDFObject)iterFiles.next();
					// A null item ends the scan of this whole share, not just that item.
					if(obj == null)
						return;
					
					String type;
					File f;
					
					if(obj instanceof Folder)
					{
						type = "Folder";
						f = (Folder)obj;
					}
					else
					{
						type = "File";
						f = (File)obj;
					}

					String lastModifiedTime = f.getLastModifiedTime();				
					
					// Binds the object to this pass's session before it is updated and saved.
					f.setSession(sess);
					java.io.File file = new java.io.File(f.getPath());
					if(!file.exists())
					{
						// missing files are only reported
						log.warn("Housekeeping -----> " + 
							(new MessageFormat("{0}: {1} does not exist anymore.")).format(
								new Object[] { type, file.getPath()}
						));					
					}
					else
					{
						long lastModificationDate = file.lastModified();

						// "N/A" means no time was recorded yet, which is reported as "updated".
						// Any other non-numeric value makes parseLong throw, which aborts and
						// rolls back the whole pass.
						if(lastModifiedTime.equals("N/A") || lastModificationDate != Long.parseLong(lastModifiedTime) ) 
						{
							// File has been modifed. Update the meta information 
							String operation = lastModifiedTime.equals("N/A")?UPDATED:MODIFIED;
							
							// Versioned files are neither updated nor logged.
							if(!f.isVersionedFile())
							{
								filesManager.updateFile(f, new PropertyValuePair[]
										{
										 new PropertyValuePair(FS.lastModifed, String.valueOf(file.lastModified()))
										}); 
								
								sess.save(f);
								
								log.warn("Housekeeping -----> " + (new MessageFormat("{0}: {1} has been {2}.")).format(
									new Object[] { type, file.getPath(), operation}
								));	
							}
						}
					}
				}
			}
		};

		job.addJobChangeListener(new JobChangeAdapter() {

			public void done(IJobChangeEvent event) {

			}
		});

		job.setSystem(true);
		// First run is 180000 ms after init.
		job.schedule(3 * Constants.MILLISECS_IN_MINS); // 3 minutes
	
		this.started = true;
	}

	@Override
	public boolean isStarted() {
		
		return this.started;		
	}

	@Override
	public void shutdown() {
		
		log.info("Shutting down housekeeping service");
		this.started = false;
		if (job != null)
			job.cancel();
	}
	
}
