package oracle.wsm.common.sdk;

/**
 * Message context of the agent.
 */
public interface IMessageContext {
	/**
	 * Whether the agent runs in a web service or in a web service client.
	 */
	enum AgentTypeEnum {
		/**
		 * Lower-case constants, so printed values read service and client.
		 */
		service, client
	}
}
