package oracle.wsm.agent.handler.jaxws;

import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import oracle.wsm.common.sdk.WSMException;
import oracle.wsm.common.sdk.WSMInitializationContext;
import oracle.wsm.common.sdk.WSMMessageContext;

/**
 * The agent's JAX-WS handler in a web service's or client's handler chain. For each message it
 * reads the initialization context and the message properties through the platform's property
 * utilities, and leaves both in the SOAP message context under their class names for the
 * handlers and the endpoint after it.
 */
public abstract class JAXWSWSMAgentHandler implements SOAPHandler<SOAPMessageContext> {
	private static final Logger TRACE = Logger.getLogger(JAXWSWSMAgentHandler.class.getName());

	public abstract WSMPropertyUtils getWSMPropertyUtils();

	public boolean handleMessage(SOAPMessageContext context) {
		WSMPropertyUtils propertyUtils = getWSMPropertyUtils();
		// Fresh contexts for every message, so nothing carries over from one message to the next.
		WSMInitializationContext wsmInitializationCtx = new WSMInitializationContext();
		WSMMessageContext wsmMessageCtx = new WSMMessageContext();
		try {
			// Initialization must come first: its agent type is read for the message properties
			// next.
			propertyUtils.readInitializationConfiguration(wsmInitializationCtx, context);
			propertyUtils.setWsmPropertiesFromSOAPMessageContext(context, wsmMessageCtx, wsmInitializationCtx.getAgentType());
			propertyUtils.setWSMRuntimeProperties(context, wsmMessageCtx);
		} catch (WSMException e) {
			TRACE.log(Level.FINE, "agent handler failed", e);
			// Thrown unchecked so JAX-WS stops the chain; the cause keeps the WSMException, whose
			// message is the message ID.
			throw new WebServiceException(e.getMessage(), e);
		}
		// Reached only when all three reads succeed. APPLICATION scope lets the endpoint see both
		// entries; the JAX-WS default, HANDLER scope, would hide them from it.
		context.put(WSMInitializationContext.class.getName(), wsmInitializationCtx);
		context.setScope(WSMInitializationContext.class.getName(), MessageContext.Scope.APPLICATION);
		context.put(WSMMessageContext.class.getName(), wsmMessageCtx);
		context.setScope(WSMMessageContext.class.getName(), MessageContext.Scope.APPLICATION);
		return true;
	}

	public boolean handleFault(SOAPMessageContext context) {
		return true;
	}

	public void close(MessageContext context) {
	}

	public Set<QName> getHeaders() {
		return Collections.emptySet();
	}
}
