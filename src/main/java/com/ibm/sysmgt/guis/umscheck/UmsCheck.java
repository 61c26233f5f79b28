/*
 * Shows a small status applet that reports whether the running VM can load Swing and whether its
 * VM build number is high enough, then sends the browser to another page. init loads the resource
 * bundle, builds two label rows, runs the Swing probe and then the build probe, and each probe
 * writes its result into its row. Its pass or fail result picks the "success" or "fail" applet
 * parameter, which is resolved against the document base and shown. The labels and the two level
 * fields are shared by these steps.
 */
package com.ibm.sysmgt.guis.umscheck;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

public class UmsCheck extends Applet
{
	// Caption and status labels.
	Label label1 = new Label();
	Label swing_support = new Label();
	Label label2 = new Label();
	Label msjvm_support = new Label();

	// Localized resources.
	private ResourceBundle resources;

	// Swing support variables.
	private static final int SWING_NONE = 0;
	private static final int SWING_10 = 1;
	private static final int SWING_11 = 2;
	
	/**
	 * Lowest accepted BuildIncrement value; any lower build number makes isMsJvmVersionOk false.
	 */
	private static final int MSJVM_MIN = 3167;
	
	private int swing_level = SWING_NONE;
	/**
	 * Stays -1, which counts as failing, until checkIEVersion runs.
	 */
	private int msjvm_level = -1;

  public void init()
  {			
  		resources = ResourceBundle.getBundle("com.ibm.sysmgt.guis.umscheck.UMSCheckResource");

      try 
      {
      		jbInit();
      } 
      catch (Exception e)
      {
      		e.printStackTrace();
      }
			// The probes run after jbInit so that jbInit's default texts do not overwrite their
			// results, such as the cleared second row.
			checkSwing();
			checkIEVersion();
			
	    try
	    {
	    	AppletContext context = getAppletContext();
	    	URL baseURL = getDocumentBase();

				// Both checks must pass; for example, a VM with only the old Swing package goes to
				// the "fail" page.
				if (isSwingSupported() && isMsJvmVersionOk()) {
				  
				  String newLoc = getParameter("success");
				  
				  // With no matching parameter the applet stays on the current page.
				  if (newLoc != null)
					  context.showDocument(new URL(baseURL, newLoc));
				}
				else 
				{
				  String newLoc = getParameter("fail");
				  
				  if (newLoc != null)
					  context.showDocument(new URL(baseURL, newLoc));				  
				}
	    }
	    catch (MalformedURLException mue)
	    {
	    	System.out.println(mue.toString());
	    }
  }

  private void jbInit() throws Exception
  {
      this.setSize(new Dimension(300, 50));
      // With a null layout the setBounds rectangles are absolute, giving two 25-pixel rows in the
      // 50-pixel-high applet.
      this.setLayout(null);
      label1.setBounds(new Rectangle(10, 0, 120, 25));
      label1.setText(resources.getString("label.SwingLabel"));
      swing_support.setBounds(new Rectangle(140, 0, 130, 25));
      swing_support.setText("?");
      this.add(label1, null);
      this.add(swing_support, null);

      label2.setBounds(new Rectangle(10, 25, 120, 25));
      label2.setText(resources.getString("label.MsJvmLabel"));
      msjvm_support.setBounds(new Rectangle(140, 25, 130, 25));
      msjvm_support.setText("?");
      this.add(label2, null);
      this.add(msjvm_support, null);      
  }
  
  private void checkIEVersion() 
  {
  	msjvm_level = 0;
  	
  	try {
  		  Class cls = Class.forName("com.ms.util.SystemVersionManager");
	      Method m = cls.getMethod("getVMVersion", null);
  		  // Reflection keeps this class loadable on VMs that lack the vendor class; there forName
  		  // throws and the catch applies.
  		  Properties props = (Properties) m.invoke(null,null);
  		  
  		  String s = props.getProperty("BuildIncrement");
  		  // A missing property makes parseInt throw, which also ends in the Integer.MAX_VALUE
  		  // pass.
  		  msjvm_level = Integer.parseInt(s);
	  } catch (Throwable th) {
	      // Not a Microsoft VM: treat the version as acceptable.
	      msjvm_level = Integer.MAX_VALUE;
	  }
		
	  // For example, build 3100 is below 3167, so "3100" is shown in red.
	  if (msjvm_level < MSJVM_MIN) {
		  msjvm_support.setText(String.valueOf(msjvm_level));
		  msjvm_support.setForeground(Color.red);
	  }
	  else {
			  // A passing build hides the whole second row.
			  msjvm_support.setText("");
			  label2.setText("");
	  }
  }

  private void checkSwing() 
  {
  	swing_level = SWING_NONE;

  	/* Old Swing package name */
  	try {
    	// Class.forName throws instead of returning null for a missing class, so the catch leaves
    	// the level unchanged.
    	if (Class.forName("com.sun.java.swing.JApplet") != null) {
    		swing_level = SWING_10;
    	}
  	} catch (Throwable ignored) {
  	}

  	/* Current Swing package name */
  	try {
    	// Checked second so that the current package name overrides SWING_10 when both load.
    	if (Class.forName("javax.swing.JApplet") != null) {
    		swing_level = SWING_11;
    	}
  	} catch (Throwable ignored) {
  	}
  	
  	switch (swing_level) 
  	{
			case SWING_NONE:
				swing_support.setText(resources.getString("state.swing.nosupport"));    		
				swing_support.setForeground(Color.red);
			  break;
            
			case SWING_10:
       swing_support.setText(resources.getString("state.swing.10supported"));
			 swing_support.setForeground(Color.red);
			 break;

			case SWING_11:
       swing_support.setText(resources.getString("state.swing.11supported"));
			 swing_support.setForeground(Color.black);
			 break;
		}
	}

	public boolean isSwingSupported()
	{
		// Only the current Swing package counts as support.
		if (swing_level == SWING_11) 
			return true;

		return false;
	}
	
	public boolean isMsJvmVersionOk() 
	{
		if (msjvm_level < MSJVM_MIN)
			return false;
			
		return true;
	}
}
