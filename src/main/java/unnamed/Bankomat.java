/*
 * Loads a DictionaryIndex from a resource once in startApp, builds every screen up front, and
 * takes the distinct bank names from column 6 to fill the bank list. The ticked banks are restored
 * from the "SelectedBanks" record store at start and written back in destroyApp. commandAction is
 * the single dispatcher: it moves between the main menu, the two text boxes, the station list, the
 * result list and the detail form, and empties the station and result lists when they are left.
 * Images and banks are linked by position: the i-th bank name uses images[5 + i] everywhere.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

/**
 * MIDlet run under CalraRel that finds ATMs by address or metro station, showing only the banks
 * ticked in bankSelectList.
 */
public class Bankomat extends FakeMIDlet implements CommandListener {
    static {
        CalraRel.classLoaded("Bankomat");
    }

    public Command backCommand = new Command("Назад", Command.EXIT, 1);
    public Command exitCommand = new Command("Выход", Command.EXIT, 1);
    public Command searchCommand = new Command("Найти", Command.OK, 1);

    public List mainMenu, resultList, metroStationList, bankSelectList;
    public TextBox addressBox, metroBox;
    public Form detailForm;
    /**
     * As used here, column 0 is the text shown in results and matched when opening details, column
     * 3 holds metro station names, and column 6 holds the bank name. Columns 0 to 5 fill the
     * detail form.
     */
    public DictionaryIndex database;

    /**
     * Indexes 0 to 4 are screen and label icons, 15 is the bank-menu icon, and bank icons start at
     * 5. images[5] is therefore both a label icon and the first bank's icon.
     */
    public static Image[] images;

    public Vector bankNames;
    /**
     * Parallel to bankNames and the entries of bankSelectList. It is refreshed from the list when
     * the list is left, when a search is started from the menu, and when the app is destroyed.
     */
    public boolean[] selectedFlags;

    public final void startApp() {
        images = IconLoader.loadIcons();

        database = new DictionaryIndex("/data.dbx");		

        // The results are treated as strings here, while calls with -1 as the first argument yield
        // Short row numbers. Repeats are dropped below and first-seen order is kept, which fixes
        // each bank's index.
        Vector temp = database.search(6, 6, "*");
        bankNames = new Vector();
        for (int i = 0; i < temp.size(); i++)
            if (!bankNames.contains(temp.elementAt(i)))
                bankNames.addElement(temp.elementAt(i));

        String[] tempNames = new String[bankNames.size()];
        Image[] tempIcons = new Image[bankNames.size()];
        selectedFlags = new boolean[bankNames.size()];
		
        int i = 0;
        // The image array must hold at least 5 + bank count entries, because bank i gets images[5
        // + i].
        for (Enumeration e = bankNames.elements(); e.hasMoreElements(); i++) {
            tempNames[i] = (String) e.nextElement();
            tempIcons[i] = images[5 + i];
        }

        // The order of these entries matches the switch cases 0, 1 and 2 in commandAction.
        mainMenu = new List("Банкомат", Choice.IMPLICIT, new String[]{"Поиск по адресу", "Поиск по метро", "Выбор банка"}, new Image[]{images[0], images[1], images[15]});
        addressBox = new TextBox("Адрес", null, 50, TextField.ANY);
        metroBox = new TextBox("Метро", null, 50, TextField.ANY);
        bankSelectList = new List("Банкомат", Choice.MULTIPLE, tempNames, tempIcons);
        metroStationList = new List("Станции метро", Choice.IMPLICIT);
        resultList = new List(null, Choice.IMPLICIT);
        // Label images and text items alternate, so the text items sit at odd indexes 1 to 11,
        // which the detail code fills by position.
        detailForm = new Form("Банкомат", new Item[]{
          new ImageItem(null, images[1], Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT, "Метро"),
          new StringItem(null, null),
          new ImageItem(null, images[2], Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT, "Режим работы"),
          new StringItem(null, null),
          new ImageItem(null, images[0], Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT, "Адрес"),
          new StringItem(null, null),
          new ImageItem(null, images[3], Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT, "Место установки"),
          new StringItem(null, null),
          new ImageItem(null, images[5], Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT, "Отделение"),
          new StringItem(null, null),
          new ImageItem(null, images[4], Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_LEFT, "Телефон"),
          new StringItem(null, null)
        });

        // Commands
        mainMenu.addCommand(exitCommand);
        mainMenu.setCommandListener(this);
        addressBox.addCommand(searchCommand);
        addressBox.addCommand(backCommand);
        addressBox.setCommandListener(this);
        metroBox.addCommand(searchCommand);
        metroBox.addCommand(backCommand);
        metroBox.setCommandListener(this);
        bankSelectList.addCommand(backCommand);
        bankSelectList.setCommandListener(this);
        metroStationList.addCommand(backCommand);
        metroStationList.setCommandListener(this);
        resultList.addCommand(backCommand);
        resultList.setCommandListener(this);
        detailForm.addCommand(backCommand);
        detailForm.setCommandListener(this);

        // Load banks configuration
        try {
            // The store is opened without creating it, so on first run this throws and the catch
            // below ticks every bank.
            RecordStore rs = CalraRel.openRecordStore("SelectedBanks", false, "Bankomat");
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.enumerateRecords(null, null, false).nextRecord()));

