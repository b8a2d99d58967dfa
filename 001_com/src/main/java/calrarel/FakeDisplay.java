package calrarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * What an application uses instead of Display: the container's own Display. Once the
 * application has ended, the screens it still sets, from threads of its own, are not shown.
 */
public class FakeDisplay {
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
        return next != null && (midlet == null || !midlet.destroyed);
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
        return display.getCurrent();
    }

    public boolean isColor() {
        return display.isColor();
    }

    public int numColors() {
        return display.numColors();
    }
}
