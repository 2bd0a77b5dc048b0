/*
 * Holds fixed build identification constants and offers them in two forms: a labelled multi-line
 * string and a map keyed by the constant names. main prints a shorter variant to standard output.
 */
package oracle.wsm.agent.handler.jaxws.jboss;

import java.util.HashMap;
import java.util.Map;

public class BuildInfo
{
  public static final String JAR_FILE       = "wsm-agent-jboss";
  public static final String VIEW_LABEL     = "ENTSEC_11.1.1.9.0_GENERIC_150218.0845";
  public static final String VIEW_TXN_NAME  = "NONE";
  public static final String BUILD_TIME     = "02/18/2015 10:23:16 PST";
  public BuildInfo()
  {
    super();
  }
  
  public static String getBuildInfo()
  {
    StringBuilder sbuild = new StringBuilder();
    sbuild.append("JAR_FILE:  ").append(JAR_FILE).append("\n");
    sbuild.append("  VIEW_LABEL           = ").append(VIEW_LABEL).append("\n");
    sbuild.append("  VIEW_TXN_NAME        = ").append(VIEW_TXN_NAME).append("\n");
    sbuild.append("  BUILD_TIME           = ").append(BUILD_TIME).append("\n");
            
    return sbuild.toString();
  }
  
  /**
   * Builds a new HashMap on each call, so a caller may change it without affecting later calls;
   * its iteration order does not follow insertion order.
   */
  public static Map<String, String> getBuildInfoMap()
  {
    Map<String, String> map = new HashMap<String, String>();
    
    map.put("JAR_FILE", JAR_FILE);
    map.put("VIEW_LABEL", VIEW_LABEL);
    map.put("VIEW_TXN_NAME", VIEW_TXN_NAME);
    map.put("BUILD_TIME", BUILD_TIME);
    
    return map;
  }
  
  /**
   * Unlike getBuildInfo, this leaves out JAR_FILE and the final newline.
   */
  public static void main(String[] args)
  {
    StringBuilder sbuild = new StringBuilder();
    sbuild.append("VIEW_LABEL:     ").append(VIEW_LABEL).append("\n");
    sbuild.append("VIEW_TXN_NAME:  ").append(VIEW_TXN_NAME).append("\n");
    sbuild.append("BUILD_TIME:     ").append(BUILD_TIME);
    
    System.out.println(sbuild.toString());
  }
}