            try {
                // Reads at most one name per bank. A saved name that is no longer a bank,
                // including the "none" placeholder, gives indexOf -1; setSelectedIndex then throws
                // IndexOutOfBoundsException, which is caught per name so later names still apply.
                // Reading past the end of the record leaves the loop through the outer catch.
                for (int a = 0; a < selectedFlags.length; a++) try {
                    bankSelectList.setSelectedIndex(bankNames.indexOf(dis.readUTF()), true);
                } catch (IndexOutOfBoundsException iobe) {
                }
            } catch (Exception e) {
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // If opening the store or fetching its first record fails, every bank is ticked.
            for (int a = 0; a < selectedFlags.length; a++) {
                bankSelectList.setSelectedIndex(a, true);
            }
        }

        FakeDisplay.getDisplay(this).setCurrent(mainMenu);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        RecordStore rs;

        try {
      
            // Saves the bank names ticked in bankSelectList, refreshing selectedFlags from it.
            bankSelectList.getSelectedFlags(selectedFlags);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int a = 0; a < selectedFlags.length; a++) {
                if (selectedFlags[a]) {
                    dos.writeUTF((String) bankNames.elementAt(a));
                }
            }
            // When no bank is ticked, a placeholder name is saved. On load it matches no bank, so
            // nothing is ticked.
            if (baos.size() == 0)
                dos.writeUTF("none");

