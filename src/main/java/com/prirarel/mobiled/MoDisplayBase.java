/*
 * Abstract form for screens that get the final text of an HTTP request through httpComplete, which
 * MoHttp calls once its worker thread ends.
 */
package com.prirarel.mobiled;

import javax.microedition.lcdui.Form;

import calrarel.CalraRel;

public abstract class MoDisplayBase extends Form {
	static {
		CalraRel.classLoaded("com.prirarel.mobiled.MoDisplayBase");
	}
	
	public abstract void httpComplete(String result);
	
	public MoDisplayBase(String title) {
		super(title);
	}
	
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.prirarel.mobiled.MoDisplayBase");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
