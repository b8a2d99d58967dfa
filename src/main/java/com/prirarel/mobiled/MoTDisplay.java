/*
 * Two-mode form that reads one line of text, appends it percent-escaped to a fixed URL, and
 * fetches that URL through MoHttp. The reply then replaces the text field on screen. mode selects
 * what OK does: in FORM it starts the request and puts the result item at index 0, and in RESULT
 * it puts the text field back. OK is removed while a request runs and httpComplete adds it again,
 * so the user cannot start a second request before the first reports.
 */
package com.prirarel.mobiled;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

public class MoTDisplay 
	extends MoDisplayBase 
	implements CommandListener 
{
	
	private String url;
	private MoMIDLet app;
	private String label;
	private String initialValue;
	/**
	 * A single MoHttp is reused for every request from this form.
	 */
	private MoHttp http = new MoHttp();
	private Command cmdOK = new Command("OK", Command.OK, 1);
	private Command cmdExit = new Command("Exit", Command.EXIT, 1);
	
	private final static int FORM = 0;
	private final static int RESULT = 1;
	private int mode;
	private TextField textField;
	private StringItem stringResult;
	
	static {
		CalraRel.classLoaded("com.prirarel.mobiled.MoTDisplay");
	}
	
	public MoTDisplay(String url, 
			String title, 
			MoMIDLet app, 
			String label,
			String initialValue) {
		super(title);
		
		this.url = url;
		this.app = app;
		this.label = label;
		this.initialValue = initialValue;
		
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private void jbInit() throws Exception {
    	this.setCommandListener(this);
    	
    	mode = FORM;
        textField = new TextField(label, initialValue, 512, TextField.ANY); 
        append(textField);
        
    	// Not appended here; commandAction swaps it into index 0 in place of the text field.
    	stringResult = new StringItem(null, "");
        
        this.addCommand(cmdOK);
        this.addCommand(cmdExit);
    }
	    
    /**
     * Called from MoHttp's worker thread, and directly by commandAction when the input is empty.
     * Re-adding OK lets the user return to the form.
     */
    public void httpComplete(String result) {
    	stringResult.setText(result);
    	this.addCommand(cmdOK);
    }
    
	/** Escapes every UTF-8 byte of the text but letters and digits as %XX. */
	private static String encode(String text) {
		StringBuffer sb = new StringBuffer();
		try {
			byte[] bytes = text.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff turns the signed byte into 0..255. OR-ing with 0x100 makes
				// toHexString return three digits, and the last two are the zero-padded code: a
				// space (0x20) gives "120", then "%20".
				int b = bytes[i] & 0xff;
				if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9'))
					sb.append((char) b);
				else
					sb.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
			}
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is not supported, the text is sent unescaped.
			return text;
		}
		return sb.toString();
	}

	public void commandAction(Command c, Displayable s) {
		// When CalraRel handles the command and returns true, nothing below runs.
		if (CalraRel.previewCommandAction(this, c, s))
			return;
		
		if (c.getCommandType() == Command.EXIT)
			app.quitApp();
		
		if (c.getCommandType() == Command.OK) {
			stringResult.setText("");
			
			if (mode == FORM) {
				// Empty input starts no request, but mode still becomes RESULT, so the next OK
				// goes back to the form.
				if (textField.getString().length() == 0) {
					httpComplete("You did not enter anything. Select OK and try again");
				} else {
					// The entry goes escaped after the base URL, e.g. "...p2=" plus "New York"
					// gives "...p2=New%20York".
					String strUrl = url + encode(textField.getString());
					stringResult.setText("Fetching information, please wait. ");
					this.removeCommand(cmdOK);
					http.get(strUrl, this);
				}
				
				set(0, stringResult);
				// Both paths leave stringResult at index 0. The next OK takes the else branch and
				// restores the text field, which keeps the typed text.
				mode = RESULT;
			} else {
				set(0, textField);
				mode = FORM;
			}
		}
		
	}
	
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.prirarel.mobiled.MoTDisplay");
	}
	
	public static void staticSuperCleaningRoutine() {}

}
