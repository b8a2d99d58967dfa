/*
 * Form that shows a message, or an editable text field, with Ok and/or Cancel commands, and
 * reports the user's choice to a callback. The constructor builds the content and picks commands
 * from the low four bits of style. It then remembers whatever was on screen and displays itself at
 * once. commandAction puts the remembered screen back and calls MessageBoxCallbackProc with the
 * caller's index, IDOK or IDCANCEL, and the field text.
 */
package com.zalvafen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import calrarel.FakeDisplay;
import calrarel.CalraRel;

public class MessageBox extends Form implements CommandListener {
	/**
	 * Maximum length for the editable field. staticSuperCleaningRoutine sets it to 0 and
	 * staticClinitSuperClone restores 255. TextField rejects a maximum size of zero or less, so an
	 * editable box can only be built while this is positive.
	 */
	public static int MAX_LENGTH = 255;
	
	public static final int MB_OK           = 0x00;
	public static final int MB_CANCEL       = 0x01;
	public static final int MB_OKCANCEL     = 0x02;
	
	public static final int MB_PHONENUMBER  = 0x10;
	public static final int MB_NUMERIC      = 0x20;
	public static final int MB_PASSWORD     = 0x40;
	public static final int MB_URL          = 0x80;
	
	public static final int IDOK           = 0x01;
	public static final int IDCANCEL       = 0x02;
	
	private Command commandOk     = new Command("Ok",      Command.OK,     0);
	private Command commandCancel = new Command("Отмена",  Command.CANCEL, 1);
	
	private int style, index;
	private String text;
	private TextField edit;
	private FakeDisplay display;
	private Displayable saveDisplayable;
	private MessageBoxCallback parent;

	static {
		CalraRel.classLoaded("com.zalvafen.MessageBox");
		MAX_LENGTH = 255;
	}

	public static void showMessageBox(final int index, final FakeDisplay display, final MessageBoxCallback parent, final String title, final String text, int style) {
		// The box shows itself from its constructor, so no reference needs keeping.
		new MessageBox(index, display, parent, title, text, style, false);
	}
	
	public MessageBox(
			final int index,
			final FakeDisplay display,
            final MessageBoxCallback parent,
            final String title,
            final String text,
            int style,
            boolean editable) {
		
		super(title);
		
		this.index  = index;
		this.display = display; 
		this.parent = parent;
		this.text   = text;
		this.style  = style;
		
		// An editable field exists only when editable is true; showMessageBox passes false, so it
		// shows read-only text. Style bits map one-to-one onto TextField constraints.
		if (editable) {
			int flags = 0;
			
			if ((style & MB_PHONENUMBER) != 0) flags |= TextField.PHONENUMBER;
			if ((style & MB_NUMERIC) != 0)     flags |= TextField.NUMERIC;
			if ((style & MB_PASSWORD) != 0)    flags |= TextField.PASSWORD;
			if ((style & MB_URL) != 0)         flags |= TextField.URL;

			edit = new TextField(null, text, MAX_LENGTH, flags);
			append(edit);
		} else {
			edit = null;
			append(text);
		}
		
		// Only the low nibble picks buttons: 0 gives Ok, 1 gives Cancel, 2 gives both, and any
		// other value adds no command. Example: MB_OKCANCEL | MB_NUMERIC is 0x22; its low nibble 2
		// adds both commands, while 0x20 only affects the field.
		switch (style & 0x0F) {
		case MB_OK:
			addCommand(commandOk);
			break;
		case MB_CANCEL:
			addCommand(commandCancel);
			break;
		case MB_OKCANCEL:
			addCommand(commandCancel);
			addCommand(commandOk);
			break;		
		}
		
		setCommandListener(this);
		
		// Captured before setCurrent so commandAction can return to the screen that was showing
		// when the box opened.
		saveDisplayable = display.getCurrent();
		display.setCurrent(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		// The box closes and reports only when CalraRel.previewCommandAction returns false.
		if (!CalraRel.previewCommandAction(this, c, d)) {
			// The previous screen is restored before the callback runs, so a callback that shows a
			// new screen is not overwritten afterwards.
			display.setCurrent(saveDisplayable);
			
			// A read-only box reports an empty string rather than null.
			final String value = edit == null ? "" : edit.getString();
			
			if (c == commandOk) {
				parent.MessageBoxCallbackProc(index, IDOK, value);
			} else if (c == commandCancel) {
				parent.MessageBoxCallbackProc(index, IDCANCEL, value);
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.zalvafen.MessageBox");
		MAX_LENGTH = 255;
	}

	public static void staticSuperCleaningRoutine() {
		MAX_LENGTH = 0;
	}
}
