/*
 * Stand-in for JBoss's service metadata: the service's name and its WSDL definitions.
 */
package org.jboss.ws.metadata;

import javax.xml.namespace.QName;

public class ServiceMetaData {
	private final QName serviceName;
	private final WSDLDefinitions wsdlDefinitions;

	public ServiceMetaData(QName serviceName, WSDLDefinitions wsdlDefinitions) {
		this.serviceName = serviceName;
		this.wsdlDefinitions = wsdlDefinitions;
	}

	public QName getServiceName() {
		return serviceName;
	}

	public WSDLDefinitions getWsdlDefinitions() {
		return wsdlDefinitions;
	}
}
