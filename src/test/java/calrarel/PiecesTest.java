/*
 * Checks the com.zalvafen pieces directly against the booted container: ControlCanvas key timing,
 * IniFile storage, MessageBox with its callback, Splash, PropertiesFile parsing, and ClassManager
 * resetting statics by class name. Tests that put a screen on the device set the container's list
 * back before they end, so the next test starts from there.
 */
package calrarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import com.zalvafen.ControlCanvas;
import com.zalvafen.IniFile;
import com.zalvafen.MessageBox;
import com.zalvafen.MessageBoxCallback;
import com.zalvafen.Splash;

/** The pieces com.zalvafen offers to any caller, and ClassManager's dispatch. */
public class PiecesTest {
    /**
     * Records each reported key event as text, so the test can check both kind and order.
     */
    static class Keys extends ControlCanvas {
        Vector events = new Vector();

        /**
         * onTimer and paint stay empty because only the key callbacks are under test.
         */
        protected void onTimer() {
        }

        protected void onKeyPress(int keycode) {
            events.addElement("tap " + keycode);
        }

        protected void onKeyRepeated(int keycode) {
            events.addElement("repeat " + keycode);
        }

        protected void onKeyLongPress(int keycode) {
            events.addElement("long " + keycode);
        }

        protected void paint(Graphics g) {
        }
    }

    @Test
    public void controlCanvasTellsTapsFromLongPressesAndRepeats() throws Exception {
        Phone.boot();
        Keys keys = new Keys();
        Phone.device().setCurrent(keys);
        Phone.waitFor(Keys.class);
        // 49 is the MIDP code for key 1, and a quick press and release must be reported as a tap.
        Phone.key(49);
        Phone.waitUntil("the tap", () -> keys.events.contains("tap 49"));

        keys.events.removeAllElements();
        // Key 50 is held without release; waiting for three events means a long press followed by
        // at least two repeats.
        Phone.device().keyPressed(50);
        Phone.waitUntil("two repeats", () -> keys.events.size() >= 3);
        Phone.device().keyReleased(50);
        Thread.sleep(300);
        assertEquals("long 50", keys.events.elementAt(0));
        assertEquals("repeat 50", keys.events.elementAt(1));
        // Releasing after a long press must not add a tap as well.
        assertTrue(!keys.events.contains("tap 50"));
        Phone.device().setCurrent(CalraRel.instance.list);
        Phone.atList();
    }

    @Test
    public void iniFileKeepsStringsAndTablesListsAndDeletes() throws Exception {
        Phone.boot();
        IniFile ini = new IniFile("pieces.test");
        ini.writeStrings(new String[] {"one", "two"});
        // The second write replaces the first rather than appending to it.
        ini.writeStrings(new String[] {"three"});
        assertArrayEquals(new String[] {"three"}, ini.readStrings());

        Hashtable table = new Hashtable();
        table.put("city", "27612=Москва");
        ini.writeTable(table);
        assertEquals(table, ini.readTable());
        assertTrue(Arrays.asList(IniFile.list()).contains("pieces.test"));

        IniFile.delete("pieces.test");
        // After delete, readStrings gives null while readTable gives an empty table, so the two
        // reads report nothing stored in different ways.
        assertNull(ini.readStrings());
        assertEquals(new Hashtable(), ini.readTable());
    }

    @Test
    public void messageBoxReportsToItsCallerAndSplashHandsOn() throws Exception {
        Phone.boot();
        final int[] reported = new int[2];
        // The callback keeps the box index and the button; the entered text is ignored.
        MessageBoxCallback callback = (index, button, text) -> {
            reported[0] = index;
            reported[1] = button;
        };
        FakeDisplay display = FakeDisplay.getDisplay(null);
        MessageBox.showMessageBox(7, display, callback, "Title", "Text", MessageBox.MB_OKCANCEL);
        Phone.waitFor(MessageBox.class);
        Phone.command("Отмена");
        // The index 7 given to showMessageBox comes back unchanged, together with IDCANCEL for the
        // Отмена command.
        assertArrayEquals(new int[] {7, MessageBox.IDCANCEL}, reported);
        Phone.atList();

        Form next = new Form("next");
        Splash.showSplash(display, next);
        Phone.waitFor(Splash.class);
        // Splash hands the screen on to the form it was given, with no key pressed.
        Phone.waitUntil("the next screen", () -> Phone.current() == next);
        Phone.device().setCurrent(CalraRel.instance.list);
        Phone.atList();
    }

    /** A line with no '=', such as a comment, is skipped, and the key after it is kept. */
    @Test
    public void propertiesSkipALineWithNoDelimiter() {
        unnamed.PropertiesFile properties = new unnamed.PropertiesFile("pieces", "comment", "properties");
        assertEquals("Exit", properties.get("exitCommand"));
        // Looking up the comment line's own text gives an empty string, not null.
        assertEquals("", properties.get("# commands"));
    }

    @Test
    public void classManagerCleansAndRestoresByRegisteredName() {
        ClassManager.cleanClass("com.zalvafen.MessageBox");
        // cleanClass sets MessageBox's static MAX_LENGTH to 0 and reinitClass restores it to 255,
        // both reached by the class name alone.
        assertEquals(0, MessageBox.MAX_LENGTH);
        ClassManager.reinitClass("com.zalvafen.MessageBox");
        assertEquals(255, MessageBox.MAX_LENGTH);
        // A name that was never registered must pass without an exception.
        ClassManager.cleanClass("no.such.Class");
    }
}
