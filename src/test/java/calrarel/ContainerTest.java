/*
 * Checks the container itself through the Phone driver: booting lists eight applications, exiting
 * and restarting an application yields a fresh instance, and a screen still takes keys before its
 * exit command runs. Each test ends with Phone.home, so a failed test does not leave an
 * application on screen for the next one.
 */
package calrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

import unnamed.MobileCodes;

public class ContainerTest {
    @After
    public void home() throws Exception {
        Phone.home();
    }

    @Test
    public void listsTheEightApplications() throws Exception {
        Phone.boot();
        List list = CalraRel.instance.list;
        // Indices 0 and 7 are the first and last of the eight entries, so these checks pin both
        // ends of the list order.
        assertEquals(8, list.size());
        assertEquals("Mobile BASIC", list.getString(0));
        assertEquals("Dictionary EN-RU", list.getString(7));
    }

    @Test
    public void anApplicationStartedAgainStartsClean() throws Exception {
        Phone.start("MobileCodes");
        Phone.waitFor(Form.class);
        MobileCodes first = MobileCodes.getInstance();
        assertNotNull(first);
        Phone.command("exit");
        Phone.atList();
        // After exit, getInstance must answer null, so the old object cannot be reused on the next
        // start.
        assertEquals(null, MobileCodes.getInstance());

        Phone.start("MobileCodes");
        Phone.waitFor(Form.class);
        assertNotSame(first, MobileCodes.getInstance());
        Phone.command("exit");
        Phone.atList();
    }

    @Test
    public void aScreenSetAgainKeepsTakingKeys() throws Exception {
        Phone.start("MobileCodes");
        Form form = Phone.waitFor(Form.class);
        // The pause lets the form settle on the display before the key press arrives; the test
        // passes if the key and the exit that follows raise nothing and the list comes back.
        Thread.sleep(300);
        Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM1);
        Phone.command(form, "exit");
        Phone.atList();
    }
}
