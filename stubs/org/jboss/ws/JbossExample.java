/*
 * Example that plays JBoss's part, and no more, in starting the agent handler: it reads a WSDL
 * into the endpoint metadata, builds the SOAP message context of a service or a client message,
 * sets the deployment's VFS class loader, runs JbossAgentHandler on the message and prints what
 * the handler left in the context.
 * Arguments: service|client <wsdl file> <deployment path> [STS policy URI ...]
 */
package org.jboss.ws;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;

import oracle.wsm.agent.handler.jaxws.jboss.JbossAgentHandler;
import oracle.wsm.common.sdk.WSMInitializationContext;
import oracle.wsm.common.sdk.WSMMessageContext;

import org.jboss.classloader.VFSClassLoader;
import org.jboss.ws.core.jaxws.handler.SOAPMessageContextJAXWS;
import org.jboss.ws.metadata.EndpointMetaData;
import org.jboss.ws.metadata.ServiceMetaData;
import org.jboss.ws.metadata.WSDLDefinitions;

public final class JbossExample {
	public static void main(String[] args) throws WSDLException {
		SOAPMessageContextJAXWS context = createContext("service".equals(args[0]), args[1],
				Arrays.asList(args).subList(Math.min(3, args.length), args.length));
		if (args.length > 2) {
			Thread.currentThread().setContextClassLoader(
					new VFSClassLoader(args[2], Thread.currentThread().getContextClassLoader()));
		}
		try {
			new JbossAgentHandler().handleMessage(context);
		} catch (WebServiceException e) {
			System.out.println("failed: " + e.getMessage());
			System.exit(1);
		}
		WSMInitializationContext initCtx = (WSMInitializationContext) context.get(WSMInitializationContext.class.getName());
		System.out.println("agent type:         " + initCtx.getAgentType());
		System.out.println("service:            " + initCtx.getServiceQName());
		System.out.println("topology root:      " + initCtx.getTopologyRoot());
		System.out.println("policy references:  " + initCtx.getPolicyReferences());
		WSMMessageContext messageCtx = (WSMMessageContext) context.get(WSMMessageContext.class.getName());
		for (String name : messageCtx.getPropertyNames()) {
			Object value = messageCtx.getProperty(name);
			System.out.println(name + " = " + (value instanceof Definition ? ((Definition) value).getQName() : value));
		}
	}

	/**
	 * The context of a message to the WSDL's first service and port, as JBoss builds it: a service
	 * message carries the servlet request and the service and port names; a client message carries
	 * the STS policy list and leaves the names to the endpoint metadata.
	 */
	public static SOAPMessageContextJAXWS createContext(boolean service, String wsdlFile, List<String> policyReferences)
			throws WSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		Definition definition = reader.readWSDL(wsdlFile);
		Service wsdlService = (Service) definition.getServices().values().iterator().next();
		Port port = (Port) wsdlService.getPorts().values().iterator().next();
		QName serviceName = wsdlService.getQName();
		QName portName = new QName(serviceName.getNamespaceURI(), port.getName());
		SOAPMessageContextJAXWS context = new SOAPMessageContextJAXWS(
				new EndpointMetaData(new ServiceMetaData(serviceName, new WSDLDefinitions(definition)), portName));
		context.put(MessageContext.MESSAGE_OUTBOUND_PROPERTY, !service);
		if (service) {
			context.put(MessageContext.SERVLET_REQUEST, Proxy.newProxyInstance(JbossExample.class.getClassLoader(),
					new Class<?>[] { HttpServletRequest.class }, (proxy, method, methodArgs) -> null));
			context.put(MessageContext.WSDL_SERVICE, serviceName);
			context.put(MessageContext.WSDL_PORT, portName);
		} else {
			context.put("STS_POLICY_LIST", policyReferences);
		}
		return context;
	}
}
