package com.zalvafen;

/**
 * Told by MessageBox which box closed, with which button and with what text.
 */
public interface MessageBoxCallback {
	public void MessageBoxCallbackProc(int index, int button, String text);
}
