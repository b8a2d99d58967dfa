package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.io.FakeConnector;

/**
 * Fetches a city's weather and cuts it into the fields MyCanvas draws. The service answers with
 * twelve fields joined by "|": conditions, temperature, the bottom line, humidity, then for each
 * of two days its name, low, high and conditions.
 */
public class ParseData {

    static final String SERVICE_URL = "http://weather.example/uk/forecast?city=";

    public String[] strData;
    public String rawData;

    static {
        CalraRel.classLoaded("ParseData");
    }

    /**
     * Leaves the answer in rawData, or the reason it failed.
     */
    public void weatherGET(String cityCode, FakeDisplay display) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) FakeConnector.open(SERVICE_URL + cityCode);
            int code = connection.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                rawData = "Error " + code + ": " + connection.getResponseMessage();
            } else {
                InputStream is = connection.openInputStream();
                StringBuffer buffer = new StringBuffer();
                int ch;
                while ((ch = is.read()) != -1) {
                    buffer.append((char) ch);
                }
                is.close();
                rawData = buffer.toString().trim();
            }
        } catch (Exception e) {
            rawData = "Error: " + e.getMessage();
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills strData from rawData; anything but a full answer leaves fewer than twelve fields, and
     * MyCanvas then shows rawData instead.
     */
    public void parseString() {
        strData = rawData == null ? null : split(rawData, "|");
    }

    /**
     * Cuts at every delimiter and keeps empty parts: "12-Leeds" gives "12" and "Leeds".
     */
    public static String[] split(String text, String delimiter) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(delimiter, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + delimiter.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ParseData");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
