/*
 * Adapts agent property handling to JBoss. It uses the SOAP message context to decide whether the
 * agent runs on the service or the client side. It then builds a ResourcePattern that names the
 * platform, domain, server, application, module, service or reference, and port. At runtime it
 * copies the port name, binding ID and WSDL definition into the WSM message context. If the
 * superclass cannot supply the service or port QName, they are read by reflection from the JBoss
 * endpoint metadata. The module name is taken from the context classloader chain, and reflection
 * failures are wrapped as WSM-07604.
 */
package oracle.wsm.agent.handler.jaxws.jboss;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.wsdl.Definition;
import javax.xml.namespace.QName;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import oracle.wsm.agent.handler.jaxws.WSMPropertyUtils;
import oracle.wsm.common.platformsupport.logging.PlatformSupportMessageLogger;
import oracle.wsm.common.sdk.IMessageContext;
import oracle.wsm.common.sdk.WSMException;
import oracle.wsm.common.sdk.WSMInitializationContext;
import oracle.wsm.common.sdk.WSMMessageContext;
import oracle.wsm.policy.util.ResourcePattern;

public class JbossPropertyUtils extends WSMPropertyUtils {
	private static final String JBOSS_PLATFORM = "JBOSS";
	private static final String CLASSNAME = JbossPropertyUtils.class.getName();
	private static final Logger TRACE = Logger.getLogger(CLASSNAME);

	/**
	 * The servlet request decides the side, and only the client side loads STS policy references.
	 * Both pattern builders return a new ResourcePattern, so the setTopologyRoot call can
	 * dereference it without a null check.
	 */
	public void readInitializationConfiguration(WSMInitializationContext wsmInitializationCtx, SOAPMessageContext context)
			throws WSMException {
		boolean isServer = isServer(context);
		ResourcePattern resourcePattern = null;
		if (isServer) {
			wsmInitializationCtx.setAgentType(IMessageContext.AgentTypeEnum.service);
			resourcePattern = getResourcePatternForAppliesToWSService(context);
		}
		else {
			wsmInitializationCtx.setAgentType(IMessageContext.AgentTypeEnum.client);
            setSTSPolicyList(wsmInitializationCtx, context);
			resourcePattern = getResourcePatternForAppliesToWSClient(context);
		}
		TRACE.log(Level.FINE, "Setting following ResourcePattern to WSMInitializationContext" + resourcePattern);
		wsmInitializationCtx.setServiceQName(getServiceQName(context));
		wsmInitializationCtx.setResourcePattern(resourcePattern);
		wsmInitializationCtx.setTopologyRoot(resourcePattern.getResourcePattern());
	}
    
    /**
     * Populates the policy references from the STS_POLICY_LIST property of the message context.
     * @param wsmInitializationCtx
     * @param context
     * @throws WSMException
     */
    private void setSTSPolicyList(WSMInitializationContext wsmInitializationCtx, SOAPMessageContext context)
                    throws WSMException {
        try {
            // get(Object) is looked up on the runtime class and invoked by reflection. The value
            // is cast unchecked to List, so if STS_POLICY_LIST is absent, the policy references
            // are set to null.
            Method propertyMethod = context.getClass().getMethod("get", Object.class);
            Object retobj = propertyMethod.invoke(context, "STS_POLICY_LIST");
            wsmInitializationCtx.setPolicyReferences((List)retobj);
        } catch (SecurityException e) {
            throw new WSMException("WSM-07604", e);
        } catch (NoSuchMethodException e) {
            throw new WSMException("WSM-07604", e);
        } catch (IllegalAccessException e) {
            throw new WSMException("WSM-07604", e);
        } catch (InvocationTargetException e) {
            // Unwraps the exception that get itself threw, so the WSMException carries the real
            // cause and not the reflection wrapper.
            throw new WSMException("WSM-07604", e.getTargetException());
        }
    }
	/**
	 * Check from message context if the web service is running at server end.
	 */
	private boolean isServer(SOAPMessageContext context) {
		boolean isServer = false;
		// This standard JAX-WS key holds an HTTP request only for a servlet-hosted endpoint, so
		// any context without one is treated as the client side.
		HttpServletRequest httpReq = (HttpServletRequest) context.get("javax.xml.ws.servlet.request");
		if(null !=httpReq) {
			TRACE.log(Level.FINE, " setting isServer to true");
			isServer=true;
		}
		return isServer;
	}
     
	
    @Override
    public void setWsmPropertiesFromSOAPMessageContext(SOAPMessageContext nativeSoapCtx, WSMMessageContext wsmMessageCtx,
                                                       IMessageContext.AgentTypeEnum agentType)
        {
            super.setWsmPropertiesFromSOAPMessageContext(nativeSoapCtx, wsmMessageCtx, agentType);
        }
    
