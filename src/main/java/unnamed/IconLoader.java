/*
 * Cuts /icons.png into 16-pixel tiles, one per full 16 pixels of width, and puts /icon.png in the
 * extra last slot; a width of 80 gives tiles 0–4 and /icon.png at 5.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class IconLoader
{
  static
  {
    CalraRel.classLoaded("c");
  }

  public static Image[] loadIcons()
  {
    Image[] images = null;
    try
    {
      Image image = CalraRel.createImage("/icons.png", "c");
      int width = image.getWidth();
      int amount = width >> 4;

      images = new Image[amount + 1];
      images[amount] = CalraRel.createImage("/icon.png", "c");

      for (int i = 0; i < amount; i++)
      {
        Image bitmap;
        try
        {
          // DirectUtils is used only when that class is present; otherwise a plain mutable image
          // is used.
          Class.forName("com.nokia.mid.ui.DirectUtils");
          bitmap = DirectUtils.createImage(16, 16, 0x000000);
        } catch (ClassNotFoundException ex)
        {
          bitmap = Image.createImage(16, 16);
        }

        Graphics g = bitmap.getGraphics();
        // Drawing at x = -16·i moves tile i to the bitmap's origin.
        g.drawImage(image, -(i << 4), 0, Graphics.TOP | Graphics.LEFT);
        images[i] = Image.createImage(bitmap);
      }
    } catch (IOException ex)
    {
    }
    // null if /icons.png failed to load; after a later failure, a partly filled array.
    return images;
  }

  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("c");
  }

  public static void staticSuperCleaningRoutine()
  {
  }
}
