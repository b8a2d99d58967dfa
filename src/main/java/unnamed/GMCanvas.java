/*
 * A full-screen canvas that downloads a city's weather informer picture over HTTP as soon as it is
 * constructed, decodes it and draws it centred on a white background. getGismeteo reads the body
 * up to the advertised content length in 1 KB chunks and passes the bytes to the scalable image
 * decoder. A non-OK status, a missing or zero length, or a decode failure each end in the
 * IOException handler, which loads a bundled error picture instead. Key events go to the CalraRel
 * global handlers, and __keyReleased hands control back to the owning Gismeteo through callback.
 */
package unnamed;

import com.motorola.extensions.ScalableJPGImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;
import calrarel.misc.PublicKeys;

public class GMCanvas extends Canvas implements PublicKeys {
    static {
        CalraRel.classLoaded("GMCanvas");
    }

    /**
     * Owner that is told to show its city list again when __keyReleased runs; it is set before the
     * download starts.
     */
    private Gismeteo gm = null;

    private Image image = null;

    private int originalWidth;
    private int originalHeight;

    public GMCanvas(Gismeteo igm, String cityID) {
        gm = igm;
        this.setFullScreenMode(true);
        // The download runs synchronously, so the constructor does not return until the image or
        // the error picture has been set.
        getGismeteo(cityID);
    }

    public void paint(Graphics g) {
        // Clear screen
        g.setColor(255, 255, 255);
        // The whole screen is filled white first, so a null image leaves a blank white screen
        // rather than old content.
        g.fillRect(0, 0, getWidth(), getHeight());
        // Draw weather image centered
        if (image != null)
            g.drawImage(image, (getWidth() - image.getWidth()) / 2,
                    (getHeight() - image.getHeight()) / 2, 0);
    }

    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    public void __keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
    }

    /**
     * Calls the owner's callback, which makes the city list current again and replaces this
     * canvas.
     */
    public void __keyReleased(int keyCode) {
        gm.callback(); // Inform Gismeteo about exit event;
    }

    // Main function to get and show weather screen
    public void getGismeteo(String cityID) {
        // The code comes from the first ';' field of a list entry: for "27612;Москва" the request
        // asks the informer host for 27612.GIF.
        String url = "http://informer.gismeteo.ru/" + cityID + ".GIF";
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        try {
            httpconnection = (HttpConnection) FakeConnector.open(url);
            int returncode = httpconnection.getResponseCode();
            if (returncode != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP response code: " + returncode);
            }
            inputstream = httpconnection.openInputStream();
            // The content type is queried but not analyzed
            httpconnection.getType();
            // getLength reports -1 when the server sends no length, so this check rejects unknown
            // lengths as well as empty bodies.
            int length = (int) httpconnection.getLength();
            if (length <= 0)
                throw new IOException("Response length is 0");
            int offset = 0;
            int count;
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            // Each read asks for at most the bytes still missing. For a length of 2500 the reads
            // ask for 1024, 1024 and then 452, and the loop also stops early if the stream ends.
            while ((offset != length) &&
                    ((count = inputstream.read(chunk, 0,
                            Math.min(chunk.length, length - offset))) != -1)) {
                received.write(chunk, 0, count);
                offset += count;
            }
            chunk = null;
            byte[] raw = received.toByteArray();
            received = null;
            // Decode the downloaded data with ScalableJPGImage
            try {
                // Any decoder exception is rethrown as an IOException, so the outer handler can
                // swap in the error picture.
                ScalableJPGImage sImage = ScalableJPGImage.createImage(raw, 0, raw.length, 100,
                        100);
                image = sImage.getImage();
                originalWidth = sImage.getOrigWidth();
                originalHeight = sImage.getOrigHeight();
            } catch (Exception e) {
                image = null;
                throw new IOException("ScalableJPGImage fail: " + e.getMessage());
            }
            raw = null;
            inputstream.close();
            inputstream = null;
            httpconnection.close();
            httpconnection = null;
            url = null;
            // A repaint is requested only on success; the error path below sets the image without
            // one.
            repaint();
        } catch (IOException e) {
            CalraRel.out.println("Exception: " + e.getMessage());
            try {
                // If the error picture cannot be loaded either, image stays null and paint shows
                // only the white background.
                image = CalraRel.createImage("/error.png", "GMCanvas");
            } catch (Exception ex) {
                image = null;
            }
        } finally {
            // On an error the stream and connection are still open here.
            try {
                // These are non-null only when an exception skipped the closes above; the success
                // path nulls both, so nothing is closed twice.
                if (inputstream != null)
                    inputstream.close();
                if (httpconnection != null)
                    httpconnection.close();
            } catch (IOException e) {
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("GMCanvas");
    }

    public static void staticSuperCleaningRoutine() {
    }

}
