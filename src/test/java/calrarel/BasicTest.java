/*
 * Tests the BASIC virtual machine by assembling programs byte by byte and running them. Program
 * writes one-byte opcodes and big-endian int, long and UTF operands. run() executes them on a new
 * ExecutionFrame on the calling thread, and tests read back its int, string and long variable
 * arrays. Before each test the runner midlet is started, and the test waits until Autorun.bas has
 * put "Quit" in CorePlugIn's static command table. After the test, Quit is sent if the runner is
 * still running. Drawing and key opcodes act on the runner's renderer, whose private fields
 * field() reads by reflection.
 */
package calrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.elrivan.Desktop.Midlet.CorePlugIn;
import com.elrivan.Desktop.Midlet.J2ME_Canvas;
import com.elrivan.Desktop.Midlet.Midlet;
import com.elrivan.Desktop.Midlet.NetworkIOPlugIn;
import com.elrivan.Desktop.VM.BasicException;
import com.elrivan.Desktop.VM.ExecutionFrame;
import com.elrivan.Desktop.VM.NativePlugin;

/**
 * Starts the BASIC runner from the container, whose Autorun.bas waits for a command, and runs
 * programs made from the README's byte format on its canvas and plug-ins.
 */
public class BasicTest {
    /** Builds a program in the README's format. */
    static class Program {
        /**
         * out writes into bytes, so bytes.size() is always the offset of the next instruction.
         */
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        /**
         * writeByte keeps only the low eight bits, so 255 goes out as the single byte 0xFF.
         */
        Program op(int... opcodes) throws IOException {
            for (int opcode : opcodes)
                out.writeByte(opcode);
            return this;
        }

        /**
         * Each value takes five bytes: PUSH_INT and then a four-byte int, so i(2, 3) pushes 2 and
         * then 3.
         */
        Program i(int... values) throws IOException {
            for (int value : values) {
                out.writeByte(ExecutionFrame.PUSH_INT);
                out.writeInt(value);
            }
            return this;
        }

        /**
         * writeUTF puts a two-byte length before the modified UTF-8 bytes, so "HELLO" takes 1 + 2
         * + 5 = 8 bytes.
         */
        Program s(String... values) throws IOException {
            for (String value : values) {
                out.writeByte(ExecutionFrame.PUSH_STRING);
                out.writeUTF(value);
            }
            return this;
        }

        /**
         * Nine bytes: PUSH_LONG and an eight-byte long.
         */
        Program l(long value) throws IOException {
            out.writeByte(ExecutionFrame.PUSH_LONG);
            out.writeLong(value);
            return this;
        }

        /**
         * The variable index follows the opcode as one byte, so at most index 255 can be written.
         */
        Program storeInt(int variable) throws IOException {
            return op(ExecutionFrame.STORE_INT, variable);
        }

        Program storeString(int variable) throws IOException {
            return op(ExecutionFrame.STORE_STRING, variable);
        }

        /**
         * For example, after i(0).storeInt(0).i(1).storeInt(1) this is 5 + 2 + 5 + 2 = 14, the
         * loop start used as a jump target.
         */
        int offset() {
            return bytes.size();
        }

        /**
         * Variables start fresh in each frame. Because run blocks while the program waits for the
         * user, the menu and output tests call it from another thread.
         */
        ExecutionFrame run() {
            ExecutionFrame frame = new ExecutionFrame(
                new NativePlugin[] {new CorePlugIn(), new NetworkIOPlugIn()}, bytes.toByteArray());
            frame.run(false);
            return frame;
        }
    }

    /**
     * Kept so quit() sends Quit only when this runner is still the running midlet.
     */
    Midlet midlet;