	@Override
	public void setWSMRuntimeProperties(SOAPMessageContext soapMessageContext, WSMMessageContext wsmMessageCtx)
			throws WSMException {
		// Superclass properties are set first, and the platform properties below are added on top
		// of them.
		super.setWSMRuntimeProperties(soapMessageContext, wsmMessageCtx);
         
        QName portQName = getPortQName(soapMessageContext);
        String portName = null;
        // With no port QName, the port name property is still set, with a null value.
        if(null != portQName) {
            portName= portQName.getLocalPart();
        }
        wsmMessageCtx.setProperty("oracle.integration.platform.portName", portName);
        
        // getBindingId dereferences the service QName without checking it; with no port QName the
        // binding ID is stored as null, like the port name above.
        String bindingId = getBindingId(soapMessageContext);
        wsmMessageCtx.setProperty("oracle.integration.platform.bndingID", bindingId);
        
        // If the JBoss context class is missing or the context is of another type,
        // getWsdlDefinition throws instead of returning null. So this check only skips a null
        // definition held in the metadata itself.
        Definition wsdlDefinition = getWsdlDefinition(soapMessageContext);
        TRACE.log(Level.FINE, "wsdl Definition retrieved from soapMessageContext is"+ wsdlDefinition);
        if(null != wsdlDefinition)
        {
            TRACE.log(Level.FINE, "setting wsdl Definition to wsm MessageContex");
            wsmMessageCtx.setProperty("oracle.webservices.wsdldefinition", wsdlDefinition);
        }
        
	}
    
    private Definition getWsdlDefinition(SOAPMessageContext soapMessageContext) throws WSMException{
        Definition wsdlDefinition = null;
        try {
            // Loading the class by name avoids a compile-time dependency on JBoss classes; if it
            // is absent, the result is a WSMException.
            Class jbossSOAPMsgCtxtClass = Class.forName("org.jboss.ws.core.jaxws.handler.SOAPMessageContextJAXWS");
            Object jbossContext = jbossSOAPMsgCtxtClass.cast(soapMessageContext);
             
            // Walks endpoint metadata, then service metadata, then WSDL definitions, then the WSDL
            // 1.1 definition. A null at any middle step ends in a NullPointerException from the
            // next getClass call.
            Method method = jbossContext.getClass().getMethod("getEndpointMetaData");
            Object endPointMetaDataObj= method.invoke(jbossContext);
             
            Method getServiceMetadataMethod = endPointMetaDataObj.getClass().getMethod("getServiceMetaData");
            Object serviceMetaDataObj= getServiceMetadataMethod.invoke(endPointMetaDataObj);
             
            Method wsdlDefinitionsMethod = serviceMetaDataObj.getClass().getMethod("getWsdlDefinitions");
            Object wsdlDefinitionsObj= wsdlDefinitionsMethod.invoke(serviceMetaDataObj);
             
            Method getWSDLDefMethod = wsdlDefinitionsObj.getClass().getMethod("getWsdlOneOneDefinition");
            wsdlDefinition= (Definition) getWSDLDefMethod.invoke(wsdlDefinitionsObj);
            return wsdlDefinition;
           
         
        } catch (ClassNotFoundException e) {
            throw new WSMException("WSM-07604", e);
        } catch (NoSuchMethodException e) {
            throw new WSMException("WSM-07604", e);
        } catch (IllegalAccessException e) {
            throw new WSMException("WSM-07604", e);
        } catch (InvocationTargetException e) {
            throw new WSMException("WSM-07604", e.getTargetException());
        }
    }
    
    /**
     * Passes the service namespace, the service local name and the port local name, which may be
     * null, to getBindingID.
     */
    private String getBindingId(SOAPMessageContext soapMessageContext) throws WSMException {
          
        QName serviceQName = getServiceQName(soapMessageContext);
        String serviceName = serviceQName.getLocalPart();
        
        QName portQName= getPortQName(soapMessageContext);
        String portName = (null != portQName) ? portQName.getLocalPart() : null;
        
        String nameSpaceURI=getNameSpaceUri(serviceQName);
         
        return getBindingID(nameSpaceURI, serviceName, portName);
     }
    
