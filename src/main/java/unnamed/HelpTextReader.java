package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

import calrarel.CalraRel;

/**
 *
 * This class read help texts in UTF-8 hard code.
 */

public class HelpTextReader {
    private StringBuffer buffer = new StringBuffer();
    private String directory = "/properties/";
    private String extension = "properties";
    private String name = "help";
    private String fileName = null;
    private String help_text = null;

    static {
        // this code is executed automatically when
        // class initialized (or reinitialized)
        // and need to constain this reinit-subroutinte
        CalraRel.classLoaded("b");
    }

    /**
     * Returns the decoded help text, or null when no resource opens or decoding fails. Any
     * exception is caught.
     */
    public String get() {
        try {
            InputStream is = getInputStream();
            help_text = readValue(is);
            is.close();
            return help_text;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     *
     * Find correct resources path to get correct strings.
     *
     * @return <code>InputStream</code> or <code>null</code>
     *              if something is failed.
     */
    private InputStream getInputStream() {
        // Once set, fileName is reused directly, since every lookup path, including the last
        // fallback, assigns it.
        if (fileName != null) {
            return CalraRel.getResourceAsStream(getClass(), fileName, "b");
        }
        String locale = System.getProperty("microedition.locale");
        InputStream is = null;

        if (locale != null) {
            // A locale of "de-AT" tries help_de_AT.properties, then help_de.properties, then
            // help.properties under /properties/.
            locale = locale.replace('-', '_');
            fileName = directory + name + "_" + locale + "."+extension;
            is = CalraRel.getResourceAsStream(getClass(), fileName, "b");

            if (is != null) {
                return is;
            }

            // The language-only fallback keeps just the text before the first underscore.
            int index = locale.indexOf('_');

            if (index != -1) {
                String language = locale.substring(0, index);
                fileName = directory + name + "_" + language +"."+extension;
                is = CalraRel.getResourceAsStream(getClass(), fileName, "b");

                if (is != null) {
                    return is;
                }
            }
        }

        fileName = directory + name + "." + extension;
        is = CalraRel.getResourceAsStream(getClass(), fileName, "b");
        return is;
    }

    /**
     * Decodes UTF-8 bytes up to the end of the stream or a zero byte.
     */
    private String readValue(InputStream is) throws IOException {
        int value = 0;
        int a = 0;
        int b = 0;
        int c = 0;
        // The shared buffer must be emptied so earlier text does not leak into this result.
        buffer.setLength(0);

        // A zero byte ends the text exactly like end of stream.
        while ((value = is.read()) > 0) {
            value &= 0xff;


            // Nibbles 0-7, 12-13 and 14 start one-, two- and three-byte sequences. Anything else
            // throws, which limits output to characters up to 0xFFFF.
            switch (value >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // 0xxxxxxx
                buffer.append((char) value);
                break;

            case 12:
            case 13:
                // 110x xxxx   10xx xxxx
                b = getByte(is);
                if ((b & 0xC0) != 0x80) {
                    throw new UTFDataFormatException();
                }

                // The bytes 0xD0 0x96 give (0x10 << 6) | 0x16 = 0x416.
                buffer.append((char) (((value & 0x1F) << 6) | (b & 0x3F)));
                break;

            case 14:
                // 1110 xxxx  10xx xxxx  10xx xxxx
                a = getByte(is);
                b = getByte(is);
                if (((a & 0xC0) != 0x80) || ((b & 0xC0) != 0x80)) {
                    throw new UTFDataFormatException();
                }

                // The bytes 0xE2 0x82 0xAC give 0x2000 | 0x80 | 0x2C = 0x20AC.
                buffer.append((char) (((value & 0x0F) << 12) |
                        ((a & 0x3F) << 6) | ((b & 0x3F) << 0)));
                break;

            default:
                // 10xx xxxx,  1111 xxxx
                throw new UTFDataFormatException();
            }
        } // end of 'while'

        return buffer.toString();
    }

    /**
     * End of stream partway through a character becomes UTFDataFormatException.
     */
    private int getByte(InputStream is) throws IOException, UTFDataFormatException {
        int b = is.read();
        if (b < 0) {
            throw new UTFDataFormatException();
        }
        return b;
    }

    /**
     * Registers under "b", the same name ClassManager uses to reach this class.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("b");
    }

    public static void staticSuperCleaningRoutine() {
        // write code to return class to it init state
    }
}
