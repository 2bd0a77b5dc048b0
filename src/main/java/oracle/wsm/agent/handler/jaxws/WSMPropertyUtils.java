package oracle.wsm.agent.handler.jaxws;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import oracle.wsm.common.sdk.IMessageContext;
import oracle.wsm.common.sdk.WSMException;
import oracle.wsm.common.sdk.WSMInitializationContext;
import oracle.wsm.common.sdk.WSMMessageContext;

/**
 * Reads what the agent needs from the JAX-WS SOAP message context; a platform supplies the
 * subclass. The domain, server and application are named by system properties.
 */
public abstract class WSMPropertyUtils {
	public static final String DOMAIN_NAME_PROPERTY = "wsm.domain.name";
	public static final String SERVER_NAME_PROPERTY = "wsm.server.name";
	public static final String APPLICATION_NAME_PROPERTY = "wsm.application.name";
	public static final String AGENT_TYPE_PROPERTY = "wsm.agent.type";

	/**
	 * Runs before the other reads; the agent type it sets is handed on to
	 * setWsmPropertiesFromSOAPMessageContext.
	 */
	public abstract void readInitializationConfiguration(WSMInitializationContext wsmInitializationCtx, SOAPMessageContext context)
			throws WSMException;

	/**
	 * Copies the message direction and the WSDL operation under their JAX-WS names, and the agent
	 * type.
	 */
	public void setWsmPropertiesFromSOAPMessageContext(SOAPMessageContext nativeSoapCtx, WSMMessageContext wsmMessageCtx,
			IMessageContext.AgentTypeEnum agentType) {
		// A key missing from the context is still set, with null. Outbound true means a response
		// for a service and a request for a client.
		wsmMessageCtx.setProperty(MessageContext.MESSAGE_OUTBOUND_PROPERTY, nativeSoapCtx.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY));
		wsmMessageCtx.setProperty(MessageContext.WSDL_OPERATION, nativeSoapCtx.get(MessageContext.WSDL_OPERATION));
		wsmMessageCtx.setProperty(AGENT_TYPE_PROPERTY, agentType);
	}

	public void setWSMRuntimeProperties(SOAPMessageContext soapMessageContext, WSMMessageContext wsmMessageCtx)
			throws WSMException {
		// Goes through getServiceQName, so a subclass that overrides it changes what is stored
		// here.
		wsmMessageCtx.setProperty(MessageContext.WSDL_SERVICE, getServiceQName(soapMessageContext));
	}

	/**
	 * The service QName of the context, or null when the context holds none.
	 */
	protected QName getServiceQName(SOAPMessageContext soapMsgContext) throws WSMException {
		// A value under this key that is not a QName throws ClassCastException.
		return (QName) soapMsgContext.get(MessageContext.WSDL_SERVICE);
	}

	/**
	 * The port QName of the context, or null when the context holds none.
	 */
	protected QName getPortQName(SOAPMessageContext soapMsgContext) throws WSMException {
		return (QName) soapMsgContext.get(MessageContext.WSDL_PORT);
	}

	protected String getNameSpaceUri(QName qName) {
		// A null qName throws NullPointerException.
		return qName.getNamespaceURI();
	}

	/**
	 * The WSDL 1.1 port designator, or null when there is no port name.
	 */
	protected String getBindingID(String namespaceUri, String serviceName, String portName) {
		// Example: urn:orders, OrderService and OrderPort give
		// urn:orders#wsdl11.port(OrderService/OrderPort). A null namespace or service name is
		// written as null.
		return (null == portName) ? null : namespaceUri + "#wsdl11.port(" + serviceName + "/" + portName + ")";
	}

	protected String getDomainName() {
		return System.getProperty(DOMAIN_NAME_PROPERTY);
	}

	protected String getServerName() {
		return System.getProperty(SERVER_NAME_PROPERTY);
	}

	protected String getApplicationName() {
		return System.getProperty(APPLICATION_NAME_PROPERTY);
	}
}
