/*
 * Stand-in for Motorola's ScalableJPGImage, a device class that no package registry serves.
 * Only the members the program calls: it decodes the bytes with the platform's decoder, scales
 * the picture to the size asked and keeps the original size.
 */
package com.motorola.extensions;

import javax.microedition.lcdui.Image;

public class ScalableJPGImage {
    private Image image;
    private int origWidth;
    private int origHeight;

    private ScalableJPGImage(Image image, int origWidth, int origHeight) {
        this.image = image;
        this.origWidth = origWidth;
        this.origHeight = origHeight;
    }

    /** Decodes length bytes from offset and scales the picture to width by height. */
    public static ScalableJPGImage createImage(byte[] data, int offset, int length, int width, int height) {
        Image original = Image.createImage(data, offset, length);
        int w = original.getWidth();
        int h = original.getHeight();
        int[] source = new int[w * h];
        original.getRGB(source, 0, w, 0, 0, w, h);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = source[(y * h / height) * w + x * w / width];
            }
        }
        return new ScalableJPGImage(Image.createRGBImage(scaled, width, height, true), w, h);
    }

    public Image getImage() {
        return image;
    }

    public int getOrigWidth() {
        return origWidth;
    }

    public int getOrigHeight() {
        return origHeight;
    }
}
