/*
 * Runs a weather fetch and parse for a MyCanvas on its own thread, which the constructor starts.
 * run raises the canvas refresh flag, fetches through ParseData using the canvas city code and
 * display, then parses, clears the flag and repaints.
 */
package unnamed;

import calrarel.CalraRel;

public class MakemeThreaded implements Runnable {
    static {
        CalraRel.classLoaded("MakemeThreaded");
    }


    MyCanvas objCanvas = null;
    ParseData objParseData = null;

    MakemeThreaded(MyCanvas canvas, ParseData parsedata) {
        objCanvas = canvas;
        objParseData = parsedata;
        // Both fields are assigned before start, so run always sees them set.
        Thread t = new Thread(this);
        t.start();
    }

    public void run() {

        objCanvas.setRefresh(true);
        objParseData.weatherGET(objCanvas.strCityCode,
                                 objCanvas.midlet.display);
        objParseData.parseString();
        objCanvas.setRefresh(false);
        objCanvas.repaint();

    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("MakemeThreaded");
    }

    public static void staticSuperCleaningRoutine() {
    }

}
