/*
 * Stand-in for the Nokia UI API's DirectUtils, a device class that no package registry serves.
 * Only the member the program calls: a mutable image filled with one colour.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {
    /** A mutable image of width by height filled with the colour (the alpha byte is not kept). */
    public static Image createImage(int width, int height, int argb) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }
}
