/*
 * Stand-in for JBoss's WSDL definitions of a service, holding the WSDL 1.1 definition.
 */
package org.jboss.ws.metadata;

import javax.wsdl.Definition;

public class WSDLDefinitions {
	private final Definition wsdlOneOneDefinition;

	public WSDLDefinitions(Definition wsdlOneOneDefinition) {
		this.wsdlOneOneDefinition = wsdlOneOneDefinition;
	}

	public Definition getWsdlOneOneDefinition() {
		return wsdlOneOneDefinition;
	}
}
