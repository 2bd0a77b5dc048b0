/*
 * Stand-in for JBoss's VFS class loader of a deployment: it loads through its parent and
 * describes itself as JBoss's does, "vfszip:" and the deployment path, then two closing
 * characters.
 */
package org.jboss.classloader;

public class VFSClassLoader extends ClassLoader {
	private final String deploymentPath;

	public VFSClassLoader(String deploymentPath, ClassLoader parent) {
		super(parent);
		this.deploymentPath = deploymentPath;
	}

	@Override
	public String toString() {
		return "VFSClassLoader[vfszip:" + deploymentPath + "/]";
	}
}