            // Only one record is kept: it is added when the store is empty, and otherwise the
            // first enumerated record is overwritten.
            if ((rs = CalraRel.openRecordStore("SelectedBanks", true, "Bankomat")).enumerateRecords(null, null, false).numRecords() == 0) {
                rs.addRecord(baos.toByteArray(), 0, baos.size());
            } else {
                rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), baos.toByteArray(), 0, baos.size());
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }

        System.gc();
    }

    public final void commandAction(Command c, Displayable d) {
        // CalraRel gets the command first and may consume it.
        if (CalraRel.previewCommandAction(this, c, d)) {
            return;
        }

        if (c == searchCommand) {
            // The cast holds because searchCommand is only added to the two text boxes.
            if (((TextBox)d).getString().length() == 0) {
                FakeDisplay.getDisplay(this).setCurrent(new Alert(null, "Введите информацию для поиска", null, AlertType.WARNING));
                return;
            }

            if (d == addressBox) {
                // Gets the row numbers whose column 0 matches the address. A row is listed only if
                // its bank, found through column 6, is ticked, and it is shown with that bank's
                // icon. resultList starts empty because leaving it with back clears it.
                Vector v = database.search(-1, 0, addressBox.getString());

                for (int a = 0; a < v.size(); a++) {
                    int index = bankNames.indexOf(database.getEntry(6, ((Short) v.elementAt(a)).shortValue()));
                    if (selectedFlags[index]) {
                        resultList.append(database.getEntry(0, ((Short) v.elementAt(a)).shortValue()), images[5 + index]);
                    }
                }
                resultList.setTitle("Найдено: " + resultList.size());

                FakeDisplay.getDisplay(this).setCurrent(resultList);
            } else if (d == metroBox) {
                // Gets the matching station names. The linear scan skips names already in the
                // list, so each station appears once.
                Vector v = database.search(3, 3, metroBox.getString());

                for (int a = 0; a < v.size(); a++) {
                    int b = 0;
                    while (b < metroStationList.size()) {
                        if (((String) v.elementAt(a)).compareTo(metroStationList.getString(b)) == 0) {
                            break;
                        }
                        b++;
                    }
                    if (b == metroStationList.size()) {
                        metroStationList.append((String) v.elementAt(a), images[1]);
                    }
                }
                FakeDisplay.getDisplay(this).setCurrent(metroStationList);
            }
        }

        // getSelectedFlags both refreshes selectedFlags and returns the tick count; with no bank
        // ticked, a warning is shown and the menu stays.
        if (c == List.SELECT_COMMAND && d == mainMenu) {
            switch (((List) d).getSelectedIndex()) {
            case 0:
                if (bankSelectList.getSelectedFlags(selectedFlags) <= 0) {
                    FakeDisplay.getDisplay(this).setCurrent(new Alert(null, "Выберите банк", null, AlertType.WARNING));
                    break;
                }
                addressBox.setString("");
                FakeDisplay.getDisplay(this).setCurrent(addressBox);
                break;
            case 1:
                if (bankSelectList.getSelectedFlags(selectedFlags) <= 0) {
                    FakeDisplay.getDisplay(this).setCurrent(new Alert(null, "Выберите банк", null, AlertType.WARNING));
                    break;
                }
                metroBox.setString("");
                FakeDisplay.getDisplay(this).setCurrent(metroBox);
                break;
            case 2:
                FakeDisplay.getDisplay(this).setCurrent(bankSelectList);
                break;
            }
        }

        // The index check ignores selection on an empty list. resultList is cleared first because
        // returning from the detail form leaves it filled.
        if (c == List.SELECT_COMMAND && d == metroStationList && metroStationList.getSelectedIndex() >= 0) {
            while (resultList.size() > 0) {
                resultList.delete(0);
            }

            // Row numbers are taken from rows whose column 3 matches the chosen station name.
            Vector v = database.search(-1, 3, metroStationList.getString(metroStationList.getSelectedIndex()));

            for (int a = 0; a < v.size(); a++) {
                int index = bankNames.indexOf(database.getEntry(6, ((Short) v.elementAt(a)).shortValue()));
                if (selectedFlags[index]) {
                    resultList.append(database.getEntry(0, ((Short) v.elementAt(a)).shortValue()), images[5 + index]);
                }
            }
            resultList.setTitle("Найдено: " + resultList.size());

            FakeDisplay.getDisplay(this).setCurrent(resultList);
        }

        if (c == List.SELECT_COMMAND && d == resultList && resultList.getSelectedIndex() >= 0) {
            try {
                // The row is found again by searching column 0 for the chosen text and taking the
                // first hit, so rows that share that text all open the first row's details.
                Vector v = database.search(-1, 0, resultList.getString(resultList.getSelectedIndex()));

                short index = ((Short) v.elementAt(0)).shortValue();

                ((StringItem) detailForm.get(5)).setText(database.getEntry(0, index));
                ((StringItem) detailForm.get(7)).setText(database.getEntry(1, index));
                ((StringItem) detailForm.get(3)).setText(database.getEntry(2, index));
                ((StringItem) detailForm.get(1)).setText(database.getEntry(3, index));
                ((StringItem) detailForm.get(9)).setText(database.getEntry(4, index));
                ((StringItem) detailForm.get(11)).setText(database.getEntry(5, index));

                ((ImageItem) detailForm.get(8)).setImage(images[5 + bankNames.indexOf(database.getEntry(6, index))]);

                FakeDisplay.getDisplay(this).setCurrent(detailForm);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }

        if (c == backCommand && d == bankSelectList) {
            // The ticks are copied back on leaving so that later searches filter by them.
            bankSelectList.getSelectedFlags(selectedFlags);
            FakeDisplay.getDisplay(this).setCurrent(mainMenu);
        }

        if (c == backCommand && (d == addressBox || d == metroBox)) {
            FakeDisplay.getDisplay(this).setCurrent(mainMenu);
        }

        if (c == backCommand && d == detailForm) {
            FakeDisplay.getDisplay(this).setCurrent(resultList);            
        }

        if (c == backCommand && d == metroStationList) {
            FakeDisplay.getDisplay(this).setCurrent(metroBox);
            // Clearing the station list also records that the metro path is no longer active,
            // which the resultList back handler relies on.
            while (metroStationList.size() > 0) {
                metroStationList.delete(0);
            }            
        }

        if (c == backCommand && d == resultList) {
            // An empty station list means the results came from an address search, since the
            // station list is cleared whenever it is left.
            if (metroStationList.size() == 0) {
                FakeDisplay.getDisplay(this).setCurrent(addressBox);
            } else {
                FakeDisplay.getDisplay(this).setCurrent(metroStationList);
            }
            while (resultList.size() > 0) {
                resultList.delete(0);
            }
        }

        if (c == exitCommand) {
            // Calling destroyApp first saves the ticked banks before the MIDlet ends.
            destroyApp(false);
            notifyDestroyed();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("Bankomat");
    }

    public static void staticSuperCleaningRoutine() {
        // Only the static icon array needs resetting; every other field belongs to the instance.
        images = null;
    }
}