    @Before
    public void startRunner() throws Exception {
        Phone.start("Mobile BASIC");
        Phone.waitFor(J2ME_Canvas.class);
        midlet = (Midlet) CalraRel.running;
        Field commands = CorePlugIn.class.getDeclaredField("commandTable");
        commands.setAccessible(true);
        // The test waits for "Quit" to be added, so tests begin only after Autorun.bas has reached
        // its wait for a command.
        Phone.waitUntil("Autorun.bas to add Quit", () -> ((java.util.Hashtable) commands.get(null)).containsKey("Quit"));
    }

    @After
    public void quit() throws Exception {
        // The autorun test has already quit and restarted by itself, so the check guards against
        // sending Quit to a midlet that is gone.
        if (CalraRel.running == midlet) {
            Phone.command((Canvas) field(null, "canvas"), "Quit");
            Phone.atList();
        }
    }

    @Test
    public void autorunDrawsKeepsItsValueAndQuitsOnItsCommand() throws Exception {
        Image background = (Image) field(renderer(), "background");
        int[] pixel = new int[1];
        // The alpha byte is masked off before comparing with 0x0000A0.
        background.getRGB(pixel, 0, 1, 20, 45, 1, 1);
        assertEquals(0x0000A0, pixel[0] & 0xFFFFFF);
        // Opcode 6 reads a stored value by key, and "visited before" shows that Autorun.bas stored
        // one.
        assertEquals("visited before", new Program().s("autorun.visit", "").op(6).storeString(0).run().stringVariables[0]);

        // The runner is restarted so the @After quit has a runner to close.
        quit();
        startRunner();
    }

    @Test
    public void frameRunsArithmeticComparisonAndJumps() throws Exception {
        // Variable 0 is the sum and variable 1 the counter, both set before the loop offset is
        // taken.
        Program p = new Program().i(0).storeInt(0).i(1).storeInt(1);
        int loop = p.offset();
        p.op(ExecutionFrame.LOAD_INT, 0).op(ExecutionFrame.LOAD_INT, 1).op(ExecutionFrame.ADD).storeInt(0);
        p.op(ExecutionFrame.LOAD_INT, 1).i(1).op(ExecutionFrame.ADD).storeInt(1);
        // JUMP_IF_ZERO reads its absolute target as a four-byte int written right after it. The
        // loop repeats while counter > 10 is 0, so it adds 1 through 10 and leaves 55.
        p.op(ExecutionFrame.LOAD_INT, 1).i(10).op(ExecutionFrame.GT).op(ExecutionFrame.JUMP_IF_ZERO).out.writeInt(loop);
        // 7 mod 3 is 1 and 20 / 6 is 3 by integer division, so 1 - 3 stores -2.
        p.i(7, 3).op(ExecutionFrame.MOD).i(20, 6).op(ExecutionFrame.DIV).op(ExecutionFrame.SUB).storeInt(2);
        // 2 <= 2 gives 1 and 2 != 2 gives 0, so the product stored is 0.
        p.i(2, 2).op(ExecutionFrame.LE).i(2, 2).op(ExecutionFrame.NE).op(ExecutionFrame.MUL).storeInt(3);
        // END stops the run before 99 is stored, so variable 0 keeps 55.
        p.op(ExecutionFrame.END).i(99).storeInt(0);
        ExecutionFrame frame = p.run();
        assertEquals(55, frame.intVariables[0]);
        assertEquals(-2, frame.intVariables[2]);
        assertEquals(0, frame.intVariables[3]);
    }

