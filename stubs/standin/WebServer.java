/*
 * Stand-in web server for the three outside services the applications call, served on
 * 127.0.0.1. The program reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so each request names its service's host:
 *   informer.gismeteo.ru/<code>.GIF             a GIF informer drawn for that city code
 *   app.example/cgi-bin/app.isa?p1=uscodes&p2=X the US area code or town X looked up
 *   weather.example/uk/forecast?city=<code>     the weather of a city of UK.txt
 * Every answer is computed from the request; what the service does not know gets its not-found
 * answer. Start: java -cp <classpath> standin.WebServer [port]
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
    static final String[][] INFORMER_CITIES = {
        {"22546", "Severodvinsk"}, {"27612", "Moscow"}, {"26063", "St Petersburg"},
        {"33345", "Kiev"}, {"28698", "Omsk"}};
    static final String[][] US_CODES = {
        {"212", "New York", "NY"}, {"718", "New York", "NY"}, {"617", "Boston", "MA"},
        {"312", "Chicago", "IL"}, {"213", "Los Angeles", "CA"}, {"415", "San Francisco", "CA"},
        {"202", "Washington", "DC"}, {"305", "Miami", "FL"}, {"206", "Seattle", "WA"},
        {"214", "Dallas", "TX"}, {"713", "Houston", "TX"}, {"404", "Atlanta", "GA"}};
    static final String[] CONDITIONS = {"Sunny", "Cloudy", "Light rain", "Showers", "Fog", "Sunny intervals"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in web server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving on the port of 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WebServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> query = query(uri.getRawQuery());
        try {
            if ("informer.gismeteo.ru".equals(host) && uri.getPath().endsWith(".GIF")) {
                String code = uri.getPath().substring(1, uri.getPath().length() - 4);
                String city = find(INFORMER_CITIES, 0, code, 1);
                if (city == null) {
                    send(exchange, 404, "text/plain", "Unknown city".getBytes(StandardCharsets.US_ASCII));
                } else {
                    send(exchange, 200, "image/gif", informer(code, city));
                }
            } else if ("app.example".equals(host) && uri.getPath().equals("/cgi-bin/app.isa")
                    && "uscodes".equals(query.get("p1"))) {
                send(exchange, 200, "text/html", usCodes(query.get("p2")).getBytes(StandardCharsets.ISO_8859_1));
            } else if ("weather.example".equals(host) && uri.getPath().equals("/uk/forecast")) {
                String city = ukCities().get(query.get("city"));
                if (city == null) {
                    send(exchange, 404, "text/plain", "City not found".getBytes(StandardCharsets.US_ASCII));
                } else {
                    send(exchange, 200, "text/plain", forecast(query.get("city")).getBytes(StandardCharsets.US_ASCII));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
            }
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    static String find(String[][] table, int keyColumn, String key, int valueColumn) {
        for (String[] row : table) {
            if (row[keyColumn].equalsIgnoreCase(key)) {
                return row[valueColumn];
            }
        }
        return null;
    }

    /** A code gives its towns, a town its codes. */
    static String usCodes(String entry) {
        String key = entry == null ? "" : entry.trim();
        StringBuilder found = new StringBuilder();
        for (String[] row : US_CODES) {
            if (row[0].equals(key)) {
                found.append("Area code ").append(row[0]).append(":<br>").append(row[1]).append(",&nbsp;").append(row[2]);
            }
        }
        for (String[] row : US_CODES) {
            if (row[1].equalsIgnoreCase(key)) {
                found.append(found.length() == 0 ? row[1] + ",&nbsp;" + row[2] + ":" : "").append("<br>Area code ").append(row[0]);
            }
        }
        if (found.length() == 0) {
            found.append("No area code or town found for ").append(key);
        }
        return "<html><body><h3>US area codes</h3><p align=\"left\">" + found + "</p></body></html>";
    }

    /** The code-name pairs of UK.txt, which the program ships. */
    static Map<String, String> ukCities() throws IOException {
        Map<String, String> cities = new LinkedHashMap<>();
        try (InputStream is = WebServer.class.getResourceAsStream("/UK.txt")) {
            String text = new Scanner(is, "ISO-8859-1").useDelimiter("\\A").next().trim();
            for (String city : text.split("~")) {
                String[] parts = city.split("-");
                cities.put(parts[0], parts[1]);
            }
        }
        return cities;
    }

    /** Twelve fields joined by "|", worked out from the city code and today's date. */
    public static String forecast(String code) {
        Calendar day = Calendar.getInstance();
        // Unlike a real forecast, every field is worked out from the code and the day of the year,
        // so a city gets the same answer all day; code 10 on day 100 gives seed 170, condition 170
        // % 6 = 2, Light rain, first number 4 + 170 % 11 = 9 and wind 5 + 170 % 20 = 15 mph.
        int seed = Integer.parseInt(code) * 7 + day.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat name = new SimpleDateFormat("EEEE", Locale.UK);
        StringBuilder fields = new StringBuilder();
        fields.append(CONDITIONS[seed % CONDITIONS.length]).append('|').append(4 + seed % 11)
            .append('|').append("Wind ").append(5 + seed % 20).append(" mph")
            .append('|').append(55 + seed % 40);
        for (int i = 1; i <= 2; i++) {
            day.add(Calendar.DATE, 1);
            int low = (seed + i) % 9;
            fields.append('|').append(name.format(day.getTime())).append('|').append(low)
                .append('|').append(low + 3 + (seed + i) % 6).append('|')
                .append(CONDITIONS[(seed + i) % CONDITIONS.length]);
        }
        return fields.toString();
    }

    /** A 120 by 60 informer: the city, its code and a temperature worked out from both. */
    static byte[] informer(String code, String city) throws IOException {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3366CC));
        g.fillRect(0, 0, 120, 60);
        g.setColor(Color.WHITE);
        g.drawString(city, 6, 16);
        g.drawString("#" + code, 6, 32);
        // The temperature is not measured but derived: the code plus the day of the year, taken
        // modulo 30, minus 10, so for these codes it lies from -10 to +19 and changes only from
        // day to day.
        int temperature = (Integer.parseInt(code) + Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) % 30 - 10;
        g.drawString((temperature > 0 ? "+" : "") + temperature + " C", 6, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }
}
