package calrarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.device.impl.ui.CommandManager;

/**
 * What an application uses instead of Display: the container's own Display. Once the
 * application has ended, the screens it still sets, from threads of its own, are not shown.
 * As MIDP asks, setting the screen that is current, or already on its way, changes nothing: the
 * host would otherwise hide it again behind the user's back (a Form then loses its focus and its
 * next key stops the host's event thread). While the host's command menu is up, the current screen
 * is the one that the menu covers, as on a phone.
 */
public class FakeDisplay {
    private static Displayable requested;
    private Display display;
    private FakeMIDlet midlet;

    private FakeDisplay(Display display, FakeMIDlet midlet) {
        this.display = display;
        this.midlet = midlet;
    }

    public static FakeDisplay getDisplay(FakeMIDlet midlet) {
        return new FakeDisplay(Display.getDisplay(CalraRel.instance), midlet);
    }

    private boolean shows(Displayable next) {
        synchronized (FakeDisplay.class) {
            if (next == null || (midlet != null && midlet.destroyed) || next == requested || next == display.getCurrent())
                return false;
            requested = next;
            return true;
        }
    }

    public void setCurrent(Displayable next) {
        if (shows(next))
            display.setCurrent(next);
    }

    public void setCurrent(Alert alert, Displayable next) {
        if (shows(alert))
            display.setCurrent(alert, next);
    }

    public Displayable getCurrent() {
        Displayable current = display.getCurrent();
        return current != null && current == hostMenu("menuList") ? (Displayable) hostMenu("previous") : current;
    }

    /** A field of the host's command menu, which it keeps to itself. */
    static Object hostMenu(String name) {
        try {
            java.lang.reflect.Field field = CommandManager.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(CommandManager.getInstance());
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isColor() {
        return display.isColor();
    }

    public int numColors() {
        return display.numColors();
    }
}
