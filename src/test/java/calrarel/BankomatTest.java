/*
 * Drives the ATM-finder midlet through the Phone harness in one long walk: it clears the stored
 * bank selection, starts the midlet, searches ATMs by address and then by metro station, unticks
 * banks and checks the narrower results, and restarts to see that the ticks were kept. start()
 * sets the bankomat field, and the menu and searchAddress helpers use it. Each step waits for the
 * expected screen before acting, because the midlet switches screens on its own thread.
 */
package calrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;

import unnamed.Bankomat;

public class BankomatTest {
    /**
     * Replaced by every call to start(), so checks after a restart read the new instance, not the
     * one that exited.
     */
    Bankomat bankomat;

    /**
     * Runs after the test whether it passed or failed, so a walk that stopped on a midlet screen
     * does not carry over.
     */
    @After
    public void home() throws Exception {
        Phone.home();
    }

    @Test
    public void findsAtmsByAddressAndMetroForTheTickedBanks() throws Exception {
        Phone.boot();
        // Removes the "SelectedBanks" entry so the run does not begin with ticks saved by an
        // earlier run.
        com.zalvafen.IniFile.delete("SelectedBanks");
        // The midlet is started, exited and started again, so the checks below run on a second
        // launch that follows a normal exit.
        start();
        Phone.command("Выход");
        Phone.atList();
        start();
        assertEquals(3, bankomat.bankNames.size());
        assertEquals("Сбербанк", bankomat.bankNames.elementAt(0));

        // With all three banks ticked, the lower-case query "арбат" is expected to match entries
        // written "Арбат".
        assertEquals("Найдено: 3", searchAddress("арбат").getTitle());
        assertEquals("ул. Арбат, 10", bankomat.resultList.getString(0));
        assertNotNull(bankomat.resultList.getImage(0));
        Phone.select(2);
        // Only odd item indexes of the detail form are read by the text() calls below.
        Form detail = Phone.waitFor(Form.class);
        assertEquals("Новый Арбат, 15", text(detail, 5));
        assertEquals("Торговый центр", text(detail, 7));
        assertEquals("круглосуточно", text(detail, 3));
        assertEquals("Арбатская", text(detail, 1));
        assertEquals("(495) 300-30-06", text(detail, 11));
        // Each "Назад" goes back one screen: detail, then results, then the address box, then the
        // main menu.
        Phone.command("Назад");
        Phone.waitUntil("the results", () -> Phone.current() == bankomat.resultList);
        Phone.command("Назад");
        Phone.waitUntil("the address box", () -> Phone.current() == bankomat.addressBox);
        Phone.command("Назад");

        menu(1);
        Phone.waitUntil("the metro box", () -> Phone.current() == bankomat.metroBox);
        bankomat.metroBox.setString("ская");
        Phone.command("Найти");
        List stations = Phone.waitFor(List.class);
        assertEquals(5, stations.size());
        assertEquals("Тверская", stations.getString(0));
        Phone.select(4);
        Phone.waitUntil("the station's ATMs", () -> Phone.current() == bankomat.resultList);
        assertEquals("Найдено: 2", bankomat.resultList.getTitle());
        assertEquals("пл. Киевского вокзала, 2", bankomat.resultList.getString(0));
        Phone.command("Назад");
        Phone.waitUntil("the stations", () -> Phone.current() == bankomat.metroStationList);
        Phone.command("Назад");
        Phone.waitUntil("the metro box", () -> Phone.current() == bankomat.metroBox);
        Phone.command("Назад");

        menu(2);
        Phone.waitUntil("the banks", () -> Phone.current() == bankomat.bankSelectList);
        // Unticking the bank at index 0 drops the same "арбат" search from 3 results to 2.
        bankomat.bankSelectList.setSelectedIndex(0, false);
        Phone.command("Назад");
        assertEquals("Найдено: 2", searchAddress("арбат").getTitle());
        Phone.command("Назад");
        Phone.waitUntil("the address box", () -> Phone.current() == bankomat.addressBox);
        bankomat.addressBox.setString("");
        Phone.command("Найти");
        assertEquals("Введите информацию для поиска", Phone.waitFor(Alert.class).getString());
        // The test shows the main menu directly instead of waiting for the alert to close.
        Phone.device().setCurrent(bankomat.mainMenu);
        Phone.waitUntil("the menu", () -> Phone.current() == bankomat.mainMenu);
        Phone.command("Выход");
        Phone.atList();

        start();
        // After exit and restart, index 0 is still unticked and index 1 still ticked.
        boolean[] ticks = new boolean[3];
        bankomat.bankSelectList.getSelectedFlags(ticks);
        assertEquals(false, ticks[0]);
        assertEquals(true, ticks[1]);
        menu(2);
        Phone.waitUntil("the banks", () -> Phone.current() == bankomat.bankSelectList);
        // With no bank ticked, the address entry is expected to show the "Выберите банк" alert.
        bankomat.bankSelectList.setSelectedFlags(new boolean[3]);
        Phone.command("Назад");
        menu(0);
        assertEquals("Выберите банк", Phone.waitFor(Alert.class).getString());
        Phone.device().setCurrent(bankomat.mainMenu);
        Phone.waitUntil("the menu", () -> Phone.current() == bankomat.mainMenu);
        Phone.command("Выход");
        Phone.atList();
    }

    void start() throws Exception {
        Phone.start("Bankomat");
        // Checks both the instance switch and the menu being current, so the captured object is
        // the new launch and is ready for input.
        Phone.waitUntil("the main menu", () -> CalraRel.running instanceof Bankomat
            && Phone.current() == ((Bankomat) CalraRel.running).mainMenu);
        bankomat = (Bankomat) CalraRel.running;
    }

    void menu(int entry) throws Exception {
        Phone.waitUntil("the menu", () -> Phone.current() == bankomat.mainMenu);
        Phone.select(entry);
    }

    List searchAddress(String address) throws Exception {
        menu(0);
        Phone.waitUntil("the address box", () -> Phone.current() == bankomat.addressBox);
        bankomat.addressBox.setString(address);
        Phone.command("Найти");
        Phone.waitUntil("the results", () -> Phone.current() == bankomat.resultList);
        return bankomat.resultList;
    }

    /**
     * Throws ClassCastException if that form item is not a StringItem.
     */
    static String text(Form form, int item) {
        return ((StringItem) form.get(item)).getText();
    }
}
