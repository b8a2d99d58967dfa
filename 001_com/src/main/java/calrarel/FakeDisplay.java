package calrarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * What an application uses instead of Display: the container's own Display.
 */
public class FakeDisplay {
    private Display display;

    private FakeDisplay(Display display) {
        this.display = display;
    }

    public static FakeDisplay getDisplay(FakeMIDlet midlet) {
        return new FakeDisplay(Display.getDisplay(CalraRel.instance));
    }

    public void setCurrent(Displayable next) {
        if (next != null)
            display.setCurrent(next);
    }

    public void setCurrent(Alert alert, Displayable next) {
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
