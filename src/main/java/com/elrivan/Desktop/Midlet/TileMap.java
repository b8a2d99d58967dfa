/*
 * Holds images by name, sprites, and a byte-per-cell tile map, and draws them onto a Graphics in
 * paint. Images enter namedImages by loading a resource, decoding string data or copying part of
 * background; sprites and tile slots then point at those images by name, so an image must be
 * loaded before addSprite or setTileImage names it. The map comes from createMap or loadMap, and
 * setViewport and setScroll choose which cells paint draws inside the viewport clip before the
 * sprites go on top. The background and graphics fields must be set before the capture and draw
 * methods run, and createMap, loadMap and the tile pass of paint synchronize on this object.
 */
package com.elrivan.Desktop.Midlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.elrivan.Desktop.VM.BasicException;

import calrarel.CalraRel;

/**
 * Extended graphics functions
 */
public class TileMap {
    
    /**
     * Image by name; a later load under the same name replaces the earlier one.
     */
    private Hashtable namedImages = new Hashtable();
    /**
     * Each entry is an Object[2] holding the Image and an int[3] of x, y and draw order; the same
     * arrays sit in spriteOrder, so position changes show when painting without a re-sort.
     */
    private Hashtable spriteTable = new Hashtable();
    /**
     * Null until the first addSprite; rebuilt whenever a sprite is added or its order changes.
     */
    private Vector spriteOrder = null;

    Image background;
    Graphics graphics;
    Font font;
    
    public int frame = 0;
    public int transform = 0;

    /**
     * 256 slots, so every unsigned byte cell value is a valid index; null slots are skipped when
     * painting.
     */
    private Image[] tiles = new Image[256];
    /**
     * Indexed [column][row]; stays null until createMap or loadMap, and paint draws no tiles while
     * it is null.
     */
    private byte[][] tileMap = null;

    int tileCount;
    int tileWidth;
    int tileHeight;

    int mapColumns;
    int mapRows;

    /**
     * Viewport in canvas pixels; until setViewport is called its size is zero, so the clip hides
     * every tile.
     */
    int viewX = 0;
    int viewY = 0;
    int viewWidth = 0;
    int viewHeight = 0;

    /**
     * Scroll offset in map pixels, added to canvas coordinates by columnAt, rowAt and paint.
     */
    int scrollX = 0;
    int scrollY = 0;

    static {
        CalraRel.classLoaded("com.elrivan.Desktop.Midlet.a");
    }

    /**
     * Game actions map to single-bit flags, for example Canvas.LEFT gives 4; any other value
     * leaves transform as it was while frame is still set.
     */
    protected void setFrameTransform(int frame, int transform) {
        this.frame = frame;
        // Game actions are mapped to single-bit flag values. Others leave transform unchanged,
        // while frame is always set.
        switch (transform) {
            case Canvas.UP:
                this.transform = 1;
                break;
            case Canvas.LEFT:
                this.transform = 4;
                break;
            case Canvas.RIGHT:
                this.transform = 8;
                break;
            case Canvas.DOWN:
                this.transform = 2;
                break;
            case Canvas.FIRE:
                this.transform = 16;
                break;
            case Canvas.GAME_A:
                this.transform = 32;
                break;
            case Canvas.GAME_B:
                this.transform = 64;
                break;
            case Canvas.GAME_C:
                this.transform = 128;
                break;
            case Canvas.GAME_D:
                this.transform = 256;
                break;
        }
    }

    protected void resetFrame() {
        frame = 0;
        transform = 0;
    }

