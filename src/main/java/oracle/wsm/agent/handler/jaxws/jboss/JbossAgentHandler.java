/*
 * Plugs the JBoss property utilities into the generic JAX-WS agent handler; each call to
 * getWSMPropertyUtils returns a new JbossPropertyUtils.
 */
package oracle.wsm.agent.handler.jaxws.jboss;

import java.util.logging.Logger;

import oracle.wsm.agent.handler.jaxws.JAXWSWSMAgentHandler;
import oracle.wsm.agent.handler.jaxws.WSMPropertyUtils;

public class JbossAgentHandler extends JAXWSWSMAgentHandler {
    private static final String CLASSNAME = JbossAgentHandler.class.getName(); 
	private static final Logger TRACE = Logger.getLogger(CLASSNAME);

	public JbossAgentHandler() {
		super();
	}

	public WSMPropertyUtils getWSMPropertyUtils() {
		return new JbossPropertyUtils();
	}
}