    @Test
    public void stringFunctions() throws Exception {
        // The expected values show opcode 96 taking leading characters, 97 taking a piece from a
        // 1-based start with a length, and 98 taking trailing characters. Opcode 99 turns 65 into
        // a string, 101 gives the length and 102 the first character's code. Counts past the end
        // give what is left of the string.
        ExecutionFrame frame = new Program()
            .s("HELLO").i(2).op(96).storeString(0)
            .s("HELLO").i(2, 3).op(97).storeString(1)
            .s("HELLO").i(2).op(98).storeString(2)
            .i(65).op(99).s("BC").op(ExecutionFrame.JOIN).storeString(3)
            .s("HELLO").op(101).storeInt(0)
            .s("HELLO").op(102).storeInt(1)
            .s("HELLO").i(9).op(96).storeString(4)
            .s("HELLO").i(2, 9).op(97).storeString(5)
            .run();
        assertEquals("HE", frame.stringVariables[0]);
        assertEquals("ELL", frame.stringVariables[1]);
        assertEquals("LO", frame.stringVariables[2]);
        assertEquals("ABC", frame.stringVariables[3]);
        assertEquals(5, frame.intVariables[0]);
        assertEquals('H', frame.intVariables[1]);
        assertEquals("HELLO", frame.stringVariables[4]);
        assertEquals("ELLO", frame.stringVariables[5]);
    }

    @Test
    public void drawingTextSizeScreenAndColours() throws Exception {
        // The pixel checks expect (7,7) and (2,2) red and (17,17) white after these drawing
        // opcodes. Width and height are compared with the renderer's own font.
        ExecutionFrame frame = new Program()
            .op(16).i(255, 0, 0).op(17).i(5, 5, 10, 10).op(21)
            .i(5, 5, 0, 0, 20, 20).op(28)
            .s("WWW").op(29).storeInt(0).s("W").op(30).storeInt(1)
            .op(31).storeInt(2).op(32).storeInt(3).op(33).storeInt(4)
            .run();
        Canvas canvas = (Canvas) Phone.current();
        javax.microedition.lcdui.Font font = (javax.microedition.lcdui.Font) field(renderer(), "font");
        assertEquals(font.stringWidth("WWW"), frame.intVariables[0]);
        assertEquals(font.getHeight(), frame.intVariables[1]);
        assertEquals(canvas.getWidth(), frame.intVariables[2]);
        assertEquals(canvas.getHeight(), frame.intVariables[3]);
        assertEquals(1, frame.intVariables[4]);
        assertEquals(0xFF0000, pixel(7, 7));
        assertEquals(0xFF0000, pixel(2, 2));
        assertEquals(0xFFFFFF, pixel(17, 17));
    }

