package oracle.wsm.common.sdk;

import java.util.List;

import javax.xml.namespace.QName;

import oracle.wsm.policy.util.ResourcePattern;

/**
 * What the agent reads of its web service or client before it handles a message: the agent type,
 * the service, the resource pattern with its topology root and the policy references.
 */
public class WSMInitializationContext {
	/**
	 * Every field starts null and stays so until set, so each getter may return null.
	 */
	private IMessageContext.AgentTypeEnum agentType;
	private QName serviceQName;
	private ResourcePattern resourcePattern;
	private String topologyRoot;
	/**
	 * Raw List: element types are unchecked; the tests store policy URI strings.
	 */
	private List policyReferences;

	public IMessageContext.AgentTypeEnum getAgentType() {
		return agentType;
	}

	public void setAgentType(IMessageContext.AgentTypeEnum agentType) {
		this.agentType = agentType;
	}

	public QName getServiceQName() {
		return serviceQName;
	}

	public void setServiceQName(QName serviceQName) {
		this.serviceQName = serviceQName;
	}

	public void setResourcePattern(ResourcePattern resourcePattern) {
		this.resourcePattern = resourcePattern;
	}

	/**
	 * The tests expect the resource pattern's string form here, SUBJECT_TYPE first.
	 */
	public String getTopologyRoot() {
		return topologyRoot;
	}

	public void setTopologyRoot(String topologyRoot) {
		this.topologyRoot = topologyRoot;
	}

	public List getPolicyReferences() {
		return policyReferences;
	}

	public void setPolicyReferences(List policyReferences) {
		this.policyReferences = policyReferences;
	}
}
