package calrarel;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import com.zalvafen.IniFile;
import com.zalvafen.MessageBox;
import com.zalvafen.Splash;

import unnamed.GMCanvas;

public class GismeteoTest {
    /**
     * Phone.pixel masks off alpha before returning, so these constants hold only the 24 RGB bits.
     */
    static final int INFORMER = 0x3366CC, BLANK = 0xFFFFFF;

    @After
    public void home() throws Exception {
        Phone.home();
    }

    @Test
    public void getsInformersAndKeepsItsCityList() throws Exception {
        Phone.boot();
        // Deleting the stored list first makes each run start from the same four entries.
        IniFile.delete("gismeteo");
        List list = startToList();
        assertEquals(4, list.size());
        assertEquals("27612;Москва", list.getString(2));

        list.setSelectedIndex(2, true);
        Phone.command(list, "Получить");
        assertEquals(INFORMER, informerPixel());
        Phone.key(-5);
        Phone.waitFor(List.class);

        assertEquals(INFORMER, informerFromEntryZero(list, "26063"));
        // Entry 0 asks for a code through a MessageBox; code 99999 is expected to give no image,
        // so the corner stays BLANK.
        assertEquals(BLANK, informerFromEntryZero(list, "99999"));

        Phone.command(list, "Добавить");
        type("33345;Киев");
        Phone.waitUntil("the new entry", () -> list.size() == 5);
        assertEquals("33345;Киев", list.getString(4));

        // Deleting entry 0 leaves five entries, so that entry stays. Deleting entry 1 does shrink
        // the list and moves "27612;Москва" up from index 2 to index 1.
        list.setSelectedIndex(0, true);
        Phone.command(list, "Удалить");
        assertEquals(5, list.size());
        list.setSelectedIndex(1, true);
        Phone.command(list, "Удалить");
        assertEquals("27612;Москва", list.getString(1));

        Phone.command(list, "Выход");
        Phone.atList();
        // The restart reads the list back from storage, so the addition and the deletion must both
        // have been saved: four entries, with "33345;Киев" last at index 3.
        List again = startToList();
        assertEquals(4, again.size());
        assertEquals("33345;Киев", again.getString(3));
        Phone.command(again, "Выход");
        Phone.atList();
    }

    /** The release of the soft key that chose Get reaches the informer without its press: it stays. */
    @Test
    public void informerStaysUntilAKeyIsPressedOnIt() throws Exception {
        Phone.boot();
        IniFile.delete("gismeteo");
        List list = startToList();
        list.setSelectedIndex(2, true);
        Phone.command(list, "Получить");
        GMCanvas canvas = Phone.waitFor(GMCanvas.class);
        // After the pause the canvas must still be current; Phone.key then sends a full press and
        // release, which closes it.
        Phone.device().keyReleased(-7);
        Thread.sleep(300);
        assertEquals(canvas, Phone.current());
        Phone.key(-5);
        Phone.waitFor(List.class);
        Phone.command("Выход");
        Phone.atList();
    }

    /**
     * Gismeteo opens on a Splash, and a key press dismisses it before the city list appears.
     */
    static List startToList() throws Exception {
        Phone.start("Gismeteo");
        Phone.waitFor(Splash.class);
        Phone.key(-5);
        return Phone.waitFor(List.class);
    }

    static int informerFromEntryZero(List list, String code) throws Exception {
        list.setSelectedIndex(0, true);
        Phone.command(list, "Получить");
        type(code);
        int colour = informerPixel();
        Phone.key(-5);
        Phone.waitFor(List.class);
        return colour;
    }

    static void type(String text) throws Exception {
        Form box = Phone.waitFor(MessageBox.class);
        ((TextField) box.get(0)).setString(text);
        Phone.command("Ok");
    }

    /** The colour just inside the top left corner of the shown image. */
    static int informerPixel() throws Exception {
        GMCanvas canvas = Phone.waitFor(GMCanvas.class);
        // The image is taken to be 100 by 100 and centred, so on a 240 by 320 canvas the point
        // read is (72, 112).
        return Phone.pixel(canvas, (canvas.getWidth() - 100) / 2 + 2, (canvas.getHeight() - 100) / 2 + 2);
    }
}
