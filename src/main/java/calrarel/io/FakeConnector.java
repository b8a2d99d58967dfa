/*
 * Forwards both forms of open unchanged to the platform's Connector; ParseData opens its HTTP
 * connection through here.
 */
package calrarel.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * What an application uses instead of Connector.
 */
public class FakeConnector {
    public static Connection open(String name) throws IOException {
        return Connector.open(name);
    }

    /**
     * The mode is handed on as given, for example Connector.READ.
     */
    public static Connection open(String name, int mode) throws IOException {
        return Connector.open(name, mode);
    }
}
