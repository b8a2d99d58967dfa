package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

import calrarel.CalraRel;

/**
 *
 * This class read help texts in UTF-8 hard code.
 */

public class HelpReader {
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
        CalraRel.classLoaded("HelpReader");
    }

    /**
     * Returns the decoded help text, or null if no resource opens or decoding fails. Every
     * exception is caught here.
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
        // After the first lookup fileName is always set, even to the final fallback path, so later
        // calls reopen that path without retrying the locale variants.
        if (fileName != null) {
            return CalraRel.getResourceAsStream(getClass(), fileName, "HelpReader");
        }
        String locale = System.getProperty("microedition.locale");
        InputStream is = null;

        if (locale != null) {
            // For a locale of "en-US", this tries /properties/help_en_US.properties, then
            // help_en.properties, then help.properties.
            locale = locale.replace('-', '_');
            fileName = directory + name + "_" + locale + "."+extension;
            is = CalraRel.getResourceAsStream(getClass(), fileName, "HelpReader");

            if (is != null) {
                return is;
            }

            // Only the part before the first underscore is kept for the language-only fallback.
            int index = locale.indexOf('_');

            if (index != -1) {
                String language = locale.substring(0, index);
                fileName = directory + name + "_" + language +"."+extension;
                is = CalraRel.getResourceAsStream(getClass(), fileName, "HelpReader");

                if (is != null) {
                    return is;
                }
            }
        }

        fileName = directory + name + "." + extension;
        is = CalraRel.getResourceAsStream(getClass(), fileName, "HelpReader");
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
        // The buffer is shared across calls, so it is emptied before each decode.
        buffer.setLength(0);

        // A zero byte stops decoding just as end of stream (-1) does, so zero acts as a text
        // terminator.
        while ((value = is.read()) > 0) {
            value &= 0xff;


            // The top nibble gives the sequence length: 0-7 is one byte, 12-13 two, 14 three.
            // Nibbles 8-11 and 15 are rejected, so only characters up to 0xFFFF decode.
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

                // The bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
                buffer.append((char) (((value & 0x1F) << 6) | (b & 0x3F)));
                break;

            case 14:
                // 1110 xxxx  10xx xxxx  10xx xxxx
                a = getByte(is);
                b = getByte(is);
                if (((a & 0xC0) != 0x80) || ((b & 0xC0) != 0x80)) {
                    throw new UTFDataFormatException();
                }

                // The bytes 0xE2 0x82 0xAC give (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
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
     * End of stream inside a multi-byte sequence is reported as UTFDataFormatException instead of
     * being returned as -1.
     */
    private int getByte(InputStream is) throws IOException, UTFDataFormatException {
        int b = is.read();
        if (b < 0) {
            throw new UTFDataFormatException();
        }
        return b;
    }

    /**
     * Registers again under the same name as the static block, and is reached through
     * ClassManager.reinitClass.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("HelpReader");
    }

    public static void staticSuperCleaningRoutine() {
        // write code to return class to it init state
    }
}