	@Override
	protected QName getServiceQName(SOAPMessageContext soapMsgContext)throws WSMException {
		
	    // The superclass lookup comes first, and the reflective JBoss path runs only when it
	    // yields null. That path can still return null if the metadata has no service name.
	    QName serviceQName = super.getServiceQName(soapMsgContext);
	    if(null==serviceQName)
	    {
	        try {
	            // The method is found on the runtime class of the context, so a context without
	            // getEndpointMetaData fails with NoSuchMethodException, wrapped as WSM-07604.
	            Method getEndpointMetaDataMethod = soapMsgContext.getClass().getMethod("getEndpointMetaData");
	            Object endPointObject = getEndpointMetaDataMethod.invoke(soapMsgContext);
	            
	            Method getServiceMetaDataMethod= endPointObject.getClass().getMethod("getServiceMetaData");
	            
	            Object serviceMetadataObject = getServiceMetaDataMethod.invoke(endPointObject);
	            
	            Method getServiceNameMethod = serviceMetadataObject.getClass().getMethod("getServiceName");
	            serviceQName = (QName) getServiceNameMethod.invoke(serviceMetadataObject);
	            TRACE.log(Level.FINE, "service QName is "+serviceQName);
	        } catch (NoSuchMethodException e) {
	            throw new WSMException("WSM-07604", e);
	        } catch (IllegalAccessException e) {
	            throw new WSMException("WSM-07604", e);
	        } catch (InvocationTargetException e) {
	            throw new WSMException("WSM-07604", e.getTargetException());
	        }
	    }
	    return serviceQName;
	}
    
    @Override
    protected QName getPortQName(SOAPMessageContext soapMsgContext) throws WSMException {
        // Same fallback as getServiceQName, one step shorter, because the port name sits directly
        // on the endpoint metadata.
        QName portQName = super.getPortQName(soapMsgContext);
        
        if(null==portQName)
        {
            try {
                Method getEndpointMetaDataMethod = soapMsgContext.getClass().getMethod("getEndpointMetaData");
                Object endPointObject = getEndpointMetaDataMethod.invoke(soapMsgContext);
             
                Method getPortNameMethod = endPointObject.getClass().getMethod("getPortName");
                portQName = (QName) getPortNameMethod.invoke(endPointObject);
                TRACE.log(Level.FINE, "port QName is "+portQName);
            } catch (NoSuchMethodException e) {
                throw new WSMException("WSM-07604", e);
            } catch (IllegalAccessException e) {
                throw new WSMException("WSM-07604", e);
            } catch (InvocationTargetException e) {
                throw new WSMException("WSM-07604", e.getTargetException());
            }
        }    
        return portQName;
        }
   
	/**
	 * Service side: subject type MANAGED_SERVICE_PORT, with the service local name under the
	 * SERVICE term. The terms shared with the client side are added by setResourcePatternTerms.
	 */
	private ResourcePattern getResourcePatternForAppliesToWSService(SOAPMessageContext soapMsgContext)
			throws WSMException {
		Map<String, String> terms = new HashMap<String, String>();
		// If both lookups return null, this line throws NullPointerException.
		String serviceName = getServiceQName(soapMsgContext).getLocalPart();
		terms.put(ResourcePattern.Term.SUBJECT_TYPE.toString(), ResourcePattern.SubjectType.MANAGED_SERVICE_PORT
				.toString());
		terms.put(ResourcePattern.Term.SERVICE.toString(), serviceName);
		setResourcePatternTerms(soapMsgContext, terms);

		ResourcePattern resourcePattern = new ResourcePattern(terms);

		return resourcePattern;
	}

	/**
	 * Client side: same as the service side, except the subject type is MANAGED_REFERENCE_PORT and
	 * the service local name goes under REFERENCE.
	 */
	private ResourcePattern getResourcePatternForAppliesToWSClient(SOAPMessageContext soapMsgContext)
			throws WSMException {
		Map<String, String> terms = new HashMap<String, String>();
		String serviceName = getServiceQName(soapMsgContext).getLocalPart();
		terms.put(ResourcePattern.Term.SUBJECT_TYPE.toString(), ResourcePattern.SubjectType.MANAGED_REFERENCE_PORT
				.toString());
		terms.put(ResourcePattern.Term.REFERENCE.toString(), serviceName);
		setResourcePatternTerms(soapMsgContext, terms);

		ResourcePattern resourcePattern = new ResourcePattern(terms);

		return resourcePattern;

	}

