/*
 * Checks that BuildInfo prints its build details from main, returns them as formatted text, and
 * hands out a map that callers cannot empty.
 */
package oracle.wsm.agent.handler.jaxws.jboss;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BuildInfoTest {
	@Test
	public void reportsTheBuild() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flushing stream, so everything main prints is in the buffer once it returns.
		System.setOut(new PrintStream(printed, true));
		try {
			BuildInfo.main(new String[0]);
		} finally {
			// Restored in finally so later tests print to the real console even if main throws.
			System.setOut(out);
		}
		// Only the last line ends with the platform separator; the earlier breaks are expected as
		// "\n".
		assertEquals("VIEW_LABEL:     ENTSEC_11.1.1.9.0_GENERIC_150218.0845\nVIEW_TXN_NAME:  NONE\n"
				+ "BUILD_TIME:     02/18/2015 10:23:16 PST" + System.lineSeparator(), printed.toString());
		assertEquals("JAR_FILE:  wsm-agent-jboss\n  VIEW_LABEL           = ENTSEC_11.1.1.9.0_GENERIC_150218.0845\n"
				+ "  VIEW_TXN_NAME        = NONE\n  BUILD_TIME           = 02/18/2015 10:23:16 PST\n", BuildInfo.getBuildInfo());

		// Clearing the returned map must not change what a later call returns, or the next
		// assertion fails.
		BuildInfo.getBuildInfoMap().clear();
		assertEquals("wsm-agent-jboss", BuildInfo.getBuildInfoMap().get("JAR_FILE"));
	}
}
