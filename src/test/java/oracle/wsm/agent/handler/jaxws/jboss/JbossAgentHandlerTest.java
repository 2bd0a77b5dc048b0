/*
 * Runs JbossAgentHandler on SOAP message contexts built by JbossExample from a stub WSDL and
 * checks the initialization and message contexts it leaves in the context under their class names.
 * The domain, server and application system properties are set once for the class. Each test
 * installs its own thread context class loader, and an @After method restores it.
 */
package oracle.wsm.agent.handler.jaxws.jboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import oracle.wsm.agent.handler.jaxws.WSMPropertyUtils;
import oracle.wsm.common.sdk.IMessageContext.AgentTypeEnum;
import oracle.wsm.common.sdk.WSMInitializationContext;
import oracle.wsm.common.sdk.WSMMessageContext;

import org.jboss.classloader.VFSClassLoader;
import org.jboss.ws.JbossExample;
import org.jboss.ws.core.jaxws.handler.SOAPMessageContextJAXWS;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class JbossAgentHandlerTest {
	private static final String WSDL = "stubs/orders.wsdl";
	private static final String DEPLOYMENT = "/opt/jboss/server/default/deploy/sales.earnings.ear/orders-web.war";
	private static final QName SERVICE = new QName("urn:orders", "OrderService");
	/**
	 * Terms shared by service and client roots, in ResourcePattern.Term order. APPLICATION drops
	 * ".ear" from the application property, and MODULE is the last segment of DEPLOYMENT. The
	 * trailing ";" lets SERVICE or REFERENCE follow.
	 */
	private static final String COMMON_TERMS = "DOMAIN=jboss.domain;SERVER=default;PLATFORM=JBOSS;IMPLEMENTATION=WEB;"
			+ "APPLICATION=sales.earnings;MODULE=orders-web.war;";

	/**
	 * JUnit builds a new instance for each test, so this is the loader in place when that test
	 * starts.
	 */
	private final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

	@BeforeClass
	public static void nameTheServer() {
		// Read by WSMPropertyUtils' getDomainName, getServerName and getApplicationName; they
		// remain set for the rest of the JVM.
		System.setProperty(WSMPropertyUtils.DOMAIN_NAME_PROPERTY, "jboss.domain");
		System.setProperty(WSMPropertyUtils.SERVER_NAME_PROPERTY, "default");
		System.setProperty(WSMPropertyUtils.APPLICATION_NAME_PROPERTY, "sales.earnings.ear");
	}

	@After
	public void restoreContextLoader() {
		Thread.currentThread().setContextClassLoader(contextLoader);
	}

	/**
	 * The context is built before the loader is switched, and handleMessage must return true.
	 */
	private SOAPMessageContextJAXWS handle(boolean service, ClassLoader loader, List<String> policyReferences) throws Exception {
		SOAPMessageContextJAXWS context = JbossExample.createContext(service, WSDL, policyReferences);
		Thread.currentThread().setContextClassLoader(loader);
		assertTrue(new JbossAgentHandler().handleMessage(context));
		return context;
	}

	@Test
	public void serviceMessage() throws Exception {
		// The VFS loader is the context loader itself; its toString ends in "vfszip:" plus
		// DEPLOYMENT plus "/]".
		SOAPMessageContextJAXWS context = handle(true, new VFSClassLoader(DEPLOYMENT, contextLoader), Collections.<String>emptyList());
		WSMInitializationContext initCtx = (WSMInitializationContext) context.get(WSMInitializationContext.class.getName());
		assertEquals(AgentTypeEnum.service, initCtx.getAgentType());
		assertEquals(SERVICE, initCtx.getServiceQName());
		// A service message gives MANAGED_SERVICE_PORT and a SERVICE term.
		assertEquals("SUBJECT_TYPE=MANAGED_SERVICE_PORT;" + COMMON_TERMS + "SERVICE=OrderService;PORT=OrderPort",
				initCtx.getTopologyRoot());
		WSMMessageContext messageCtx = (WSMMessageContext) context.get(WSMMessageContext.class.getName());
		assertEquals(AgentTypeEnum.service, messageCtx.getProperty(WSMPropertyUtils.AGENT_TYPE_PROPERTY));
		assertEquals("OrderPort", messageCtx.getProperty("oracle.integration.platform.portName"));
		// Matches getBindingID: "urn:orders" + "#wsdl11.port(" + "OrderService" + "/" +
		// "OrderPort" + ")".
		assertEquals("urn:orders#wsdl11.port(OrderService/OrderPort)", messageCtx.getProperty("oracle.integration.platform.bndingID"));
		// The Definition is compared by its QName as read from the stub WSDL.
		assertEquals(new QName("urn:orders", "Orders"),
				((Definition) messageCtx.getProperty("oracle.webservices.wsdldefinition")).getQName());
	}

	/** The names come from the endpoint metadata, and the VFS loader is found up the loader chain. */
	@Test
	public void clientMessage() throws Exception {
		// createContext puts these under STS_POLICY_LIST for client messages only.
		List<String> policies = Arrays.asList("urn:sts:policy:a", "urn:sts:policy:b");
		ClassLoader loader = new URLClassLoader(new URL[0], new VFSClassLoader(DEPLOYMENT, contextLoader));
		SOAPMessageContextJAXWS context = handle(false, loader, policies);
		WSMInitializationContext initCtx = (WSMInitializationContext) context.get(WSMInitializationContext.class.getName());
		assertEquals(AgentTypeEnum.client, initCtx.getAgentType());
		assertEquals(policies, initCtx.getPolicyReferences());
		// A client message gives MANAGED_REFERENCE_PORT and a REFERENCE term in place of SERVICE.
		assertEquals("SUBJECT_TYPE=MANAGED_REFERENCE_PORT;" + COMMON_TERMS + "REFERENCE=OrderService;PORT=OrderPort",
				initCtx.getTopologyRoot());
		WSMMessageContext messageCtx = (WSMMessageContext) context.get(WSMMessageContext.class.getName());
		// createContext puts no WSDL_SERVICE for a client, so this value has to come from the
		// endpoint metadata.
		assertEquals(SERVICE, messageCtx.getProperty(MessageContext.WSDL_SERVICE));
		assertEquals("OrderPort", messageCtx.getProperty("oracle.integration.platform.portName"));
	}

	/** Failures are thrown on as WebServiceException with their message ID. */
	@Test
	public void failures() throws Exception {
		try {
			// No VFSClassLoader is on this loader chain; the handler wraps the WSMException, whose
			// message is the ID.
			handle(true, contextLoader, Collections.<String>emptyList());
			fail("no VFS class loader");
		} catch (WebServiceException e) {
			assertEquals("WSM-17016", e.getCause().getMessage());
		}
		// Every method of this proxy returns null, so the context is not a SOAPMessageContextJAXWS
		// and carries no endpoint metadata.
		SOAPMessageContext notJboss = (SOAPMessageContext) Proxy.newProxyInstance(contextLoader,
				new Class<?>[] { SOAPMessageContext.class }, (proxy, method, args) -> null);
		try {
			new JbossAgentHandler().handleMessage(notJboss);
			fail("no endpoint metadata");
		} catch (WebServiceException e) {
			assertEquals("WSM-07604", e.getCause().getMessage());
		}
	}
}