	/**
	 * Adds the terms both sides share. PLATFORM is always JBOSS and IMPLEMENTATION is always WEB,
	 * while domain, server and application names come from superclass getters.
	 */
	private void setResourcePatternTerms(SOAPMessageContext soapMsgContext, Map<String, String> terms)
			throws WSMException {
		QName portQName = getPortQName(soapMsgContext);
		String portName = (null != portQName) ? portQName.getLocalPart() : null;
		String domainName = getDomainName();
		String serverName = getServerName();

		String applicationName = getApplicationName();

		// Throws WSM-17016 when the classloader chain yields no name, so no pattern is ever built
		// with a null module.
		String moduleName = getApplicationModuleName(applicationName);

		terms.put(ResourcePattern.Term.PLATFORM.toString(), JBOSS_PLATFORM);
		terms.put(ResourcePattern.Term.IMPLEMENTATION.toString(), "WEB");
		terms.put(ResourcePattern.Term.MODULE.toString(), moduleName);
		terms.put(ResourcePattern.Term.PORT.toString(), portName);
		// For example, "shop.ear" is stored as "shop". A null application name would throw
		// NullPointerException inside removeExtension.
		terms.put(ResourcePattern.Term.APPLICATION.toString(), removeExtension(applicationName));
		terms.put(ResourcePattern.Term.DOMAIN.toString(), domainName);
		terms.put(ResourcePattern.Term.SERVER.toString(), serverName);


	}
    
    /**
     * if the application name is www.war or appp.ear, this method removes the extension (.war, .ear).
     * @param applicationName application name str
     * @return applicationName application name str after removing the extension (.war, .ear)
     */
    private String removeExtension(String applicationName) { 
        
        // Cuts at the last occurrence, the extension, so "a.ear.x.ear" becomes "a.ear.x".
        if (applicationName.endsWith(".ear"))
        {
            applicationName = applicationName.substring(0,applicationName.lastIndexOf(".ear"));
        }
        else if(applicationName.endsWith(".war"))
        {
            applicationName = applicationName.substring(0,applicationName.lastIndexOf(".war")); 
        }
        // Names with neither suffix, such as "shop.jar", come back unchanged.
        return applicationName;
    }

	/**
	 * Get moduleName of the application.
	 * Walks up the classloader chain from the current thread's context classloader (at most 20 levels)
	 * and takes the module name from the first loader whose description contains vfszip or vfsfile.
	 * @param applicationName Name of the application
	 * @return moduleName
	 * @throws WSMException if no module name was found
	 */
	private String getApplicationModuleName(String applicationName) throws WSMException {
		String moduleName = null;
		RuntimeException walkFailure = null;
		try {

			int i=0;
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			// The cap of 20 and the self-parent check bound the walk even when the chain is very
			// deep or loops back on itself. A loader whose parent is null is still examined before
			// the loop stops.
			while(moduleName == null && i<20)
			{
				moduleName = getModuleNameFromClassLoader(loader);
				i++;
				ClassLoader parent = loader.getParent();
				if(parent != null && parent != loader){
					loader = parent;
				}
				else{
					break;
				}
			}
		} catch (RuntimeException e) {
			// The exception is kept so the finally block can attach it as the cause. When no name
			// was found, the WSMException thrown in finally replaces the rethrown one. If the
			// failure came after a name was found, such as from getParent, the original exception
			// propagates.
			walkFailure = e;
			throw e;
		} finally {
								
			if (null == moduleName) {
				PlatformSupportMessageLogger.severeFailureRetrievingApplicationModuleName(applicationName);
				throw new WSMException("WSM-17016", walkFailure);
				}
		}
		TRACE.log(Level.FINE, "module Name is"+ moduleName);
		return moduleName;
}

	private String getModuleNameFromClassLoader(ClassLoader loader) {
		final String  jboss_vfszip = "vfszip:";
		final String  jboss_vfsfile = "vfsfile:";
		// Example: for "Loader{vfszip:/opt/deploy/shop.ear/web.war/}", the text after "vfszip:"
		// minus the last two characters is "/opt/deploy/shop.ear/web.war". File.getName then gives
		// "web.war".
		String loaderString = loader.toString().trim();
		String appNameSegment = null, moduleName = null;
		if(loaderString.indexOf(jboss_vfszip)!=-1)
			{
				appNameSegment = loaderString.substring(loaderString.indexOf(jboss_vfszip) + jboss_vfszip.length(), loaderString.length()-2 );
				moduleName = new File(appNameSegment).getName();
			}
		else if(loaderString.indexOf(jboss_vfsfile)!=-1)
			{
				appNameSegment = loaderString.substring(loaderString.indexOf(jboss_vfsfile) + jboss_vfsfile.length(),loaderString.length()-2);
				moduleName = new File(appNameSegment).getName();
			}
		// Null when neither marker appears, and the caller then moves on to the parent loader.
		return moduleName;
	}
}