    /**
     * Drawing background at (-sx, -sy) on a w by h image puts the pixel at (sx, sy) at its origin,
     * so only that region is then copied to graphics at (tx, ty).
     */
    public void captureRegion(int sx, int sy, int w, int h, int tx, int ty) {

        Image temp = Image.createImage(w, h);
        if (temp != null) {
            Graphics gtemp = temp.getGraphics();
            gtemp.drawImage(background, -sx, -sy, Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(temp, tx, ty, Graphics.TOP | Graphics.LEFT);
        } else {
            throw new BasicException(11);
        }
    }

    public void loadNamedImage(String name, String path) {
        try {
            Image image = CalraRel.createImage("/" + path, "com.elrivan.Desktop.Midlet.a");
            namedImages.put(name, image);
        } catch (IOException e) {
            throw new BasicException(262, e);
        }
    }

    /**
     * Each char's low 8 bits become one byte, so the string must carry the encoded image one byte
     * per char; a null or empty string adds nothing.
     */
    public void loadImageData(String name, String imageData) {
        if (imageData != null) {
            int len = imageData.length();
            if (len > 0) {
                byte[] buf = new byte[len];
                for (int i = 0; i < len; i++) {
                    buf[i] = (byte)imageData.charAt(i);
                }

                try {
                    Image image = Image.createImage(buf, 0, len);
                    namedImages.put(name, image);
                } catch (Exception e) {
                    throw new BasicException(262, e);
                }
            }
        }
    }

    /**
     * Same copy as captureRegion, but the region is stored as a named image instead of being
     * drawn.
     */
    public void captureRegionAs(String name, int sx, int sy, int w, int h) {

        Image temp = Image.createImage(w, h);
        Graphics gtemp = temp.getGraphics();
        gtemp.drawImage(background, -sx, -sy, Graphics.TOP | Graphics.LEFT);

        namedImages.put(name, temp);

    }

    /**
     * Unknown names give 0 here and in getImageHeight, whereas getImage throws.
     */
    public int getImageWidth(String name) {
        Image img = (Image)namedImages.get(name);
        return img != null ? img.getWidth() : 0;

    }

    public int getImageHeight(String name) {
        Image img = (Image)namedImages.get(name);
        return img != null ? img.getHeight() : 0;
    }

    public Image getImage(String name) {
        Image img = (Image)namedImages.get(name);
        if (img == null) {
            throw new BasicException(257);
        }
        return img;
    }

    /**
     * An unknown name draws nothing and raises no error.
     */
    public void drawNamedImage(String name, int tx, int ty) {
        Image image = (Image)namedImages.get(name);
        if (image != null) {
            graphics.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * An existing sprite keeps its position and order and only swaps its image; a new one starts
     * at (0, 0) with order 0.
     */
    public void addSprite(String name, String imagename) {
        Image sprite = (Image)namedImages.get(imagename);
        if (sprite != null) {

            Object[] item = (Object[])spriteTable.get(name);
            if (item != null) {
                item[0] = sprite;
            } else {
                int[] position = new int[3];
                position[0] = 0;
                position[1] = 0;
                position[2] = 0;

                item = new Object[2];
                item[0] = sprite;
                item[1] = position;
                spriteTable.put(name, item);
            }
            spriteOrder = sortSprites();
        } else {
            throw new BasicException(257);
        }
    }

    /**
     * No re-sort is needed because spriteOrder shares this position array.
     */
    public void setSpritePosition(String name, int xPos, int yPos) {
        Object[] item = (Object[])spriteTable.get(name);
        if (item != null) {
            int[] position = (int[])item[1];
            position[0] = xPos;
            position[1] = yPos;
        } else {
            throw new BasicException(256);
        }
    }

    public void setSpriteOrder(String name, int order) {
        Object[] item = (Object[])spriteTable.get(name);
        if (item != null) {
            int[] i = (int[])item[1];
            i[2] = order;
            spriteOrder = sortSprites();
        } else {
            throw new BasicException(256);
        }
    }

    /**
     * Per axis, the boxes overlap when either left edge lies inside the other's span; with x1=0
     * and w1=10, x2=9 overlaps but x2=10 does not, so touching edges count as no collision.
     */
    public int collides(String name1, String name2) {
        Object[] item1 = (Object[])spriteTable.get(name1);
        if (item1 != null) {
            Object[] item2 = (Object[])spriteTable.get(name2);
            if (item2 != null) {
                Image img1 = (Image)item1[0];
                Image img2 = (Image)item2[0];
                int[] pos1 = (int[])item1[1];
                int[] pos2 = (int[])item2[1];

                int x1 = pos1[0], y1 = pos1[1], w1 = img1.getWidth(), h1 = img1.getHeight();
                int x2 = pos2[0], y2 = pos2[1], w2 = img2.getWidth(), h2 = img2.getHeight();

                return (((x2 >= x1 && x2 < x1 + w1) || (x1 >= x2 && x1 < x2 + w2)) && ((y2 >= y1 && y2 < y1 + h1) || (y1 >= y2 && y1 < y2
                        + h2)))
                        ? 1
                        : 0;
            }
            throw new BasicException(256);
        }
        throw new BasicException(256);
    }

    /**
     * The slot is cleared first, so an empty name leaves it empty and an unknown name leaves it
     * empty and then throws.
     */
    public void setTileImage(int tile, String name) {
        if (tile < 0 || tile >= tiles.length) {
            throw new BasicException(259);
        }
        tiles[tile] = null;

        if (name.length() > 0) {
            Image img = (Image)namedImages.get(name);
            if (img != null) {
                tiles[tile] = img;
            } else {
                throw new BasicException(257);
            }
        }
    }

    /**
     * If any argument is zero or negative the call does nothing and the previous map and tile size
     * stay.
     */
    public synchronized void createMap(int cols, int rows, int tW, int tH) {
        if (cols > 0 && rows > 0 && tW > 0 && tH > 0) {
            mapColumns = cols;
            mapRows = rows;
            tileWidth = tW;
            tileHeight = tH;

            tileMap = new byte[cols][rows];

            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    tileMap[x][y] = 0;
                }
            }
        }
    }

    /**
     * Values 128 to 255 are stored as negative bytes and read back by masking with 0xff in getCell
     * and paint.
     */
    public void setCell(int col, int row, int tile) {
        if (col < 0 || col >= mapColumns || row < 0 || row >= mapRows) {
            throw new BasicException(258);
        }
        if (tile < 0 || tile >= tiles.length) {
            throw new BasicException(259);
        }
        tileMap[col][row] = (byte)tile;
    }

    public int getCell(int col, int row) {
        if (col < 0 || col >= mapColumns || row < 0 || row >= mapRows) {
            throw new BasicException(258);
        }
        return tileMap[col][row] & 0xff;
    }

    public void setViewport(int x, int y, int w, int h) {
        viewX = x;
        viewY = y;
        viewWidth = w;
        viewHeight = h;
    }

    public void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    /**
     * Example: scrollX=20, viewX=8, tileWidth=16, x=40 gives (20+40-8)/16 = 3. The sign is tested
     * apart because division truncates toward zero, so -5/16 would look like column 0; tileWidth
     * must be nonzero or this throws ArithmeticException.
     */
    public int columnAt(int x) {
        int col = (scrollX + x - viewX) / tileWidth;
        if (scrollX + x - viewX >= 0 && col < mapColumns) {
            return col;
        }
        return -1;
    }

    public int rowAt(int y) {
        int row = (scrollY + y - viewY) / tileHeight;
        if (scrollY + y - viewY >= 0 && row < mapRows) {
            return row;
        }
        return -1;
    }

    /**
     * The map resource holds a header int compared against a fixed constant, the column and row
     * counts, then one byte per cell, row by row; a BasicException thrown inside the try is caught
     * below and rethrown with code 260.
     */
    public void loadMap(String mapName, String image) {
        synchronized (this) {
            try {
                InputStream is = CalraRel.getResourceAsStream(getClass(), "/" + mapName, "com.elrivan.Desktop.Midlet.a");
                DataInputStream dis = new DataInputStream(is);

                if (dis.readInt() != 1296125952) {
                    throw new BasicException(260);
                }

                mapColumns = dis.readInt();
                mapRows = dis.readInt();

                tileMap = new byte[mapColumns][mapRows];

                for (int y = 0; y < mapRows; y++) {
                    for (int x = 0; x < mapColumns; x++) {
                        tileMap[x][y] = dis.readByte();
                    }
                }
                dis.close();
            } catch (Exception e) {
                throw new BasicException(260, e);
            }

            if (image.length() > 0) {
                try {
                    image = "/" + image;
                    // The resource size is needed because the bytes after the header are read in
                    // one piece and handed to Image.createImage.
                    int size = Midlet.resourceSize(image);
                    if (size <= 0) {
                        throw new BasicException(261);
                    }

                    InputStream is = CalraRel.getResourceAsStream(getClass(), image, "com.elrivan.Desktop.Midlet.a");
                    DataInputStream dis = new DataInputStream(is);
                    if (dis.readInt() != 1414089728) {
                        throw new BasicException(261);
                    }

                    tileCount = dis.readInt();
                    tileWidth = dis.readInt();
                    tileHeight = dis.readInt();

                    // The header already read is four ints, 16 bytes, and the rest is the strip
                    // image.
                    size -= 16;

                    byte[] buf = new byte[size];
                    int pos = 0;
                    // read may return fewer bytes than asked, so it loops until the buffer is
                    // full; -1 first means the resource is shorter than its reported size.
                    while (pos < size) {
                        int n = is.read(buf, pos, size - pos);
                        if (n == -1) {
                            throw new BasicException(261);
                        }
                        pos += n;
                    }
                    is.close();

                    Image img = Image.createImage(buf, 0, size);
                    // Tiles lie side by side in one row of the strip; with tileWidth 16, tile 3 is
                    // copied by drawing the strip at x = -48.
                    for (int i = 0; i < tileCount; i++) {
                        Image tile = Image.createImage(tileWidth, tileHeight);
                        tile.getGraphics().drawImage(img, -i * tileWidth, 0, Graphics.TOP | Graphics.LEFT);
                        tiles[i] = tile;
                    }
                } catch (Exception e) {
                    throw new BasicException(261, e);
                }
            }
        }
    }

    /**
     * Background, then tiles, then sprites, so sprites always appear above the map.
     */
    protected void paint(Graphics g) {

        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

        synchronized (this) {
            if (tileMap != null) {
                // The caller's clip is saved so it can be restored after the tiles, which leaves
                // the sprites unclipped by the viewport.
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                g.setClip(viewX, viewY, viewWidth, viewHeight);

                // Example: scrollX=40 and tileWidth=16 start at column 2, drawn from x = viewX -
                // 8, so half of that column falls left of the viewport and is clipped.
                int tX = scrollX / tileWidth;
                int x = -(scrollX % tileWidth) + viewX;

                int tY = scrollY / tileHeight;
                int y = -(scrollY % tileHeight) + viewY;

                int cnvWidth = Midlet.canvas.getWidth();
                int cnvHeight = Midlet.canvas.getHeight();

                // Both loops run to the canvas edge rather than the viewport edge, relying on the
                // clip; rows and columns outside the map are skipped.
                for (int i = tY; y < cnvHeight; y += tileHeight, i++) {
                    if (i >= 0 && i < mapRows) {
                        int xi = x;
                        for (int j = tX; xi < cnvWidth; xi += tileWidth, j++) {
                            if (j < 0 || j >= mapColumns) {
                                continue;
                            }

                            int tile = tileMap[j][i] & 0xff;
                            if (tiles[tile] != null) {
                                g.drawImage(tiles[tile], xi, y, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }

                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }

        // Drawn in ascending order value, so a sprite with a higher order covers those before it.
        if (spriteOrder != null) {
            Enumeration en = spriteOrder.elements();
            while (en.hasMoreElements()) {

                Object[] data = (Object[])en.nextElement();
                Image sprite = (Image)data[0];

                int[] position = (int[])data[1];
                int xpos = position[0];
                int ypos = position[1];
                g.drawImage(sprite, xpos, ypos, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    // Utilities

    /*
     * Sort the order of the sprites
     */
    Vector sortSprites() {
        // Bubble sort by the order value in int[2]; after each pass the largest remaining value
        // has reached the end, so len shrinks by one. Sprites with equal order keep the Hashtable
        // enumeration order, which is not defined.
        Vector ret = null;
        Enumeration en = spriteTable.elements();
        if (en != null) {
            ret = new Vector();
            while (en.hasMoreElements()) {
                Object[] item = (Object[])en.nextElement();
                ret.addElement(item);
            }

            int len = ret.size();
            boolean changed = true;
            while (changed) {
                changed = false;
                for (int i = 0; i < len - 1; i++) {
                    Object[] item1 = (Object[])ret.elementAt(i);
                    Object[] item2 = (Object[])ret.elementAt(i + 1);

                    int[] order1 = (int[])item1[1];
                    int[] order2 = (int[])item2[1];

                    if (order1[2] > order2[2]) {
                        ret.setElementAt(item2, i);
                        ret.setElementAt(item1, i + 1);
                        changed = true;
                    }
                }
                len--;
            }
        }
        return ret;
    }

    /**
     * Performs the same registration as the static initializer.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("com.elrivan.Desktop.Midlet.a");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
