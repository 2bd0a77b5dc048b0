/*
 * Stand-in for JBoss's SOAP message context, which JBoss is not here to supply: a map of the
 * message properties with the endpoint metadata. Its other members stay plain.
 */
package org.jboss.ws.core.jaxws.handler;

import java.util.HashMap;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.jboss.ws.metadata.EndpointMetaData;

public class SOAPMessageContextJAXWS extends HashMap<String, Object> implements SOAPMessageContext {
	private final EndpointMetaData endpointMetaData;

	public SOAPMessageContextJAXWS(EndpointMetaData endpointMetaData) {
		this.endpointMetaData = endpointMetaData;
	}

	public EndpointMetaData getEndpointMetaData() {
		return endpointMetaData;
	}

	/**
	 * Scope ignored and always APPLICATION here, unlike JBoss, which records it.
	 */
	public void setScope(String name, Scope scope) {
	}

	public Scope getScope(String name) {
		return Scope.APPLICATION;
	}

	public SOAPMessage getMessage() {
		return null;
	}

	public void setMessage(SOAPMessage message) {
	}

	public Object[] getHeaders(QName header, JAXBContext context, boolean allRoles) {
		return new Object[0];
	}

	public Set<String> getRoles() {
		return null;
	}
}
