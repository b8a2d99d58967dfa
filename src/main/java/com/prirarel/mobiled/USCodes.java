/*
 * Application entry that builds one MoTDisplay for a code-or-town lookup against a fixed query URL
 * and shows it on start. quitApp ends the application through the static instance.
 */
package com.prirarel.mobiled;

import calrarel.FakeDisplay;
import calrarel.CalraRel;

public class USCodes extends MoMIDLet {
	
	static USCodes instance;
	MoTDisplay displayable;
	
	static {
		CalraRel.classLoaded("com.prirarel.mobiled.USCodes");
	}
	
	public USCodes() {
		// The instance is kept in a static field that quitApp uses and staticSuperCleaningRoutine
		// clears.
		instance = this;
		displayable = new MoTDisplay("http://app.example/cgi-bin/app.isa?p1=uscodes&p2=", 
				"USCodes", this, "Enter a code or town", "");
	}

	public void startApp() {
		FakeDisplay.getDisplay(this).setCurrent(displayable);
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}

	public void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
	
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.prirarel.mobiled.USCodes");
	}
	
	public static void staticSuperCleaningRoutine() {
		instance = null;
	}
	 
}
