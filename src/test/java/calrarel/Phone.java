package calrarel;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.WebServer;

/**
 * Drives the program as a user would: the container runs in MicroEmulator's headless device, and
 * every command and key goes through the device's display. The stand-in web server serves on
 * 127.0.0.1 and the program reaches it as its HTTP proxy.
 */
public class Phone {
    static com.sun.net.httpserver.HttpServer server;

    static synchronized void boot() throws Exception {
        if (CalraRel.instance != null)
            return;
        server = WebServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "calrarel.CalraRel"});
        waitFor(List.class);
    }

    /** Stops the stand-in server, or starts it again on its port. */
    static void serve(boolean on) throws Exception {
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        if (on && server == null)
            server = WebServer.start(port);
        else if (!on) {
            server.stop(0);
            server = null;
        }
    }

    /** Paints a canvas as the device would and returns the colour at x, y. */
    static int pixel(javax.microedition.lcdui.Canvas canvas, int x, int y) throws Exception {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(canvas.getWidth(), canvas.getHeight());
        Method paint = canvas.getClass().getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
        paint.setAccessible(true);
        paint.invoke(canvas, image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** The value of a field the class keeps to itself. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static DisplayAccess device() {
        return MIDletBridge.getMIDletAccess(CalraRel.instance).getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(CalraRel.instance).getCurrent();
    }

    /** Picks the application with this title from the container's list. */
    static void start(String title) throws Exception {
        boot();
        if (CalraRel.running != null)
            fail("an application is still running: " + CalraRel.running);
        atList();
        List list = CalraRel.instance.list;
        for (int i = 0; i < list.size(); i++)
            if (list.getString(i).equals(title))
                list.setSelectedIndex(i, true);
        device().commandAction(List.SELECT_COMMAND, list);
    }

    /** Ends whatever application a failed test left running. */
    static void home() throws Exception {
        if (CalraRel.running != null)
            CalraRel.running.notifyDestroyed();
        if (CalraRel.instance != null) {
            serve(true);
            device().setCurrent(CalraRel.instance.list);
        }
    }

    /** Waits for the container's list to come back. */
    static void atList() throws Exception {
        waitUntil("the container's list", () -> CalraRel.running == null && current() == CalraRel.instance.list);
    }

    /** Chooses the command with this label on the current screen. */
    static void command(String label) throws Exception {
        command(current(), label);
    }

    static void command(Displayable d, String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                device().commandAction(c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    /** Selects an entry of the current list, as the select key does: on the host's event thread. */
    static void select(int index) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        Display.getDisplay(CalraRel.instance).callSerially(() -> {
            try {
                device().commandAction(List.SELECT_COMMAND, list);
            } finally {
                done.countDown();
            }
        });
        if (!done.await(10, java.util.concurrent.TimeUnit.SECONDS))
            fail("the select never ran");
    }

    static void key(int keyCode) {
        device().keyPressed(keyCode);
        device().keyReleased(keyCode);
    }

    /** Waits up to ten seconds for a screen of this type to be current. */
    static <T> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (type.isInstance(d))
                return type.cast(d);
            Thread.sleep(50);
        }
        fail("no " + type.getSimpleName() + " shown; current is " + current());
        return null;
    }

    static void waitUntil(String what, Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                if (check.holds())
                    return;
            } catch (Exception e) {
                // not yet: the screen may be changing under the check
            }
            Thread.sleep(50);
        }
        fail("waited in vain for " + what);
    }

    interface Check {
        boolean holds() throws Exception;
    }
}
