package calrarel;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ui.CommandManager;

import calrarel.misc.PublicKeys;

/**
 * The MIDlet the phone starts. It lists the applications, runs the chosen one, and when that one
 * calls notifyDestroyed it cleans the static state of every class that reported itself and shows
 * the list again.
 */
public class CalraRel extends MIDlet implements CommandListener {
    public static PrintStream out = System.out;

    static final String[] APPLICATIONS = {
        "com.elrivan.Desktop.Midlet.Midlet", "unnamed.WeatherUK", "unnamed.Gismeteo",
        "com.prirarel.mobiled.USCodes", "unnamed.MobileCodes", "unnamed.Bankomat",
        "unnamed.MobileDictionary", "unnamed.c"};
    static final String[] TITLES = {
        "Mobile BASIC", "Weather UK", "Gismeteo", "USCodes", "MobileCodes", "Bankomat",
        "Dictionary RU-EN", "Dictionary EN-RU"};

    static CalraRel instance;
    static FakeMIDlet running;
    /** Names passed to classLoaded, in the order they first came. */
    static Vector loadedClasses = new Vector();
    static boolean cleaned = false;
    /** For each key that is down, the canvas that got its press. */
    static Hashtable pressedOn = new Hashtable();

    List list;
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public CalraRel() {
        instance = this;
        list = new List("CalraRel", List.IMPLICIT, TITLES, null);
        list.addCommand(exitCommand);
        list.setCommandListener(this);
        takeHostMenu();
    }

    /**
     * The host's Menu asks for the screen it covers before it reads the chosen entry, and showing
     * that screen rebuilds the Menu with its first entry chosen: the choice is read here first.
     */
    static void takeHostMenu() {
        try {
            java.lang.reflect.Method lateInit = CommandManager.class.getDeclaredMethod("lateInit");
            lateInit.setAccessible(true);
            lateInit.invoke(CommandManager.getInstance());
        } catch (Exception e) {
            return;
        }
        final List menu = (List) FakeDisplay.hostMenu("menuList");
        menu.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                Command chosen = (c == List.SELECT_COMMAND || c.getCommandType() == Command.OK)
                    ? (Command) ((Vector) FakeDisplay.hostMenu("menuCommands")).elementAt(menu.getSelectedIndex()) : null;
                Displayable previous = (Displayable) FakeDisplay.hostMenu("previous");
                DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
                access.setCurrent(previous);
                if (chosen != null)
                    access.commandAction(chosen, previous);
            }
        });
    }

    protected void startApp() {
        if (running == null)
            Display.getDisplay(this).setCurrent(list);
    }

    protected void pauseApp() {
        if (running != null)
            running.pauseApp();
    }

    protected void destroyApp(boolean unconditional) {
        if (running != null)
            running.destroyApp(unconditional);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        } else if (c == List.SELECT_COMMAND && running == null) {
            start(list.getSelectedIndex());
        }
    }

    /** Creates the application, then runs its startApp on a thread of its own. */
    static synchronized void start(int index) {
        if (cleaned) {
            for (int i = 0; i < loadedClasses.size(); i++)
                ClassManager.reinitClass((String) loadedClasses.elementAt(i));
            cleaned = false;
        }
        try {
            final FakeMIDlet application = (FakeMIDlet) Class.forName(APPLICATIONS[index]).newInstance();
            running = application;
            new Thread() {
                public void run() {
                    application.startApp();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            running = null;
        }
    }

    /** Called through FakeMIDlet.notifyDestroyed. */
    static synchronized void destroyed(FakeMIDlet application) {
        if (application != running)
            return;
        running = null;
        for (int i = 0; i < loadedClasses.size(); i++)
            ClassManager.cleanClass((String) loadedClasses.elementAt(i));
        cleaned = true;
        Display.getDisplay(instance).setCurrent(instance.list);
    }

    public static void classLoaded(String name) {
        if (!loadedClasses.contains(name))
            loadedClasses.addElement(name);
    }

    /**
     * The applications came from the default package: a name without a leading "/" means the
     * suite's root, and the class passed in is no guide to where the resource lies.
     */
    public static InputStream getResourceAsStream(Class c, String name, String caller) {
        return CalraRel.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
    }

    public static Image createImage(String name, String caller) throws IOException {
        InputStream is = getResourceAsStream(null, name, caller);
        if (is == null)
            throw new IOException(name);
        return Image.createImage(is);
    }

    public static RecordStore openRecordStore(String name, boolean create, String caller)
            throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    public static String[] listRecordStores(String caller) {
        return RecordStore.listRecordStores();
    }

    public static void deleteRecordStore(String name, String caller) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    /** Returns true when the container took the command itself; it takes none. */
    public static boolean previewCommandAction(CommandListener listener, Command c, Displayable d) {
        return false;
    }

    public static void globalKeyPressed(PublicKeys canvas, int keyCode) {
        pressedOn.put(new Integer(keyCode), canvas);
        canvas.__keyPressed(keyCode);
    }

    /**
     * The host runs a command when its key goes down and sends the release to the screen that is
     * current by then: a release reaches only the canvas that got the press.
     */
    public static void globalKeyReleased(PublicKeys canvas, int keyCode) {
        if (pressedOn.remove(new Integer(keyCode)) == canvas)
            canvas.__keyReleased(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys canvas, int keyCode) {
        canvas.__keyRepeated(keyCode);
    }
}
