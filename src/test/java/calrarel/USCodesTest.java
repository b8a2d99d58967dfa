package calrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import com.prirarel.mobiled.MoTDisplay;

public class USCodesTest {
    @After
    public void home() throws Exception {
        Phone.home();
    }

    @Test
    public void looksUpCodesAndTowns() throws Exception {
        Phone.start("USCodes");
        MoTDisplay form = Phone.waitFor(MoTDisplay.class);

        assertEquals("Powered by app.example\nArea code 617:\nBoston, MA", ask(form, "617"));
        assertEquals("Powered by app.example\nBoston, MA:\nArea code 617", ask(form, "boston"));
        assertEquals("Powered by app.example\nNew York, NY:\nArea code 212\nArea code 718", ask(form, "New York"));
        assertTrue(ask(form, "Nowhere").endsWith("No area code or town found for Nowhere"));
        assertEquals("You did not enter anything. Select OK and try again", ask(form, ""));

        // serve(false) stops the server, and serve(true) starts it again on the same port before
        // the test ends, so later tests can still reach it.
        Phone.serve(false);
        assertEquals("Unable to connect to the service", ask(form, "617"));
        Phone.serve(true);

        Phone.command("Exit");
        Phone.atList();
    }

    /** Types the entry, chooses OK, waits for the answer and returns to the form with OK. */
    static String ask(MoTDisplay form, String entry) throws Exception {
        ((TextField) form.get(0)).setString(entry);
        Phone.command("OK");
        StringItem result = (StringItem) form.get(0);
        // The first item is polled until its text is neither empty nor the Fetching message.
        Phone.waitUntil("the answer", () -> !result.getText().startsWith("Fetching") && result.getText().length() > 0);
        String answer = result.getText().trim();
        // Phone.command fails with an AssertionError while OK is not yet on the current screen.
        // The catch turns that into one more try, because waitUntil itself catches only Exception.
        Phone.waitUntil("OK back", () -> { try { Phone.command("OK"); return true; } catch (AssertionError e) { return false; } });
        assertTrue(form.get(0) instanceof TextField);
        return answer;
    }
}
