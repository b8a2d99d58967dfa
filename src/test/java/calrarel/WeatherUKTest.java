package calrarel;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

import standin.WebServer;
import unnamed.MyCanvas;
import unnamed.ParseData;

public class WeatherUKTest {
    static final int HEADER = 0xDA8E6D, ERROR_STRIP = 0xFF0000;

    @After
    public void home() throws Exception {
        Phone.home();
    }

    @Test
    public void showsLondonReloadsPicksACityAndQuits() throws Exception {
        Phone.start("Weather UK");
        final MyCanvas canvas = Phone.waitFor(MyCanvas.class);
        // The same ParseData object serves every reload and city change, so the later waits poll
        // its rawData.
        ParseData data = data(canvas);
        assertEquals(WebServer.forecast("0085"), data.rawData);
        assertEquals("London", canvas.strCityName);
        assertEquals(HEADER, Phone.pixel(canvas, 5, 14));

        Phone.serve(false);
        Phone.command("Reload");
        Phone.waitUntil("the error strip", () -> Phone.pixel(canvas, 5, 14) == ERROR_STRIP);
        // With the server stopped, Reload leaves rawData starting with Error.
        assertEquals(true, data.rawData.startsWith("Error"));
        Phone.serve(true);
        Phone.command("Reload");
        Phone.waitUntil("fresh weather", () -> Phone.pixel(canvas, 5, 14) == HEADER);
        assertEquals(WebServer.forecast("0085"), data.rawData);

        Phone.command("Cities");
        List cities = Phone.waitFor(List.class);
        assertEquals(10, cities.size());
        assertEquals("London", cities.getString(0));
        cities.setSelectedIndex(3, true);
        Phone.command("OK");
        // Entry 3 of the city list is Leeds, fetched under code 0029.
        Phone.waitUntil("Leeds' weather", () -> WebServer.forecast("0029").equals(data.rawData));
        assertEquals("Leeds", canvas.strCityName);
        Phone.waitFor(MyCanvas.class);

        Phone.command("Quit");
        Phone.atList();
    }

    @Test
    public void anUnknownCityShowsTheServiceAnswerOnTheErrorStrip() throws Exception {
        Phone.boot();
        ParseData data = new ParseData();
        data.weatherGET("9999", null);
        data.parseString();
        assertEquals("Error 404: Not Found", data.rawData);
        // A 404 answer is kept whole as the raw text and parses to a single field.
        assertEquals(1, data.strData.length);
        // split keeps the empty piece between adjacent separators, so "a~~b" gives "a", "" and
        // "b".
        assertEquals(3, ParseData.split("a~~b", "~").length);
    }

    static ParseData data(MyCanvas canvas) throws Exception {
        Field f = MyCanvas.class.getDeclaredField("objParseData");
        f.setAccessible(true);
        return (ParseData) f.get(canvas);
    }
}
