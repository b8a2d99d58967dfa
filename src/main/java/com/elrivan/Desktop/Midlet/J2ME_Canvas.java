/*
 * Shows the shared renderer's output and forwards key events. The constructor sizes
 * Midlet.renderer's background image to the canvas and takes its graphics and font, so
 * Midlet.renderer must exist first; Midlet's constructor creates it before loading the canvas
 * class. When the platform does not double-buffer, paint renders into a private off-screen image
 * and copies it to the screen in one drawImage call.
 */
package com.elrivan.Desktop.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public class J2ME_Canvas
  extends Canvas
  implements PublicKeys
{
  private Image buffer;
  private Graphics bufferGraphics;
  
  static
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.J2ME_Canvas");
  }
  
  J2ME_Canvas()
  {
    Midlet.renderer.background = Image.createImage(getWidth(), getHeight());
    Midlet.renderer.graphics = Midlet.renderer.background.getGraphics();
    Midlet.renderer.font = Midlet.renderer.graphics.getFont();
    if (!isDoubleBuffered())
    {
      buffer = Image.createImage(getWidth(), getHeight());
      bufferGraphics = buffer.getGraphics();
    }
    else
    {
      buffer = null;
      bufferGraphics = null;
    }
  }
  
  public void keyPressed(int keyCode)
  {
    CalraRel.globalKeyPressed(this, keyCode);
  }
  
  public void keyReleased(int keyCode)
  {
    CalraRel.globalKeyReleased(this, keyCode);
  }
  
  protected void paint(Graphics g)
  {
    if (isDoubleBuffered())
    {
      Midlet.renderer.paint(g);
    }
    else
    {
      Midlet.renderer.paint(bufferGraphics);
      g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }
  
  public void keyRepeated(int keyCode)
  {
    CalraRel.globalKeyRepeated(this, keyCode);
  }
  
  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.J2ME_Canvas");
  }
  
  /**
   * Passes the key code and its game action to the renderer's frame transform. Releasing a key
   * resets the transform, and repeats do nothing.
   */
  public void __keyPressed(int keyCode)
  {
    Midlet.renderer.setFrameTransform(keyCode, getGameAction(keyCode));
  }
  
  public void __keyReleased(int keyCode)
  {
    Midlet.renderer.resetFrame();
  }
  
  public void __keyRepeated(int keyCode) {}
  
  public static void staticSuperCleaningRoutine() {}
}
