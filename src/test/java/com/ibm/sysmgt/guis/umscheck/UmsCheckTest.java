/*
 * Tests drive the UmsCheck applet through one proxy that acts as both its stub and its context,
 * and record in shown each document the applet asks to open. Each test fills params before
 * starting the applet. The tests without Swing load the applet through a class loader that hides
 * every class whose name ends in .JApplet. The Microsoft VM build comes from the msjvm.build
 * property, which is cleared after each test.
 */
package com.ibm.sysmgt.guis.umscheck;

import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

public class UmsCheckTest
{
	/**
	 * Expected texts come from the same bundle, so the assertions follow the bundle's wording
	 * rather than fixed strings.
	 */
	private final ResourceBundle resources = ResourceBundle.getBundle("com.ibm.sysmgt.guis.umscheck.UMSCheckResource");
	private final Map<String, String> params = new HashMap<String, String>();
	/**
	 * Holds each URL passed to showDocument, in order, across every start within one test.
	 */
	private final List<String> shown = new ArrayList<String>();

	// Hands the applet its parameters, document base and context as a host does, then calls init().
	private Applet start(Applet applet) throws Exception
	{
		URL base = new URL("http://localhost/console/check.html");
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { AppletStub.class, AppletContext.class },
			(proxy, method, args) ->
			{
				switch (method.getName())
				{
					case "getParameter":
						// An unset name gives null, which the absence test relies on.
						return params.get(args[0]);
					case "getDocumentBase":
						return base;
					case "showDocument":
						shown.add(args[0].toString());
				}
				// getAppletContext answers with this host itself; the rest ignore what they get.
				return proxy;
			});
		applet.setStub((AppletStub) host);
		applet.init();
		return applet;
	}

	// Loads UmsCheck from classpath as a VM whose own Swing is missing.
	private Applet startWithoutSwing(URL... classpath) throws Exception
	{
		// With a null parent, lookups go to the bootstrap loader, which would otherwise find the
		// platform JApplet.
		ClassLoader noSwing = new ClassLoader(null)
		{
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (name.endsWith(".JApplet"))
					throw new ClassNotFoundException(name);
				return super.loadClass(name, resolve);
			}
		};
		// A fresh URLClassLoader reloads UmsCheck so its references resolve through noSwing. The
		// cast still works because Applet comes from the shared bootstrap loader.
		return start((Applet) new URLClassLoader(classpath, noSwing).loadClass(UmsCheck.class.getName()).newInstance());
	}

	private Label label(Applet applet, int index)
	{
		return (Label) applet.getComponent(index);
	}

	private void assertRow(String text, Color color, Label state)
	{
		assertEquals(text, state.getText());
		assertEquals(color, state.getForeground());
	}

	@After
	public void clearBuild()
	{
		System.clearProperty("msjvm.build");
	}

	@Test
	public void supportedVmGoesToSuccess() throws Exception
	{
		params.put("success", "open.html");
		Applet applet = start(new UmsCheck());
		assertEquals(new Dimension(300, 50), applet.getSize());
		assertEquals(resources.getString("label.SwingLabel"), label(applet, 0).getText());
		assertRow(resources.getString("state.swing.11supported"), Color.black, label(applet, 1));
		assertEquals("", label(applet, 2).getText() + label(applet, 3).getText());
		assertEquals("[http://localhost/console/open.html]", shown.toString());
	}

	@Test
	public void absentOrMalformedAddressLeavesPage() throws Exception
	{
		// The first start has no success parameter. The second uses the unknown scheme "bad", for
		// which building a URL throws MalformedURLException.
		start(new UmsCheck());
		params.put("success", "bad:open.html");
		start(new UmsCheck());
		assertEquals(0, shown.size());
	}

	@Test
	public void vmWithoutJavaxSwingGoesToFail() throws Exception
	{
		params.put("fail", "fail.html");
		// This is the location of the compiled main classes, which holds no JApplet class.
		URL classes = UmsCheck.class.getProtectionDomain().getCodeSource().getLocation();
		Applet none = startWithoutSwing(classes);
		assertRow(resources.getString("state.swing.nosupport"), Color.red, label(none, 1));
		assertEquals(false, none.getClass().getMethod("isSwingSupported").invoke(none));
		// Adding the test classes makes com.sun.java.swing.JApplet loadable, since the parent
		// refuses it and the URL loader then searches its own path.
		Applet old = startWithoutSwing(classes, getClass().getProtectionDomain().getCodeSource().getLocation());
		assertRow(resources.getString("state.swing.10supported"), Color.red, label(old, 1));
		// There is one fail entry per start, because shown is shared within the test.
		assertEquals("[http://localhost/console/fail.html, http://localhost/console/fail.html]", shown.toString());
	}

	@Test
	public void msJvmBelow3167GoesToFail() throws Exception
	{
		params.put("fail", "fail.html");
		System.setProperty("msjvm.build", "3166");
		UmsCheck applet = (UmsCheck) start(new UmsCheck());
		assertRow("3166", Color.red, applet.msjvm_support);
		assertEquals(false, applet.isMsJvmVersionOk());
		assertEquals("[http://localhost/console/fail.html]", shown.toString());
	}

	@Test
	public void msJvmFrom3167OrUnreadablePasses() throws Exception
	{
		params.put("success", "open.html");
		// "abc" stands for a build that cannot be read as a number, and it is still expected to
		// pass.
		for (String build : new String[] { "3167", "abc" })
		{
			System.setProperty("msjvm.build", build);
			UmsCheck applet = (UmsCheck) start(new UmsCheck());
			assertEquals("", applet.label2.getText() + applet.msjvm_support.getText());
		}
		assertEquals(2, shown.size());
	}
}
