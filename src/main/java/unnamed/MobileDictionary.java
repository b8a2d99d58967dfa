/*
 * Dictionary screen logic that builds its commands and screens once, on the first startApp, then
 * routes every command through commandAction. Labels come from a properties file, or from built-in
 * English text if it fails to load. Translate looks up the trimmed, lowercased word with
 * UTFFileReader under "rus_en/". Several matches go to a pick list and one match goes straight to
 * the text box. Help shows HelpReader's text and remembers the screen it was opened from for Back.
 * tranHash and backUpForm carry state from one command to the next.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class MobileDictionary
        extends FakeMIDlet
        implements CommandListener {

    /**
     * Caps both the text field's capacity and every "key=value" string shown, through checkString.
     */
    private static final int MAX_TEXT_SIZE = 4000;
    protected Form errorBox;
    /**
     * This field must be initialized when startApp be calling.
     */
    protected TextField textField;
    /**
     * Your MIDlet's Display object. It must be initialized very earlier!
     */
    protected FakeDisplay display;
    /**
     * This boolean flag set to <code>true</code> when <code>startApp()</code>
     * be calling.
     */
    protected boolean started = false;
    private Command exitCommand = null;
    private Command translateCommand = null;
    private Command inputwordCommand = null;
    private Command searchinetCommand = null;
    private Command helpCommand = null;
    private Command backCommand = null;
    private Command okCommand = null;
    private Command backToListCommand = null;
    /**
     * Set only when Help opens, to the screen shown at that moment. Until then Back has nowhere to
     * go and does nothing.
     */
    Form backUpForm = null;
    Form form;
    Form textBox;
    Form helpBox;
    List listForm;
    PropertiesFile resources;
    String TITLE;
    String EXIT;
    String TRANSLATE;
    String INPUT_WORD;
    String WAIT;
    String ERROR;
    String TITLE_TEXT_BOX;
    String HELP;
    String BACK;
    String BACK_TO_LIST;
    String TEXT_LENTH;
    /**
     * Replaced on every translate and null after a failed lookup. Keys are the words shown in
     * listForm, and a selection looks its translation up here.
     */
    Hashtable tranHash = new Hashtable();

    static {
        // this code is executed automatically when
        // class initialized (or reinitialized)
        // and need to constain this reinit-subroutinte
        CalraRel.classLoaded("MobileDictionary");
    }

    /**
     * The started flag makes later calls, such as a resume after pause, keep the screens already
     * built instead of making new ones.
     */
    protected void startApp() {
        if (!this.started) {
            resources = new PropertiesFile("properties", "mymidlet",
                                          "properties");
            // Defaults are used only when the whole file fails to load, never key by key.
            if (resources.load()) {
                TITLE = resources.get("title");
                EXIT = resources.get("exitCommand");
                TRANSLATE = resources.get("tranCommand");
                INPUT_WORD = resources.get("inCommand");
                WAIT = resources.get("miniature");
                ERROR = resources.get("error");
                TITLE_TEXT_BOX = resources.get("text_box_title");
                HELP = resources.get("help");
                BACK = resources.get("back");
                BACK_TO_LIST = resources.get("back_to_list");
                TEXT_LENTH = resources.get("text_length");
            } else {
                TITLE = "mDictionary";
                EXIT = "Exit";
                TRANSLATE = "Translate";
                INPUT_WORD = "Input word";
                WAIT = "Wait rlease...";
                ERROR =
                        "Sorry, word not found in mobile base. " +
                        "Search in internet?";
                TITLE_TEXT_BOX = "Input translated word";
                HELP = "Help";
                BACK = "Back";
                BACK_TO_LIST = "To list";
                TEXT_LENTH = "yo!";
            }
            // In MIDP a lower priority number means a more important command, so Translate, Input
            // word, Back and Ok rank above Internet, To list and Help.
            exitCommand = new Command(EXIT, Command.EXIT, 1);
            translateCommand = new Command(TRANSLATE, Command.OK, 0);
            inputwordCommand = new Command(INPUT_WORD, Command.OK, 0);
            searchinetCommand = new Command("Internet", Command.SCREEN, 2);
            helpCommand = new Command(HELP, Command.SCREEN, 3);
            backCommand = new Command(BACK, Command.BACK, 0);
            okCommand = new Command("Ok", Command.OK, 0);
            backToListCommand = new Command(BACK_TO_LIST, Command.SCREEN, 2);
            form = new Form(TITLE);
            errorBox = new Form(TITLE);
            helpBox = new Form(HELP);
            textBox = new Form(TITLE);
            // An IMPLICIT list fires List.SELECT_COMMAND when an item is chosen, which
            // commandAction treats like Ok.
            listForm = new List(this.TITLE, List.IMPLICIT);
            textField = new TextField(TITLE_TEXT_BOX, "", MAX_TEXT_SIZE,
                                      TextField.ANY);
            display = FakeDisplay.getDisplay(this);
            this.started = true;

            textBox.addCommand(exitCommand);
            textBox.addCommand(inputwordCommand);
            textBox.addCommand(backToListCommand);
            textBox.setCommandListener(this);

            errorBox.addCommand(exitCommand);
            errorBox.addCommand(inputwordCommand);
            errorBox.addCommand(helpCommand);
            errorBox.setCommandListener(this);

            helpBox.addCommand(backCommand);
            helpBox.setCommandListener(this);

            form.addCommand(exitCommand);
            form.addCommand(translateCommand);
            form.addCommand(helpCommand);
            form.setCommandListener(this);
            form.append(textField);

            listForm.addCommand(exitCommand);
            listForm.addCommand(okCommand);
            listForm.addCommand(inputwordCommand);
            listForm.setCommandListener(this);
            display.setCurrent(form);
        }
    }

    /**
     * Keeps only the first MAX_TEXT_SIZE characters. For example, a 4100-character string comes
     * back as its first 4000.
     */
    String checkString(String s) {
        if (s.length() > MAX_TEXT_SIZE) {
            s = s.substring(0, MAX_TEXT_SIZE);
        }
        return s;
    }

    /**
     * The size is read once before the loop, and index 0 is deleted each time, since every delete
     * moves the remaining items down by one.
     */
    void deleteFromWordList() {
        int count = listForm.size();
        for (int z = 0; z < count; z++) {
            listForm.delete(0);
        }
    }

    private void exitMIDlet() {
        this.notifyDestroyed();
    }

    /**
     * Messages left by the last command are cleared before dispatch, so each screen only shows
     * what this command adds.
     */
    public void commandAction(Command command, Displayable displayable) {
        // CalraRel sees every command first, and if it consumes one, nothing below runs.
        if (CalraRel.previewCommandAction(this, command, displayable)) {
            return;
        }


        // Index 0 of form is always textField, and index 1, if present, is the length warning or
        // the wait message.
        if (form.size() == 2) {
            form.delete(1);
        }
        for (int i = 0; i < textBox.size(); i++) {
            textBox.delete(i);
        }
        // The error stays while Help is open, so Back returns to it.
        if (!command.equals(helpCommand) && !command.equals(backCommand)) {
            for (int i = 0; i < errorBox.size(); i++) {
                errorBox.delete(i);
            }
        }
        for (int i = 0; i < helpBox.size(); i++) {
            helpBox.delete(i);
        }

        if (command.equals(exitCommand)) {
            exitMIDlet();
        }

        if (command.equals(translateCommand)) {

            String trstr = textField.getString().trim();

            // The check runs after trimming. For example, " a " becomes "a" with length 1, so the
            // warning is shown and the form stays current.
            if (trstr.length() < 2) {
                form.append(TEXT_LENTH);
                return;
            }

            if (!trstr.equals("") && trstr != null) {
                // The label and text are cleared before the lookup. Input word puts the label back
                // later.
                textField.setLabel("");
                textField.setString("");
                form.append(WAIT);
                // Lookups are case-insensitive only on this side, for example "Dog" is searched as
                // "dog".
                UTFFileReader reader = new UTFFileReader("rus_en/",
                        trstr.toLowerCase());
                tranHash = reader.getTranslatedString();
                if (tranHash != null) {
                    deleteFromWordList();
                    Enumeration enp = tranHash.keys();
                    // With one entry, that key is still added to listForm, so To list from the
                    // text box shows it.
                    if (tranHash.size() > 1) {
                        while (enp.hasMoreElements()) {
                            listForm.append((String) enp.nextElement(),
                                            null);
                        }
                        reader.unload();
                        display.setCurrent(listForm);
                    } else {
                        Object key = enp.nextElement();
                        listForm.append((String) key, null);
                        String value = checkString(key + "=" + tranHash.get(key));
                        textBox.append(value);
                        reader.unload();
                        display.setCurrent(textBox);
                    }
                } else {
                    errorBox.append(ERROR);
                    display.setCurrent(errorBox);
                }
            }
        }

        if (command.equals(inputwordCommand)) {
            textField.setLabel(TITLE_TEXT_BOX);
            // Resets the limit to the same 4000 used for MAX_TEXT_SIZE.
            textField.setMaxSize(4000);
            textField.setString("");
            if (form.size() == 2) {
                form.delete(1);
            }
            display.setCurrent(form);
        }

        if (command.equals(helpCommand)) {
            // Help is offered only on form and errorBox, both Forms, so the cast holds for the
            // screens that carry this command.
            backUpForm = (Form) display.getCurrent();
            HelpReader hrd = new HelpReader();
            helpBox.append(hrd.get());
            display.setCurrent(helpBox);
        }

        // Both the Ok command and an implicit selection on the list show the chosen word with its
        // translation from the last lookup.
        if (displayable == listForm && (command.equals(okCommand) ||
                                        command ==
                                        javax.microedition.lcdui.List.
                                        SELECT_COMMAND)) {
            int selection = listForm.getSelectedIndex();
            String string = listForm.getString(selection);
            textBox.append(checkString(string + "=" +
                                       (String) tranHash.get(string)));
            display.setCurrent(textBox);
        }

        // Returns to the list as it was left by the last translate, since it is only cleared by a
        // new result.
        if (command.equals(backToListCommand)) {
            display.setCurrent(listForm);
        }

        // Shows the screen saved when Help opened. errorBox keeps its message across Help and Back
        // because of the earlier check.
        if (command.equals(backCommand)) {
            if (backUpForm != null) {
                display.setCurrent(backUpForm);
            }
        }
    }

    /**
     * Nothing is released on pause, so the screens built in startApp stay valid for the next
     * startApp.
     */
    protected void pauseApp() {
    }

    /**
     * Calls notifyDestroyed() through exitMIDlet().
     */
    protected void destroyApp(boolean unconditional) {
        exitMIDlet();
    }

    /**
     * Makes the same CalraRel.classLoaded call as the static initializer, so the class-load notice
     * can be sent again without reloading the class.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("MobileDictionary");
    }

    /**
     * Empty, so no static state is reset. Instance fields such as tranHash live in each object.
     */
    public static void staticSuperCleaningRoutine() {
        // write code to return class to it init state
    }
}
