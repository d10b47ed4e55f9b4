/*
 * Stand-in for outside code (the cloudstack core library), written from its callers in this
 * program: creates each service named in services.properties (id=class) once, starts it and
 * hands the same object out afterwards.
 */
package org.cloudstack.core.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceRepository {

	private static final Log log = LogFactory.getLog(ServiceRepository.class);

	private static final String SERVICES = "services.properties";

	private static ServiceRepository instance;

	private final Properties classNames = new Properties();
	private final Map<String, Object> services = new HashMap<String, Object>();
	private final List<Object> started = new ArrayList<Object>();

	public static synchronized ServiceRepository getInstance() {
		if (instance == null) {
			instance = new ServiceRepository();
		}
		return instance;
	}

	private ServiceRepository() {
		InputStream in = ServiceRepository.class.getClassLoader().getResourceAsStream(SERVICES);
		if (in == null) {
			log.error("No " + SERVICES + " found: no service can be created");
			return;
		}
		try {
			classNames.load(in);
			in.close();
		} catch (IOException e) {
			log.error("Cannot read " + SERVICES, e);
		}
	}

	/**
	 * The service registered under id, created and started on the first call; null for an id
	 * with no class or a class that cannot be created.
	 */
	public synchronized Object getService(String id) {
		Object service = services.get(id);
		if (service != null) {
			return service;
		}
		String className = classNames.getProperty(id);
		if (className == null) {
			log.error("Unknown service: " + id);
			return null;
		}
		try {
			service = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			log.error("Cannot create service " + id + " (" + className + ")", e);
			return null;
		}
		services.put(id, service);
		if (service instanceof ServiceLifeCycleIF) {
			((ServiceLifeCycleIF) service).init();
		}
		started.add(service);
		return service;
	}

	/** Shuts every started service down, the newest first, and forgets them. */
	public synchronized void shutdown() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Object service = started.get(i);
			if (service instanceof ServiceLifeCycleIF) {
				try {
					((ServiceLifeCycleIF) service).shutdown();
				} catch (RuntimeException e) {
					log.error("Shutdown failed for " + service.getClass().getName(), e);
				}
			}
		}
		started.clear();
		services.clear();
	}
}
