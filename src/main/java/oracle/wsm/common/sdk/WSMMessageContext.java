package oracle.wsm.common.sdk;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The properties of one message that the agent hands on, kept in name order.
 */
public class WSMMessageContext implements IMessageContext {
	/**
	 * Sorted names; a null name throws NullPointerException, null values are kept.
	 */
	private final Map<String, Object> properties = new TreeMap<String, Object>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public Set<String> getPropertyNames() {
		// A live view: removing a name drops its property.
		return properties.keySet();
	}
}
