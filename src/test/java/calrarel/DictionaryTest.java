/*
 * Drives the two dictionary applications through the container. translate runs the same scenario
 * for each direction with its own sample words, and helpFromTheMenu reaches help through the
 * host's Menu rather than the form's own commands. Screens such as textBox, errorBox and helpBox
 * are read from the running application's private fields with Phone.field. The test then waits
 * until each becomes current, because the screens change while the test thread is polling.
 */
package calrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.impl.ui.CommandManager;

public class DictionaryTest {
    @After
    public void home() throws Exception {
        Phone.home();
    }

    @Test
    public void englishToRussian() throws Exception {
        // "car" is expected to begin four entries, so the list offers four words.
        translate("Dictionary EN-RU", "cat", "cat=кошка, кот", "car", 4);
    }

    @Test
    public void russianToEnglish() throws Exception {
        // The capitalised "Кошка" is found and shown in lower case, and "сло" begins three
        // entries.
        translate("Dictionary RU-EN", "Кошка", "кошка=cat", "сло", 3);
    }

    /** Help chosen from the host's Menu, as on the phone: Back returns to the form, which goes on translating. */
    @Test
    public void helpFromTheMenu() throws Exception {
        Phone.start("Dictionary EN-RU");
        Form form = Phone.waitFor(Form.class);
        Object app = CalraRel.running;
        // The host's Menu is expected to bring up a List; the loop selects every entry labelled
        // Help.
        CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
        List menu = Phone.waitFor(List.class);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getString(i).equals("Help"))
                Phone.select(i);
        // The field's value is taken once here, and the wait compares the current screen with that
        // object, not with whatever the field holds later.
        Form helpBox = (Form) Phone.field(app, "helpBox");
        Phone.waitUntil("the help", () -> Phone.current() == helpBox);
        assertTrue(((StringItem) helpBox.get(0)).getText().startsWith("mDictionary translates"));
        Phone.command("Back");
        Phone.waitUntil("the form", () -> Phone.current() == form);
        // The same form object is used for a new query, which shows Back did not replace it.
        ask(form, "cat");
        Form textBox = (Form) Phone.field(app, "textBox");
        Phone.waitUntil("the translation", () -> Phone.current() == textBox);
        assertEquals("cat=кошка, кот", ((StringItem) textBox.get(0)).getText());
        Phone.command("Exit");
        Phone.atList();
    }

    /** One word with one entry, one beginning several, one too short, one unknown, help, exit. */
    static void translate(String title, String single, String shown, String several, int count) throws Exception {
        // A word with one entry goes straight to its translation, and To list then shows that
        // single entry. A prefix with several entries opens the list, and the second entry's
        // translation must start with that entry and "=". A one-letter word leaves a message in
        // the form's second item instead of changing screens. An unknown word opens errorBox,
        // where Help and then Back return to errorBox.
        Phone.start(title);
        Form form = Phone.waitFor(Form.class);
        Object app = CalraRel.running;
        assertEquals("mDictionary", form.getTitle());

        ask(form, single);
        Form textBox = (Form) Phone.field(app, "textBox");
        Phone.waitUntil("the translation", () -> Phone.current() == textBox);
        assertEquals(shown, ((StringItem) textBox.get(0)).getText());
        Phone.command("To list");
        List list = Phone.waitFor(List.class);
        assertEquals(1, list.size());

        Phone.command("New word");
        Phone.waitUntil("the form", () -> Phone.current() == form);
        ask(form, several);
        // Several matches go straight to the list rather than to a translation.
        Phone.waitUntil("the list", () -> Phone.current() == list);
        assertEquals(count, list.size());
        Phone.select(1);
        Phone.waitUntil("the translation", () -> Phone.current() == textBox);
        assertTrue(((StringItem) textBox.get(0)).getText().startsWith(list.getString(1) + "="));
        Phone.command("To list");
        Phone.waitUntil("the list", () -> Phone.current() == list);
        Phone.command("New word");
        Phone.waitUntil("the form", () -> Phone.current() == form);

        ask(form, "w");
        // This is read at once, without a wait, so the message must already be set in item 1 when
        // the command call returns, with the form still shown.
        assertEquals("The word is too short: type two letters or more.", ((StringItem) form.get(1)).getText());

        ask(form, "qqq");
        Form errorBox = (Form) Phone.field(app, "errorBox");
        Phone.waitUntil("the error", () -> Phone.current() == errorBox);
        assertEquals("Sorry, the word was not found in the dictionary.", ((StringItem) errorBox.get(0)).getText());

        Phone.command("Help");
        Form helpBox = (Form) Phone.field(app, "helpBox");
        Phone.waitUntil("the help", () -> Phone.current() == helpBox);
        assertTrue(((StringItem) helpBox.get(0)).getText().startsWith("mDictionary translates"));
        Phone.command("Back");
        // Back from help returns to the screen it was opened from, here errorBox rather than the
        // form.
        Phone.waitUntil("the error again", () -> Phone.current() == errorBox);

        Phone.command("Exit");
        Phone.atList();
    }

    /**
     * Item 0 of the form is the text field. Translate is looked up on the given form rather than
     * on the current screen.
     */
    static void ask(Form form, String word) throws Exception {
        ((TextField) form.get(0)).setString(word);
        Phone.command(form, "Translate");
    }
}
