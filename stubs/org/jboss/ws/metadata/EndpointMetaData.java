/*
 * Stand-in for JBoss's endpoint metadata: the port of a deployed endpoint and its service.
 */
package org.jboss.ws.metadata;

import javax.xml.namespace.QName;

public class EndpointMetaData {
	private final ServiceMetaData serviceMetaData;
	private final QName portName;

	public EndpointMetaData(ServiceMetaData serviceMetaData, QName portName) {
		this.serviceMetaData = serviceMetaData;
		this.portName = portName;
	}

	public ServiceMetaData getServiceMetaData() {
		return serviceMetaData;
	}

	public QName getPortName() {
		return portName;
	}
}
