/*
 * Abstract application base whose subclasses must supply quitApp, which MoTDisplay calls for its
 * Exit command.
 */
package com.prirarel.mobiled;

import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public abstract class MoMIDLet extends FakeMIDlet {
	static {
		CalraRel.classLoaded("com.prirarel.mobiled.MoMIDLet");
	}
	
	public abstract void quitApp();
	
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.prirarel.mobiled.MoMIDLet");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
