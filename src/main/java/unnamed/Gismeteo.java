/*
 * A MIDlet-style weather client that keeps a list of entries in the form "code;name" and saves
 * them with IniFile under "gismeteo" when the app is destroyed. The constructor fills the list
 * before startApp runs, either from stored strings or from defaults headed by a placeholder entry.
 * commandAction picks an action from the selected index. Get on entry 0 opens code-entry box 0,
 * Get on any other entry opens a GMCanvas for that entry's code, and Add opens box 1.
 * MessageBoxCallbackProc finishes those boxes, and GMCanvas returns here through callback.
 */
package unnamed;

import com.zalvafen.IniFile;
import com.zalvafen.MessageBox;
import com.zalvafen.MessageBoxCallback;
import com.zalvafen.Splash;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class Gismeteo extends FakeMIDlet implements CommandListener,
        MessageBoxCallback {
    static {
        CalraRel.classLoaded("Gismeteo");
    }

    private FakeDisplay display = null;
    /**
     * Stays null until pauseApp runs, so startApp shows the splash only on the first start and
     * afterwards restores the screen that was current.
     */
    private Displayable saveDisplayable = null;
    /**
     * Index 0 holds the placeholder that prompts for a code; Del never removes it, so it stays
     * first.
     */
    private List list = new List("Список городов:", List.IMPLICIT);
    private Command commandExit = new Command("Выход", Command.CANCEL, 0);
    private Command commandGet = new Command("Получить", Command.OK, 0);
    private Command commandAdd = new Command("Добавить", Command.ITEM, 1);
    private Command commandDel = new Command("Удалить", Command.ITEM, 1);

    public Gismeteo() {
        super();
        display = FakeDisplay.getDisplay(this);
        list.addCommand(commandExit);
        list.addCommand(commandGet);
        list.addCommand(commandAdd);
        list.addCommand(commandDel);
        // Making Get the select command means picking an entry fetches its weather directly.
        list.setSelectCommand(commandGet);
        list.setCommandListener(this);
        restoreList();
    }

    public void startApp() {
        if (saveDisplayable == null) {
            Splash sp = new Splash(display, list);
            sp.canCancel = true;
            sp.splashTime = 2500;
            sp.imageName = "/gismeteo.png";
            sp.textHeader = new String[] {
                    "Gismeteo",
                    "Версия 1.0"};
            sp.textFooter = new String[] {"Северодвинск, 2005"};
            sp.show();
        } else
            display.setCurrent(saveDisplayable);
    }

    public void pauseApp() {
        saveDisplayable = display.getCurrent();
    }

    public void destroyApp(boolean b) {
        // The list is saved before the display is cleared, so entries added in this session
        // survive the next restoreList.
        storeList();
        display.setCurrent(null);
    }


    public void quitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    public void callback() {
        display.setCurrent(list);
    }

    public void commandAction(Command c, Displayable d) {
        // Commands that CalraRel already handled are not processed here.
        if (CalraRel.previewCommandAction(this, c, d))
            return;

        // getSelectedIndex gives -1 on an empty list, and then neither Get nor Del does anything.
        int currentIndex = list.getSelectedIndex();
        if (c == commandExit) {
            quitApp();
        } else if (c == commandGet) {
            if (currentIndex == 0) {
                new MessageBox(0, display, this, "Код города:", "",
                               MessageBox.MB_OKCANCEL,
                               true);
            } else
                if (currentIndex > 0)
                    display.setCurrent(new GMCanvas(this,
                            getField(list.getString(currentIndex), 1)));
        } else if (c == commandDel) {
            if (currentIndex > 0)
                list.delete(currentIndex);
        } else if (c == commandAdd) {
            new MessageBox(1, display, this, "Код города:", "",
                           MessageBox.MB_OKCANCEL,
                           true);
        }
    }

    /**
     * Only OK acts. Box 0 shows weather for the first field of the text, and box 1 appends the
     * text as a new entry. Any other pair only returns to the list.
     */
    public void MessageBoxCallbackProc(int index, int button, String text) {
        // The list is made current first, so Cancel or any other button just returns to it; on OK
        // with box 0 the canvas below replaces it at once.
        display.setCurrent(list);
        if ((button == MessageBox.IDOK) && (index == 0))
            display.setCurrent(new GMCanvas(this, getField(text, 1)));
        if ((button == MessageBox.IDOK) && (index == 1)) {
            // The text is appended as typed. An entry without ';' still works, because getField
            // then returns the whole string as the code.
            list.append(text, null);
        }
    }

    // Returns the fnum-th ';'-separated field; the last field repeats past the end
    public static String getField(String iString, int fnum) {
        String s = iString;
        String rc = "";
        // Each pass cuts off one field. For "22546;Северодвинск" with fnum 2, the first pass drops
        // "22546" and the second finds no ';' and returns "Северодвинск". Past the end, indexOf is
        // -1, so substring(0) keeps the last field.
        while (true) {
            int i = s.indexOf(';');
            if (i >= 0)
                rc = s.substring(0, i);
            else
                rc = s;
            if (fnum == 1)
                return rc;
            s = s.substring(i + 1);
            fnum--;
        }
    }

    public void storeList() {
        // Every entry is copied in order, including the placeholder at index 0, so the restored
        // list keeps the same layout.
        String[] idata = new String[list.size()];
        IniFile cf = new IniFile("gismeteo");
        for (int i = 0; i < list.size(); i++) {
            idata[i] = list.getString(i);
        }
        cf.writeStrings(idata);
        idata = null;
        cf = null;
    }

    public void restoreList() {
        // Clearing first keeps a repeated restore from duplicating entries.
        list.deleteAll();
        IniFile cf = new IniFile("gismeteo");
        String[] idata = cf.readStrings();
        cf = null;
        // A null result means nothing has been stored yet, so the defaults are seeded instead.
        if (idata != null) {
            for (int i = 0; i < idata.length; i++) {
                list.append(idata[i], null);
            }
        } else {
            list.append("<ввести номер>", null);
            list.append("22546;Северодвинск",null);
            list.append("27612;Москва",null);
            list.append("26063;Санкт-Петербург",null);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("Gismeteo");
    }

    public static void staticSuperCleaningRoutine() {
    }

}
