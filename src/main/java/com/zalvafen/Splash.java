/*
 * Full-screen canvas that paints a centered image, with header lines stacked from the top and
 * footer lines stacked up from the bottom, then hands the display back to the parent screen. The
 * public fields are read when show and paint run, so they must be set before show. show loads the
 * image, displays the canvas and schedules a task that calls schedule after splashTime
 * milliseconds. schedule stops the timer and shows the parent. Releasing a key does the same early
 * when canCancel is set.
 */
package com.zalvafen;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public class Splash extends Canvas implements PublicKeys {
	public String imageName = "/res/splash.png";
	public int splashTime = 2500;
	public boolean canCancel = false;
	public int backgroundColor = 0xFFFFFF;
	
	public int textColor = 0x000000;
	public String[] textHeader = new String[] {};
	public String[] textFooter = new String[] {};
	
	private FakeDisplay display;
	private Displayable parent;
	private Image image;
	
	private Timer timer = new Timer();

	static {
		CalraRel.classLoaded("com.zalvafen.Splash");
	}
	
	private static class SplashTimerTask extends TimerTask {
		private Splash splash;

		static {
			CalraRel.classLoaded("com.zalvafen.Splash$SplashTimerTask");
		}

		protected SplashTimerTask(Splash splash) {
			this.splash = splash;
		}

		public void run() {
			splash.schedule();
		}

		public static void staticClinitSuperClone() {
			CalraRel.classLoaded("com.zalvafen.Splash$SplashTimerTask");
		}

		public static void staticSuperCleaningRoutine() {
		}
	}

	public static void showSplash(FakeDisplay display, Displayable parent) {
		(new Splash(display, parent)).show();
	}
	
	public Splash(FakeDisplay display, Displayable parent) {
		setFullScreenMode(true);
		
		this.display = display;
		this.parent = parent;
	}
	
	public void show() {
		try {
			// If the image cannot be loaded, the splash still shows the background and text.
			image = CalraRel.createImage(imageName,"com.zalvafen.Splash");
		} catch (Exception e) {
			image = null;
		}
		display.setCurrent(this);
		// A period of Integer.MAX_VALUE ms puts any second run far off, and schedule cancels the
		// timer on the first run anyway.
		timer.scheduleAtFixedRate(new SplashTimerTask(this), splashTime, Integer.MAX_VALUE);
	}
	
	protected void paint(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0,0,getWidth(),getHeight());

		if (image!=null) {
			g.drawImage(image,getWidth()/2,getHeight()/2,Graphics.VCENTER|Graphics.HCENTER);
		}
		g.setColor(textColor);
		// Starts one font height above the top because each line pre-increments y: with a 12-pixel
		// font, header lines land at y = 0, 12, 24.
		int y=-g.getFont().getHeight();
		for (int c=0; c<textHeader.length; c++) {
			// Centers the line; a line wider than the screen gets a negative x and is clipped on
			// both sides.
			int x=(getWidth()-g.getFont().stringWidth(textHeader[c]))/2;
			g.drawString(textHeader[c],x,y+=g.getFont().getHeight(),Graphics.TOP|Graphics.LEFT);
		}
		y=getHeight();
		// Walks the footer backwards from the bottom edge, pre-decrementing y. The last line sits
		// one font height above getHeight(), and earlier lines stack above it, so they still read
		// top to bottom in array order.
		for (int c=textFooter.length-1; c>-1; c--) {
			int x=(getWidth()-g.getFont().stringWidth(textFooter[c]))/2;
			g.drawString(textFooter[c],x,y-=g.getFont().getHeight(),Graphics.TOP|Graphics.LEFT);
		}
	}
	
	protected void schedule(){
		timer.cancel();
		display.setCurrent(parent);
		
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.zalvafen.Splash");
	}

	public static void staticSuperCleaningRoutine() {
	}
	
	public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
	}
	
	public void __keyPressed(int keyCode) {
	}
	
	public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
	}
	
	public void __keyRepeated(int keyCode) {
	}
	
	public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
	}
	
	public void __keyReleased(int keyCode) {
		// If the timer has already fired, this cancels it again and re-shows the parent.
		if (canCancel) schedule();
	}
}
