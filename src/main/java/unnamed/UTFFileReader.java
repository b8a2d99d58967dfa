package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import calrarel.CalraRel;

/**
 * Looks a word up in the dictionary of one folder: the UTF-8 text file dict.txt there, one
 * "headword=translation" entry a line, headwords in lower case.
 */
public class UTFFileReader {
    private String fileName;
    private String word;
    private Hashtable found;

    static {
        CalraRel.classLoaded("UTFFileReader");
    }

    /**
     * @param folder the folder of the dictionary with a closing '/', e.g. "en_rus/"
     * @param word the beginning of the headwords wanted
     */
    public UTFFileReader(String folder, String word) {
        fileName = "/" + folder + "dict.txt";
        this.word = word;
    }

    /**
     * Returns every entry whose headword begins with the word, headword to translation, or null
     * when none does or the dictionary can't be read.
     */
    public Hashtable getTranslatedString() {
        found = new Hashtable();
        try {
            InputStream is = CalraRel.getResourceAsStream(getClass(), fileName, "UTFFileReader");
            if (is == null) {
                return null;
            }
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuffer line = new StringBuffer();
            int ch;
            do {
                ch = reader.read();
                if (ch == -1 || ch == '\n') {
                    String entry = line.toString().trim();
                    int delimiter = entry.indexOf('=');
                    if (delimiter > 0 && entry.startsWith(word)) {
                        found.put(entry.substring(0, delimiter), entry.substring(delimiter + 1));
                    }
                    line.setLength(0);
                } else {
                    line.append((char) ch);
                }
            } while (ch != -1);
            reader.close();
        } catch (IOException e) {
            return null;
        }
        return found.size() > 0 ? found : null;
    }

    public void unload() {
        found = null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("UTFFileReader");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
