/*
 * Runs MobileCodes through its search form. search types a number, reads the result form, whose
 * title becomes that number, and goes back; alert reads the message of the Alert shown for bad
 * input. The test then visits help and about, checks scrolling on the about canvas through its
 * private scrollOffset, and exits.
 */
package calrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import unnamed.AboutCanvas;

public class MobileCodesTest {
    @After
    public void home() throws Exception {
        Phone.home();
    }

    @Test
    public void findsCountryAndOperator() throws Exception {
        Phone.start("MobileCodes");
        // Each result joins the text of every StringItem on the result form: a country block, then
        // an operator or area block where one is known, each ending in a dashed line.
        assertEquals("Russia Proper\n7\n------\nMegaFon Moscow\n79261\n------\n", search("79261234567"));
        assertEquals("United States Proper\n1\n------\nNew York, NY\n1212\n------\n", search("12125551234"));
        assertEquals("Mexico Proper\n52\n------\nTelcel Mexico City\n52551\n------\n", search("525512345678"));
        // Here only the country-level block appears.
        assertEquals("Algeria Mobilis\n21366\n------\n", search("213661234567"));
        assertEquals("nothing found\n------\n", search("441234567890"));

        // Eight digits bring up the minimum-length alert, and an empty field brings up a different
        // one.
        assertEquals("minimum 9 digits", alert("79261234"));
        assertEquals("empty phone number!", alert(""));

        Phone.command("help");
        Phone.waitUntil("the help", () -> "help".equals(Phone.current().getTitle()));
        Phone.command("back");
        Phone.waitUntil("the search form", () -> "search".equals(Phone.current().getTitle()));

        Phone.command("about");
        AboutCanvas about = Phone.waitFor(AboutCanvas.class);
        // The canvas is painted once before any key is sent; the colour returned is not checked.
        Phone.pixel(about, 0, 0);
        // The key codes come from the canvas's own game-action mapping rather than from fixed
        // numbers.
        int down = about.getKeyCode(Canvas.DOWN), up = about.getKeyCode(Canvas.UP);
        Phone.key(down);
        // One press down sets scrollOffset to -1, and two presses up must bring it to 0 rather
        // than 1, so the offset stops at the top.
        Phone.waitUntil("a scroll down", () -> (Integer) Phone.field(about, "scrollOffset") == -1);
        Phone.key(up);
        Phone.key(up);
        Phone.waitUntil("the top", () -> (Integer) Phone.field(about, "scrollOffset") == 0);
        Phone.command("back");
        Phone.waitUntil("the search form", () -> "search".equals(Phone.current().getTitle()));

        Phone.command("exit");
        Phone.atList();
    }

    static String search(String number) throws Exception {
        Phone.waitUntil("the search form", () -> "search".equals(Phone.current().getTitle()));
        ((TextField) ((Form) Phone.current()).get(0)).setString(number);
        Phone.command("search");
        Phone.waitUntil("the results", () -> number.equals(Phone.current().getTitle()));
        Form results = (Form) Phone.current();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < results.size(); i++)
            text.append(((StringItem) results.get(i)).getText());
        Phone.command("back");
        return text.toString();
    }

    static String alert(String number) throws Exception {
        Phone.waitUntil("the search form", () -> "search".equals(Phone.current().getTitle()));
        Form form = (Form) Phone.current();
        ((TextField) form.get(0)).setString(number);
        Phone.command("search");
        Alert alert = Phone.waitFor(Alert.class);
        // The form is put back directly on the device instead of dismissing the alert; the alert's
        // text is read after the form has returned.
        Phone.device().setCurrent(form);
        Phone.waitUntil("the form back", () -> Phone.current() == form);
        return alert.getString();
    }
}
