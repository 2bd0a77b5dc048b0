package oracle.wsm.common.sdk;

/**
 * Checked failure of the agent; its message is the message ID, such as WSM-07604.
 */
public class WSMException extends Exception {
	public WSMException(String messageId) {
		// The ID is the message, so getMessage() returns it.
		super(messageId);
	}

	public WSMException(String messageId, Throwable cause) {
		super(messageId, cause);
	}
}
