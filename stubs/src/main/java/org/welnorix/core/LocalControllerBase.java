package org.welnorix.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for LocalControllerBase of the org.welnorix clustering framework (not served by any
 * registry): keeps the component factories and processes by id and runs a query through the
 * components of a process, a new instance of each per query. With autoload on, a component id
 * that is not registered is looked up in the descriptor resource
 * org/welnorix/components/&lt;id&gt;.properties, whose key "class" names the component class.
 */
public class LocalControllerBase implements LocalController {
	private Map<String, LocalComponentFactory> factories = new HashMap<String, LocalComponentFactory>();
	private Map<String, LocalProcessBase> processes = new HashMap<String, LocalProcessBase>();
	private boolean autoload = false;

	public void addLocalComponentFactory(String id, LocalComponentFactory factory)
			throws DuplicatedKeyException {
		if (factories.containsKey(id))
			throw new DuplicatedKeyException("component already registered: " + id);
		factories.put(id, factory);
	}

	public void setComponentAutoload(boolean autoload) {
		this.autoload = autoload;
	}

	public void addProcess(String id, LocalProcessBase process) throws InitializationException,
			MissingComponentException, DuplicatedKeyException {
		if (processes.containsKey(id))
			throw new DuplicatedKeyException("process already registered: " + id);
		for (String componentId : process.componentIds) {
			try {
				getFactory(componentId).getInstance();
			} catch (RuntimeException e) {
				throw new InitializationException("component " + componentId + ": " + e);
			}
		}
		processes.put(id, process);
	}

	private LocalComponentFactory getFactory(String id) throws InitializationException,
			MissingComponentException {
		LocalComponentFactory factory = factories.get(id);
		if (factory != null)
			return factory;
		InputStream in = autoload ? getClass().getResourceAsStream(
				"/org/welnorix/components/" + id + ".properties") : null;
		if (in == null)
			throw new MissingComponentException("no component: " + id);
		try {
			Properties descriptor = new Properties();
			descriptor.load(in);
			in.close();
			final Class<?> type = Class.forName(descriptor.getProperty("class"));
			factory = new LocalComponentFactory() {
				public LocalComponent getInstance() {
					try {
						return (LocalComponent) type.newInstance();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
		} catch (IOException e) {
			throw new InitializationException("descriptor of " + id + ": " + e);
		} catch (ClassNotFoundException e) {
			throw new InitializationException("component " + id + ": " + e);
		}
		factories.put(id, factory);
		return factory;
	}

	public ProcessingResult query(String processId, String query, Map requestParams)
			throws MissingProcessException {
		LocalProcessBase process = processes.get(processId);
		if (process == null)
			throw new MissingProcessException("no process: " + processId);
		Map context = new HashMap(requestParams);
		context.put("query", query);
		for (String componentId : process.componentIds)
			factories.get(componentId).getInstance().process(context);
		return new ProcessingResult(context.get("result"));
	}
}
