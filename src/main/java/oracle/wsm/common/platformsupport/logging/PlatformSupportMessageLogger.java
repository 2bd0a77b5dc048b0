/*
 * Holds static methods that log the agent's platform-support messages through java.util.logging;
 * the private constructor means the class is never instantiated.
 */
package oracle.wsm.common.platformsupport.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the agent's platform-support messages, each under its message ID.
 */
public final class PlatformSupportMessageLogger {
	private static final Logger TRACE = Logger.getLogger(PlatformSupportMessageLogger.class.getName());

	private PlatformSupportMessageLogger() {
	}

	public static void severeFailureRetrievingApplicationModuleName(String applicationName) {
		// Logged at SEVERE, with {0} filled from applicationName when a handler formats the
		// record.
		TRACE.log(Level.SEVERE, "WSM-17016: the module name of application {0} could not be retrieved from the class loaders.", applicationName);
	}
}
