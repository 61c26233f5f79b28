// Plays Swing 1.0's applet class, under its old package name, for the old-Swing test.
package com.sun.java.swing;

public class JApplet
{
}
