/*
 * Turns raw key events into short-press, long-press and repeat callbacks for subclasses, driven by
 * a timer that calls schedule every 250 ms. __keyPressed records the key and the time it went
 * down. Each tick checks whether the key has been held 500 ms or more, fires onKeyLongPress once,
 * then fires onKeyRepeated on every later tick. __keyReleased fires onKeyPress only for a key that
 * never reached the long-press stage. The key-state fields are written by the key handlers and
 * read on the timer thread.
 */
package com.zalvafen;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public abstract class ControlCanvas extends Canvas implements PublicKeys {
	protected abstract void onTimer();
	protected abstract void onKeyPress(int keycode);
	protected abstract void onKeyRepeated(int keycode);
	protected abstract void onKeyLongPress(int keycode);

	private Timer timer = new Timer();
	private static final int TIMER_INTERVAL = 250;
	private static final int WAIT_FOR_LONG = 500;
	
	private long counter = 0L;
	private int lastCode = 0;
	private long lastTimeMillis = 0;
	private boolean isPressed = false;
	private boolean isLongPressed = false;
	
	/**
	 * Stamped by schedule on every tick, so it records when the timer last ran.
	 */
	public long lastTime = System.currentTimeMillis();

	static {
		CalraRel.classLoaded("com.zalvafen.ControlCanvas");
	}
	
	public ControlCanvas() {
		setFullScreenMode(true);
		timer.scheduleAtFixedRate(new ControlCanvasTimerTask(this), TIMER_INTERVAL, TIMER_INTERVAL);
	}

    /**
     * Replaces both the timer and its task; counter, lastTime and the key state carry over
     * unchanged. A failure while cancelling the old timer is ignored so the new one still starts.
     */
    public void recreateTimer(){
            try{
                timer.cancel();
                timer=null;
            } catch (Exception e){
            }
            timer = new Timer();
            timer.scheduleAtFixedRate(new ControlCanvasTimerTask(this), TIMER_INTERVAL, TIMER_INTERVAL);
    }

	protected void schedule(){
		lastTime = System.currentTimeMillis();
		counter++;
		// lastCode is 0 when no key is held. Example: a key pressed 100 ms after a tick is seen at
		// ticks 150, 400 and 650 ms after the press. The 650 ms tick is the first at or past 500,
		// so it fires onKeyLongPress, and each following tick fires onKeyRepeated.
		if (lastCode != 0 && System.currentTimeMillis() - lastTimeMillis >= WAIT_FOR_LONG) {
			if (!isLongPressed) {
				onKeyLongPress(lastCode);
				isLongPressed = true;
			} else {
				onKeyRepeated(lastCode);
			}
		}
		onTimer();
	}
	
	public long getCounter() {
		return counter;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.zalvafen.ControlCanvas");
	}

	public static void staticSuperCleaningRoutine() {
	}
	
	private static class ControlCanvasTimerTask extends TimerTask {
		private ControlCanvas canvas;

		static {
			CalraRel.classLoaded("com.zalvafen.ControlCanvas$ControlCanvasTimerTask");
		}

		protected ControlCanvasTimerTask(ControlCanvas canvas) {
			this.canvas = canvas;
		}

		public void run() {
			canvas.schedule();
		}

		public static void staticClinitSuperClone() {
			CalraRel.classLoaded("com.zalvafen.ControlCanvas$ControlCanvasTimerTask");
		}

		public static void staticSuperCleaningRoutine() {
		}
	}
	
	public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
	}
	
	public void __keyPressed(int keyCode) {
        // the timer has stalled if it has not ticked for four intervals
        if (System.currentTimeMillis() - lastTime > TIMER_INTERVAL * 4) {
            recreateTimer();
            repaint();
        }

		lastCode = keyCode;
		lastTimeMillis = System.currentTimeMillis();
		isPressed = true;
		isLongPressed = false;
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
		// A short press is only known on release, once the key is seen never to have reached 500
		// ms; a release after a long press reports nothing further.
		if (isPressed && !isLongPressed) {
			onKeyPress(lastCode);
		}
		
		lastCode = 0;
		isPressed = false;
		isLongPressed = false;
	}
}