    @Test
    public void datePartsOfATime() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(2006, Calendar.MARCH, 14, 15, 9, 26);
        c.set(Calendar.MILLISECOND, 535);
        Program p = new Program();
        // Opcodes 64 to 70 each take the same time in milliseconds and store into variable opcode
        // - 64.
        for (int opcode = 64; opcode <= 70; opcode++)
            p.l(c.getTime().getTime()).op(opcode).storeInt(opcode - 64);
        ExecutionFrame frame = p.op(3).op(ExecutionFrame.STORE_LONG, 0).run();
        // The month is expected as 3 although Calendar.MARCH is 2, so the month opcode counts from
        // 1.
        int[] expected = {2006, 3, 14, 15, 9, 26, 535};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], frame.intVariables[i]);
        // Opcode 3 is expected to give the current time, allowing ten seconds of slack.
        assertTrue(Math.abs(System.currentTimeMillis() - frame.longVariables[0]) < 10000);
    }

    @Test
    public void keyStateFollowsTheCanvasKeys() throws Exception {
        Canvas canvas = (Canvas) Phone.current();
        int fire = canvas.getKeyCode(Canvas.FIRE);
        Phone.device().keyPressed(fire);
        // The test waits for the renderer's "frame" field to change before running, because the
        // key arrives on another thread.
        Phone.waitUntil("the key to arrive", () -> ((Integer) field(renderer(), "frame")) != 0);
        ExecutionFrame held = new Program().op(35).storeInt(0).op(80).storeInt(1).op(81).storeInt(2).run();
        Phone.device().keyReleased(fire);
        Phone.waitUntil("the release to arrive", () -> ((Integer) field(renderer(), "frame")) == 0);
        ExecutionFrame released = new Program().op(35).storeInt(0).op(80).storeInt(1).run();
        assertEquals(fire, held.intVariables[0]);
        // While FIRE is held, opcode 80 is expected to give 16 and opcode 81 to give 0. After
        // release, both 35 and 80 give 0.
        assertEquals(16, held.intVariables[1]);
        assertEquals(0, held.intVariables[2]);
        assertEquals(0, released.intVariables[0]);
        assertEquals(0, released.intVariables[1]);
    }

    @Test
    public void userCommandsAndMenus() throws Exception {
        ExecutionFrame frame = new Program().s("Fire").i(1, 2).op(89).op(91).storeString(0).run();
        assertEquals("", frame.stringVariables[0]);
        Phone.command("Fire");
        Phone.waitUntil("the command", () -> field(null, "canvas") != null);
        // The first read after the press gives "Fire" and the second gives "", so each press is
        // reported once.
        frame = new Program().op(91).storeString(0).op(91).storeString(1).s("Fire").op(90).run();
        assertEquals("Fire", frame.stringVariables[0]);
        assertEquals("", frame.stringVariables[1]);
        // Adding "Quit", which Autorun.bas already added, gives 1282. Removing "Fire" a second
        // time gives 1281.
        assertBasicError(1282, new Program().s("Quit").i(7, 1).op(89));
        assertBasicError(1281, new Program().s("Fire").op(90));

        final ExecutionFrame[] menu = new ExecutionFrame[1];
        final Program p = new Program().s("Pick", "One,Two,Three").op(92).storeInt(0);
        // Opcode 92 shows a List and waits for a choice, so the program runs on its own thread
        // while the test picks index 1.
        Thread t = new Thread(() -> menu[0] = p.run());
        t.start();
        Phone.waitFor(List.class);
        Phone.select(1);
        t.join(5000);
        assertEquals(1, menu[0].intVariables[0]);
        Phone.waitFor(J2ME_Canvas.class);

        // 300 characters of 'A' are shown in a TextBox. After "Continue", the stored 1 proves that
        // the program went on past opcode 1.
        String text = new String(new char[300]).replace('\0', 'A');
        final Program output = new Program().s(text).op(1).i(1).storeInt(0);
        final ExecutionFrame[] shown = new ExecutionFrame[1];
        Thread o = new Thread(() -> shown[0] = output.run());
        o.start();
        assertEquals(text, Phone.waitFor(TextBox.class).getString());
        Phone.command("Continue");
        o.join(5000);
        assertEquals(1, shown[0].intVariables[0]);
        Phone.waitFor(J2ME_Canvas.class);
    }

    @Test
    public void systemPropertiesAndStoredValues() throws Exception {
        System.setProperty("basic.test.property", "from the system");
        // Opcode 6 falls back to the system property and gives "" for an unknown key. The second
        // opcode 7 write replaces the first.
        ExecutionFrame frame = new Program()
            .s("basic.test.property", "").op(6).storeString(0)
            .s("basic.test.none", "").op(6).storeString(1)
            .s("basic.test.store", "first").op(7).s("basic.test.store", "second").op(7)
            .s("basic.test.store", "").op(6).storeString(2)
            .run();
        assertEquals("from the system", frame.stringVariables[0]);
        assertEquals("", frame.stringVariables[1]);
        assertEquals("second", frame.stringVariables[2]);
    }

    @Test
    public void namedImagesAndSpritesCollide() throws Exception {
        // Sprite a at (0,0) with the 10-by-8 image covers x 0-9 and y 0-7. Sprite b at (9,7)
        // overlaps it at one pixel, so the result is 1. At (10,7), b no longer overlaps, so the
        // result is 0.
        ExecutionFrame frame = new Program()
            .s("block").i(0, 0, 10, 8).op(50)
            .s("block").op(51).storeInt(0).s("block").op(52).storeInt(1)
            .s("missing").op(51).storeInt(2)
            .s("a", "block").op(54).s("b", "block").op(54)
            .s("a").i(0, 0).op(55).s("b").i(9, 7).op(55)
            .s("a", "b").op(57).storeInt(3)
            .s("b").i(10, 7).op(55).s("a", "b").op(57).storeInt(4)
            .s("b").i(-1).op(56)
            .run();
        assertEquals(10, frame.intVariables[0]);
        assertEquals(8, frame.intVariables[1]);
        assertEquals(0, frame.intVariables[2]);
        assertEquals(1, frame.intVariables[3]);
        assertEquals(0, frame.intVariables[4]);
        assertBasicError(257, new Program().s("c", "missing").op(54));
        assertBasicError(256, new Program().s("a", "nobody").op(57));
    }

    @Test
    public void tileMapWithViewportAndScroll() throws Exception {
        ExecutionFrame frame = new Program()
            .i(16, 8, 20, 10).op(145)
            .i(3, 2, 200).op(147).i(3, 2).op(148).storeInt(0)
            .i(10, 0, 100, 80).op(149).i(40, 0).op(150)
            .i(30).op(151).storeInt(1).i(500).op(151).storeInt(2).i(20).op(152).storeInt(3)
            .op(153).storeInt(4).op(154).storeInt(5).op(155).storeInt(6).op(156).storeInt(7)
            .run();
        // 155 and 156 give 320 = 20 × 16 and 80 = 10 × 8 from the first opcode's 16, 8, 20 and 10.
        // After the viewport and scroll, 30, 500 and 20 give 3, -1 and 2.
        int[] expected = {200, 3, -1, 2, 20, 10, 320, 80};
        for (int i = 0; i < expected.length; i++)
            assertEquals("value " + i, expected[i], frame.intVariables[i]);
        // A first index of 20 is one past a map 20 wide, which gives error 258.
        assertBasicError(258, new Program().i(20, 0, 1).op(147));
    }

    @Test
    public void recordStoreFileIsWrittenClosedReopenedAndRead() throws Exception {
        ExecutionFrame frame = new Program()
            .s("basic.test.file", "output").i(1).op(112)
            .i(1, 1234567).op(118).i(1).s("text").op(122).i(1, 7).op(116).i(1).op(113)
            .s("basic.test.file", "INPUT").i(1).op(112)
            .i(1, 0).op(119).storeInt(0).i(1).s("").op(123).storeString(0).i(1, 0).op(117).storeInt(1)
            .i(1, 0).op(114).storeInt(2).i(1, 4).op(115).i(1, 0).op(119).storeInt(3)
            .i(1).op(113)
            .run();
        assertEquals(1234567, frame.intVariables[0]);
        assertEquals("text", frame.stringVariables[0]);
        assertEquals(7, frame.intVariables[1]);
        // The file holds 4 bytes for the int, 2 + 4 for "text" and 1 byte, so 114 gives 11.
        assertEquals(11, frame.intVariables[2]);
        // After a seek to offset 4, the int read is 00 04 74 65: the length 4 of "text" followed
        // by the bytes of "te".
        assertEquals(0x00047465, frame.intVariables[3]);
        assertBasicError(517, new Program().s("basic.test.none", "input").i(2).op(112));
        assertBasicError(516, new Program().s("basic.test.file", "append").i(2).op(112));
        assertBasicError(515, new Program().i(3, 0).op(119));
        assertBasicError(513, new Program().i(10, 0).op(119));
    }

    /** A store with no header, written by another program, is one block from offset 0. */
    @Test
    public void fileWithNoHeaderIsSeekedWrittenAndKept() throws Exception {
        com.zalvafen.IniFile.delete("basic.test.plain");
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("basic.test.plain", true);
        rs.addRecord("ABCDEFGHIJ".getBytes(), 0, 10);
        rs.closeRecordStore();
        ExecutionFrame frame = new Program()
            .s("basic.test.plain", "output").i(2).op(112)
            .i(2, 0).op(114).storeInt(0).i(2, 'z').op(116).i(2, 0).op(115).i(2, 0).op(117).storeInt(1).i(2).op(113)
            .s("basic.test.plain", "input").i(2).op(112).i(2, 0).op(117).storeInt(2).i(2).op(113)
            .run();
        // Opening for output is expected to give 0 from opcode 114, although the store already
        // held ten bytes.
        assertEquals(0, frame.intVariables[0]);
        assertEquals('z', frame.intVariables[1]);
        // The 'z' is still there after close and reopen for input, so the write was kept.
        assertEquals('z', frame.intVariables[2]);
    }

    @Test
    public void jarResourceAndHttpStreamsAreRead() throws Exception {
        ExecutionFrame frame = new Program()
            .s("jar:UK.txt", "input").i(0).op(112).i(0, 0).op(117).storeInt(0).i(0, 0).op(117).storeInt(1).i(0).op(113)
            .s("http://weather.example/uk/forecast?city=0085", "input").i(0).op(112)
            .i(0, 0).op(117).storeInt(2).i(0).op(113)
            .run();
        assertEquals('0', frame.intVariables[0]);
        assertEquals('0', frame.intVariables[1]);
        assertEquals(standin.WebServer.forecast("0085").charAt(0), frame.intVariables[2]);
        assertBasicError(517, new Program().s("jar:missing.txt", "input").i(0).op(112));
        // Opcode 114 on a channel opened over HTTP gives error 518.
        assertBasicError(518, new Program().s("http://weather.example/uk/forecast?city=0085", "input").i(4).op(112).i(4, 0).op(114));
    }

    @Test
    public void errorsEndTheProgramNamingTheInstructionOffset() throws Exception {
        Program unknown = new Program().i(1).storeInt(0);
        // Offset 7 here, after five bytes of i(1) and two of storeInt(0).
        int offset = unknown.offset();
        unknown.op(255);
        assertEquals("BASIC Error 1 at offset " + offset, runAsMidlet(unknown));

        Program mid = new Program().s("HELLO").i(0, 2);
        // Offset 18: eight bytes for "HELLO" and ten for the two ints, and a start of 0 gives
        // error 5.
        offset = mid.offset();
        mid.op(97);
        assertEquals("BASIC Error 5 at offset " + offset, runAsMidlet(mid));
    }

    /** Runs the program as the runner's own and returns the error it shows. */
    String runAsMidlet(Program program) throws Exception {
        Field vm = Midlet.class.getDeclaredField("vm");
        vm.setAccessible(true);
        // The runner's private vm is replaced with a frame that has only CorePlugIn, and run()
        // then executes on the test thread.
        vm.set(midlet, new ExecutionFrame(new NativePlugin[] {new CorePlugIn()}, program.bytes.toByteArray()));
        midlet.run();
        String text = Phone.waitFor(Alert.class).getString();
        // The canvas is put back so the next run and the @After quit find it current.
        Phone.device().setCurrent((Canvas) field(null, "canvas"));
        Phone.waitFor(J2ME_Canvas.class);
        return text;
    }

    /**
     * Passes only on a BasicException with this code. Other exceptions propagate, and normal
     * completion fails.
     */
    static void assertBasicError(int code, Program program) {
        try {
            program.run();
        } catch (BasicException e) {
            assertEquals(code, e.errorCode);
            return;
        }
        throw new AssertionError("no BASIC error " + code);
    }

    static Object renderer() throws Exception {
        return field(null, "renderer");
    }

    static Object field(Object owner, String name) throws Exception {
        // A null owner reads a static field of Midlet. Otherwise only fields declared on the
        // owner's own class are found.
        Field f = (owner == null ? Midlet.class : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static int pixel(int x, int y) throws Exception {
        int[] rgb = new int[1];
        ((Image) field(renderer(), "background")).getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
