// Stand-in for the Microsoft VM's com.ms.util.SystemVersionManager, a class only that VM had.
// It plays the VM whose build the system property msjvm.build gives; unset, no build is known.
package com.ms.util;

import java.util.Properties;

public class SystemVersionManager
{
	public static Properties getVMVersion()
	{
		Properties props = new Properties();
		String build = System.getProperty("msjvm.build");
		if (build != null)
			props.setProperty("BuildIncrement", build);
		return props;
	}
}
