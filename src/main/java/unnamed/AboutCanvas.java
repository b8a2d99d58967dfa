/*
 * Draws a scrolling about screen: a logo centred in the first screenful and five text lines placed
 * below it, with small arrow marks at the right edge while more text lies above or below. Key
 * events go to CalraRel first, and CalraRel calls back into __keyRepeated and __keyReleased, which
 * both use handleKey to move scrollOffset one line at a time within bounds and repaint. The
 * constructor makes the canvas current on the display reached through MobileCodes.getInstance(),
 * so a MobileCodes instance must already exist. Back returns to whatever form MobileCodes
 * currently holds.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class AboutCanvas extends Canvas implements CommandListener, PublicKeys {
    static {
        CalraRel.classLoaded("a");
    }

    private Command backCommand = new Command("back", Command.BACK, 1);
    private MobileCodes mobileCodes = MobileCodes.getInstance();
    /**
     * The display comes from the MobileCodes instance, which is only set once that class's
     * constructor has run.
     */
    private FakeDisplay display = FakeDisplay.getDisplay(mobileCodes);
    private Font font;
    /**
     * scrollOffset counts scrolled lines: it is 0 at the top and goes negative as the text moves
     * up. offset is the y of the first text line; paint rounds it up to a multiple of lineHeight.
     */
    int scrollOffset=0, width, height, lineHeight, offset;
    boolean firstPaint=true;

    public AboutCanvas() {
        addCommand(backCommand);
        setCommandListener(this);
        display.setCurrent(this);
    }

    public final void paint(Graphics g) {

	// check if we already calculate canvas' geometry
        if (firstPaint) {
            // The clip size seen on the first paint is taken as the canvas size. The flag keeps
            // later, smaller repaint clips from overwriting it.
            width = g.getClipWidth();
            height = g.getClipHeight();
            // The text starts a full screen height down, at least 96, so the logo fills the first
            // view; for example, a height of 80 gives 96.
            offset = height < 96 ? 96 : height;
            firstPaint = false;
        }

        // clear canvas
        int color = g.getColor();
        g.setColor(255, 255, 255);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setColor(color);

        // create appropriate font
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);

        // calculate height of text string
        lineHeight = font.getHeight();
        // Rounds up so that whole-line scrolling lines up with the text rows; for example, 100
        // with a lineHeight of 13 becomes 104. On later paints this loop does nothing.
        while (offset % lineHeight != 0) {
            offset++;
        }

        // translate coordinate system according to scrolling
        g.translate(0, scrollOffset*lineHeight+1);

        try {
            // If the logo fails to load, only the image is skipped; the text is still drawn.
            g.drawImage(CalraRel.createImage("/examplesoft.png", "a"), width/2, height/2, Graphics.VCENTER|Graphics.HCENTER);
        } catch (IOException ioex) {
        }

        // scrollable page
        g.drawString("Mobile Codes v1.1", 6, offset, Graphics.LEFT|Graphics.TOP);
        g.drawString("© 2004-2006", 6, offset+lineHeight, Graphics.LEFT|Graphics.TOP);
        g.drawString("by ExampleSoft", 6, offset+lineHeight*2, Graphics.LEFT|Graphics.TOP);
        g.drawString("web@examplesoft.example", 6, offset+lineHeight*3, Graphics.LEFT|Graphics.TOP);
        g.drawString("http://examplesoft.example", 6, offset+lineHeight*4, Graphics.LEFT|Graphics.TOP);

        //drawing "up" doodad
        if((scrollOffset*lineHeight+lineHeight)<=0) {
            g.drawLine(width-6, Math.abs(scrollOffset*lineHeight)+4, width-12, Math.abs(scrollOffset*lineHeight)+4);
            g.drawLine(width-7, Math.abs(scrollOffset*lineHeight)+3, width-11, Math.abs(scrollOffset*lineHeight)+3);
            g.drawLine(width-8, Math.abs(scrollOffset*lineHeight)+2, width-10, Math.abs(scrollOffset*lineHeight)+2);
            g.drawLine(width-9, Math.abs(scrollOffset*lineHeight)+1, width-9, Math.abs(scrollOffset*lineHeight)+1);
        }

        //drawing "down" doodad
        if(scrollOffset*lineHeight>(offset+lineHeight*5-height)*(-1)) {
            g.drawLine(width-9, Math.abs(scrollOffset*lineHeight)+height-3, width-9, Math.abs(scrollOffset*lineHeight)+height-3);
            g.drawLine(width-8, Math.abs(scrollOffset*lineHeight)+height-4, width-10, Math.abs(scrollOffset*lineHeight)+height-4);
            g.drawLine(width-7, Math.abs(scrollOffset*lineHeight)+height-5, width-11, Math.abs(scrollOffset*lineHeight)+height-5);
            g.drawLine(width-6, Math.abs(scrollOffset*lineHeight)+height-6, width-12, Math.abs(scrollOffset*lineHeight)+height-6);
        }
    }

    final void handleKey(int keyCode) {

        // UP or LEFT, or keys 2 or 4, scroll toward the top, stopping at scrollOffset 0.
        if ((getGameAction(keyCode) == Canvas.UP) || (keyCode == Canvas.KEY_NUM2) || 
            (keyCode == Canvas.KEY_NUM4) || (getGameAction(keyCode) == Canvas.LEFT)) {
            if (!((scrollOffset*lineHeight+lineHeight)>0)) {
                scrollOffset++;
            }
        } else if((getGameAction(keyCode) == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8) || 
                  (keyCode == Canvas.KEY_NUM6) || (getGameAction(keyCode) == Canvas.RIGHT)) {
            // This uses the same test as the down arrow, so with the numbers above one more step
            // is allowed from -6, giving a lowest scrollOffset of -7.
            if (scrollOffset*lineHeight>(offset+lineHeight*5-height)*(-1)) {
                scrollOffset--;
            }
        }

        repaint();
    }

    public void keyPressed(int keyCode) { 
        CalraRel.globalKeyPressed(this, keyCode); 
    } 
    public void keyReleased(int keyCode) { 
        CalraRel.globalKeyReleased(this, keyCode); 
    } 
    public void keyRepeated(int keyCode) { 
        CalraRel.globalKeyRepeated(this, keyCode); 
    } 

    // key handlers invoked by CalraRel after global key processing
    public void __keyPressed(int keyCode) {
    }
    /**
     * Presses are ignored, so a tap scrolls once, on release, and a held key keeps scrolling
     * through repeats.
     */
    public void __keyRepeated(int keyCode) {
        handleKey(keyCode);
    }
    public void __keyReleased(int keyCode) {
        handleKey(keyCode);
    }

    public final void commandAction(Command c, Displayable d) {
        // When CalraRel reports that it handled the command, nothing else is done.
        if (CalraRel.previewCommandAction(this, c, d)) {
            return;
        }

        if(c == backCommand) {
            // showForm is static and shows whichever form MobileCodes holds at that moment.
            MobileCodes.showForm();
            return;
        }
    }

    /**
     * Repeats the class-load report made by the static initializer, using the same tag.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("a");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
