/*
 * Starts the application. The constructor loads the canvas and plugin classes named in
 * /Modules.dat and the program in /Autorun.bas, builds the ExecutionFrame from them and shows the
 * canvas. startApp runs the frame on a new thread through run, which ends the application on
 * normal completion or shows an error alert with no timeout. The static display, renderer and
 * canvas are shared with the package's other classes and cleared by staticSuperCleaningRoutine.
 */
package com.elrivan.Desktop.Midlet;

import com.elrivan.Desktop.VM.BasicException;
import com.elrivan.Desktop.VM.ExecutionFrame;
import com.elrivan.Desktop.VM.NativePlugin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class Midlet
  extends FakeMIDlet
  implements Runnable
{
  static FakeDisplay display = null;
  /**
   * Created in the constructor before the canvas, because the canvas's constructor reads it.
   */
  static TileMap renderer;
  static Canvas canvas;
  private Thread thread;
  private ExecutionFrame vm;
  
  static
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.Midlet");
  }
  
  public Midlet()
  {
    vm = null;
    
    display = FakeDisplay.getDisplay(this);
    renderer = new TileMap();
    try
    {
      // Modules.dat holds a UTF canvas class name, an int plugin count, then that many UTF plugin
      // class names. When it is absent, plugins stays null and canvas is not assigned here.
      InputStream metaIS = CalraRel.getResourceAsStream(getClass(), "/Modules.dat", "com.elrivan.Desktop.Midlet.Midlet");
      NativePlugin[] plugins = null;
      if (metaIS != null)
      {
        DataInputStream metaDIS = new DataInputStream(metaIS);
        canvas = (Canvas)Class.forName(metaDIS.readUTF()).newInstance();
        int pCount = metaDIS.readInt();
        plugins = new NativePlugin[pCount];
        for (int a = 0; a < pCount; a++) {
          plugins[a] = ((NativePlugin)Class.forName(metaDIS.readUTF()).newInstance());
        }
        metaDIS.close();
      }
      byte[] autorun = null;
      // The size is found by reading the resource once; -1 (missing) or 0 (empty) leaves autorun
      // null.
      int aLen = resourceSize("/Autorun.bas");
      if (aLen > 0)
      {
        autorun = new byte[aLen];
        InputStream resourceAutorun = CalraRel.getResourceAsStream(getClass(), "/Autorun.bas", "com.elrivan.Desktop.Midlet.Midlet");
        int ar = 0;
        // read may return fewer bytes than asked, so this loops until the buffer is full. An early
        // end of stream throws IOException, which leaves vm null.
        while (ar < aLen)
        {
          int r = resourceAutorun.read(autorun, ar, aLen - ar);
          if (r == -1) {
            throw new IOException("");
          }
          ar += r;
        }
        resourceAutorun.close();
      }
      vm = new ExecutionFrame(plugins, autorun);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // vm is still null after any exception above. The alert never times out, and canvas is passed
    // as the screen to follow it.
    if (vm == null)
    {
      Alert alert = new Alert("MIDlet Error", "Initialisation failed", null, AlertType.ERROR);
      
      alert.setTimeout(Alert.FOREVER);
      display.setCurrent(alert, canvas);
    }
    else
    {
      display.setCurrent(canvas);
    }
  }
  
  /**
   * Splits on every comma, with no quoting or trimming. "a,b,,c" counts 3 commas and gives 4
   * fields, "a", "b", "" and "c"; an empty string gives one empty field, and "a," gives "a" and
   * "".
   */
  static String[] splitCsv(String s)
  {
    // Count the commas first to size the result array.
    int cCount = 0;
    int p = 0;
    while ((p = s.indexOf(',', p)) != -1)
    {
      cCount++;
      p++;
    }
    String[] array = new String[cCount + 1];
    
    int oPos = 0;
    cCount = 0;
    while ((p = s.indexOf(',', oPos)) != -1)
    {
      array[cCount++] = s.substring(oPos, p);
      oPos = p + 1;
    }
    array[cCount] = s.substring(oPos);
    
    return array;
  }
  
  public void startApp()
  {
    // No thread starts when initialisation failed.
    if (vm != null)
    {
      thread = new Thread(this);
      thread.start();
    }
  }
  
  public void pauseApp()
  {
    thread = null;
  }
  
  public void destroyApp(boolean unconditional)
  {
    thread = null;
  }
  
  /**
   * On normal completion the application destroys itself. A BasicException becomes an alert such
   * as "BASIC Error 512 at offset 40 (msg)", with the nested exception's message appended only
   * when it has one.
   */
  public void run()
  {
    Alert alert = null;
    try
    {
      vm.run(false);
      
      destroyApp(false);
      
      notifyDestroyed();
    }
    catch (BasicException be)
    {
      be.printStackTrace();
      
      StringBuffer error = new StringBuffer();
      error.append("BASIC Error " + be.errorCode + " at offset " + be.offset);
      if (be.nestedException != null)
      {
        be.nestedException.printStackTrace();
        String message = be.nestedException.getMessage();
        if (message != null)
        {
          error.append(" (");
          error.append(message);
          error.append(")");
        }
      }
      alert = new Alert("MIDlet Error", error.toString(), null, AlertType.ERROR);
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
      
      alert = new Alert("MIDlet Error", "Out of memory", null, AlertType.ERROR);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      
      alert = new Alert("MIDlet Error", "Error detected", null, AlertType.ERROR);
    }
    if (alert != null)
    {
      alert.setTimeout(Alert.FOREVER);
      display.setCurrent(alert);
    }
  }
  
  /**
   * Counts a resource's bytes by reading it to the end one byte at a time, and returns -1 when it
   * is missing or reading fails.
   */
  static int resourceSize(String resource)
  {
    try
    {
      InputStream resourceStream = CalraRel.getResourceAsStream(resource.getClass(), resource, "com.elrivan.Desktop.Midlet.Midlet");
      if (resourceStream == null) {
        return -1;
      }
      int size = 0;
      while (resourceStream.read() != -1) {
        size++;
      }
      resourceStream.close();
      return size;
    }
    catch (IOException e) {}
    return -1;
  }
  
  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.Midlet");
  }
  
  public static void staticSuperCleaningRoutine()
  {
    display = null;
    renderer = null;
    canvas = null;
  }
}
