/*
 * Carries out native opcodes for the interpreter, which calls executeOpcode with an ExecutionFrame
 * and an opcode number. Each opcode pops its arguments from the frame's int, long or string stack
 * and pushes any result back. Most opcodes draw through Midlet.renderer or query the canvas and
 * display, and the rest read the clock, dates, random numbers, record stores and string slices.
 * Opcodes 1, 141 and 92 show a TextBox or List and block the calling thread in wait() until
 * commandAction calls notify on that same screen object. Static state is nulled by
 * staticSuperCleaningRoutine and must be rebuilt by staticClinitSuperClone before opcodes run
 * again.
 */
package com.elrivan.Desktop.Midlet;

import com.elrivan.Desktop.VM.BasicException;
import com.elrivan.Desktop.VM.ExecutionFrame;
import com.elrivan.Desktop.VM.NativePlugin;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.CalraRel;

public class CorePlugIn implements CommandListener, NativePlugin{
  /**
   * Shared by the date opcodes 64 to 70, which set its time before each read, so each read depends
   * on the time set just before it.
   */
  private static Calendar calendar = null;
  private static Random random = null;
  private static Runtime run=null;
  /**
   * Maps a command label to the Command that opcode 89 added to the canvas, so opcode 90 can find
   * and remove it by label and opcode 89 can reject a duplicate label.
   */
  private static Hashtable commandTable=null;
  /**
   * The last canvas command reported by commandAction and not yet read by opcode 91. A newer
   * command overwrites an unread one, so only the latest is kept.
   */
  private static Command pendingCommand;
  /**
   * The List shown by opcode 92. It is also the monitor that opcode 92 waits on and that
   * commandAction notifies.
   */
  private static List menuList;
  /**
   * Written by commandAction before it notifies menuList, and read by opcode 92 once its wait
   * returns. It holds a 0-based index, or -1 when a command other than SELECT_COMMAND closed the
   * menu.
   */
  private int selectedIndex;
  private static Command defaultCommand;
  /**
   * Non-null only while opcode 1 or 141 is showing its box. commandAction compares against it to
   * tell the text box from other screens.
   */
  private TextBox textBox = null;
  static {
    // Sets the same static state as staticClinitSuperClone.
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.CorePlugIn");
    calendar = Calendar.getInstance();
    random = new Random();
    run=Runtime.getRuntime();
    commandTable = new Hashtable();
    pendingCommand = null;
    menuList = null;
    defaultCommand = null;
  }
  public CorePlugIn() {
  }
  /**
   * Called when a command is chosen on a screen whose listener is this object. If
   * CalraRel.previewCommandAction returns true, the event stops there. Otherwise it either
   * releases a thread blocked in opcode 92 or opcodes 1/141, or records a canvas command for
   * opcode 91.
   */
  public void commandAction(Command com,Displayable dis){
    if(CalraRel.previewCommandAction(this,com,dis)) return;
    // The null check matters because menuList is null until opcode 92 first runs, and a null dis
    // would otherwise match it.
    if(dis!=null&&dis==menuList){
      synchronized(menuList){
	// In an IMPLICIT list, picking an item fires List.SELECT_COMMAND, so only that command reports
	// a selection.
	if(com==List.SELECT_COMMAND) selectedIndex=menuList.getSelectedIndex();
	else selectedIndex=-1;
        // notify must be called while holding the menuList lock, which is why it sits inside the
        // synchronized block. It wakes the thread waiting in opcode 92.
        menuList.notify();
      }
    }else if (dis != null && dis == textBox) {
        synchronized(textBox) {
          textBox.notify();
        }
      }else synchronized(this){pendingCommand=com;}
  }
  /**
   * The int stack pointer is worked on in the local d. It is written back only at the end, once
   * the opcode is handled. An unknown opcode returns false with intStackPointer unchanged, and so does a
   * thrown BasicException. The string and long stack pointers are changed in place. Arguments are
   * pushed left to right, so the last argument is popped first.
   */
  public boolean executeOpcode(ExecutionFrame calcFrame, int opCode) {
    int d=calcFrame.intStackPointer;
    switch(opCode){
    case 0:
      break;
    case 1:
    case 141:{
      String str=calcFrame.stringStack[--calcFrame.stringStackPointer];
      // Opcode 1 shows the string as the box contents, with capacity at least 256, or its length
      // if longer. Opcode 141 uses the string as the title and starts with empty contents.
      textBox=(opCode==1)?new TextBox("OUTPUT",str,Math.max(256,str.length()),TextField.ANY):new TextBox(str,"",256,TextField.ANY);
      if(opCode==141) textBox.setTicker(new Ticker(str));
      textBox.addCommand(new Command("Continue",Command.OK,1));
      textBox.setCommandListener(this);
      // The calling thread blocks below until the Continue command reaches commandAction, which
      // notifies textBox.
      Midlet.display.setCurrent(textBox);
      synchronized (textBox) {
        try {
          // Any exception ends the wait in the same way as a notify, so the code below still runs.
          textBox.wait();
        }
        catch (Exception e) {
        }
        if (opCode == 141) {
          // Only opcode 141 pushes a result, the text the user typed. Opcode 1 leaves the string
          // stack one lower than on entry.
          calcFrame.stringStack[calcFrame.stringStackPointer++] =
              textBox.getString();
        }
        // Cleared so commandAction no longer treats a later screen as this text box.
        textBox = null;
      }
      Midlet.display.setCurrent(Midlet.canvas);
      break;
    }
    case 2:{
      // A positive value sleeps that many milliseconds. Zero or a negative value only yields the
      // thread.
      int evtWaitTicks = calcFrame.intStack[--d];
      if (evtWaitTicks > 0) {
        try {
          Thread.sleep(evtWaitTicks);
        }
        catch (InterruptedException ie) {
        }
      }
      else {
        Thread.yield();
      }
      break;
    }
    case 3:
      calcFrame.longStack[calcFrame.longStackPointer++] = System.currentTimeMillis();
      break;
    case 4:
      calcFrame.intStack[d++]=random.nextInt();
      break;
    case 5:
      // freeMemory returns a long and is cast to int, so a value above Integer.MAX_VALUE would
      // wrap.
      calcFrame.intStack[d++]=(int)run.freeMemory();
      break;
    case 6:
    case 7:{
      // Both opcodes pop two strings, value on top and key under it. Opcode 6 ignores value, but
      // popping it keeps the string stack balanced.
      String value = calcFrame.stringStack[--calcFrame.stringStackPointer];
      String key =calcFrame.stringStack[--calcFrame.stringStackPointer];
      String resStr = null;
      RecordStore recordStore = null;
      try{
        if (opCode==6){
          // system property first, then a record store of the same name
          resStr=System.getProperty(key);
          if(resStr==null){
            // Opens without creating. A missing store throws RecordStoreException, which the catch
            // absorbs, so resStr stays null.
            recordStore=CalraRel.openRecordStore(key,false,"com.elrivan.Desktop.Midlet.CorePlugIn");
            // Only record 1 is used. Opcode 7 writes the value there as well.
            byte[] store=recordStore.getRecord(1);
            resStr=new String(store);
          }
        }else {
          byte[] data = value.getBytes();
          recordStore=CalraRel.openRecordStore(key,true,"com.elrivan.Desktop.Midlet.CorePlugIn");
          // A next record ID of 1 means no record was ever added, so the first write adds record
          // 1. Every later write replaces it.
          if(recordStore.getNextRecordID()==1) recordStore.addRecord(data,0,data.length);
          else recordStore.setRecord(1,data,0,data.length);
        }
      }catch (RecordStoreException e) {
      } finally{
        if(recordStore!=null) try{
          // Closing in finally releases the store even when reading or writing fails.
          recordStore.closeRecordStore();
        }catch (RecordStoreException re){
	}
      }
      // An unreadable key pushes an empty string rather than null, so opcode 6 always pushes
      // exactly one string.
      if(opCode==6) calcFrame.stringStack[calcFrame.stringStackPointer++]=(resStr!=null)?resStr:"";
	break;
    }
    case 16:
      // clear the screen to white and reset the colour to black
      Midlet.renderer.graphics.setColor(0xFFFFFF);
      Midlet.renderer.graphics.fillRect(0,0,Midlet.canvas.getWidth(),Midlet.canvas.getHeight());
      Midlet.renderer.graphics.setColor(0x000000);
      break;
    case 17: {
      int clrB = calcFrame.intStack[--d];
      int clrG = calcFrame.intStack[--d];
      int clrR = calcFrame.intStack[--d];
      // Each component goes to Graphics.setColor(int,int,int), which accepts 0 to 255.
      Midlet.renderer.graphics.setColor(clrR,clrG,clrB);
      break;
    }
    case 18: {
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      // A one-pixel point is drawn as a line whose start and end are the same.
      Midlet.renderer.graphics.drawLine(x,y,x,y);
      break;
    }
    case 19:{
      int ye = calcFrame.intStack[--d];
      int xe = calcFrame.intStack[--d];
      int ys = calcFrame.intStack[--d];
      int xs = calcFrame.intStack[--d];
      Midlet.renderer.graphics.drawLine(xs,ys,xe,ye);
      break;
    }
    case 20:
      Midlet.canvas.repaint();
      break;
    case 21:{
      int hei = calcFrame.intStack[--d];
      int wid = calcFrame.intStack[--d];
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      Midlet.renderer.graphics.fillRect(x,y,wid,hei);
      break;
    }
    case 22:{
      int hei = calcFrame.intStack[--d];
      int wid = calcFrame.intStack[--d];
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      Midlet.renderer.graphics.drawRect(x,y,wid,hei);
      break;
    }
    case 23: {
      int ah = calcFrame.intStack[--d];
      int aw = calcFrame.intStack[--d];
      int hei = calcFrame.intStack[--d];
      int wid = calcFrame.intStack[--d];
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      Midlet.renderer.graphics.fillRoundRect(x,y,wid,hei,aw,ah);
      break;
    }
    case 24:{
      int ah = calcFrame.intStack[--d];
      int aw = calcFrame.intStack[--d];
      int hei = calcFrame.intStack[--d];
      int wid = calcFrame.intStack[--d];
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      Midlet.renderer.graphics.drawRoundRect(x,y,wid,hei,aw,ah);
      break;
    }
    case 25: {
      int arcangle = calcFrame.intStack[--d];
      int startAngle = calcFrame.intStack[--d];
      int hei = calcFrame.intStack[--d];
      int wid = calcFrame.intStack[--d];
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      Midlet.renderer.graphics.fillArc(x,y,wid,hei,startAngle,arcangle);
      break;
    }
    case 26:{
      int arcangle = calcFrame.intStack[--d];
      int startAngle = calcFrame.intStack[--d];
      int hei = calcFrame.intStack[--d];
      int wid = calcFrame.intStack[--d];
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      Midlet.renderer.graphics.drawArc(x,y,wid,hei,startAngle,arcangle);
      break;
    }
    case 27: {
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // The anchor puts x,y at the top-left of the text.
      Midlet.renderer.graphics.drawString(str,x,y,Graphics.TOP|Graphics.LEFT);
      break;
    }
    case 28: {
      int hei = calcFrame.intStack[--d];
      int wid = calcFrame.intStack[--d];
      int capY = calcFrame.intStack[--d];
      int capX = calcFrame.intStack[--d];
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      // Arguments are pushed as x, y, capX, capY, width, height. They are popped in reverse and
      // passed on unchanged.
      Midlet.renderer.captureRegion(x,y,wid,hei,capX,capY);
      break;
    }
    case 29: {
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // The width in pixels of the string in the renderer's current font.
      int textWidth = Midlet.renderer.font.stringWidth(str);
      calcFrame.intStack[d++] = textWidth;
      break;
    }
    case 30: {
      // The string is popped only to keep the string stack balanced. The font height does not
      // depend on it.
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      int textheight = Midlet.renderer.font.getHeight();
      calcFrame.intStack[d++] = textheight;
      break;
    }
    case 31:
      calcFrame.intStack[d++] = Midlet.canvas.getWidth();
      break;
    case 32:
      calcFrame.intStack[d++] = Midlet.canvas.getHeight();
      break;
    case 33:
      // The boolean is pushed as 1 for colour and 0 otherwise.
      calcFrame.intStack[d++] = Midlet.display.isColor() ? 1 : 0;
      break;
    case 34:
      calcFrame.intStack[d++] = Midlet.display.numColors();
      break;
    case 35:
      calcFrame.intStack[d++] = Midlet.renderer.frame;
      break;
    case 48: {
      String url = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // The image name is pushed before the url, so the url is on top and is popped first.
      String image = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.loadNamedImage(image, url);
      break;
    }
    case 49: {
      String pngData = calcFrame.stringStack[ --calcFrame.stringStackPointer];
      String name = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.loadImageData(name, pngData);
      break;
    }
   case 50: {
      int h = calcFrame.intStack[--d];
      int w = calcFrame.intStack[--d];
      int cy = calcFrame.intStack[--d];
      int cx = calcFrame.intStack[--d];
      // The name is on the string stack and the four ints on the int stack, so the name can be
      // pushed at any point relative to them.
      String name = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.captureRegionAs(name, cx, cy, w, h);
      break;
    }
    case 51: {
      String name = calcFrame.stringStack[--calcFrame.stringStackPointer];
      calcFrame.intStack[d++] = Midlet.renderer.getImageWidth(name);
      break;
    }
    case 52: {
      String name = calcFrame.stringStack[--calcFrame.stringStackPointer];
      calcFrame.intStack[d++] = Midlet.renderer.getImageHeight(name);
      break;
    }
    case 53: {
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      String name = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.drawNamedImage(name, x, y);
      break;
    }
     case 54: {
      String imageName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      String spriteName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.addSprite(spriteName, imageName);
      break;
    }
    case 55: {
      int y = calcFrame.intStack[--d];
      int x = calcFrame.intStack[--d];
      String spriteName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.setSpritePosition(spriteName,x,y);
      break;
    }
    case 56: {
     int objectOrder = calcFrame.intStack[--d];
       String spriteName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.setSpriteOrder(spriteName, objectOrder);
      break;
    }
    case 57: {
      String hitSpriteName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      String mySpriteName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      calcFrame.intStack[d++] =Midlet.renderer.collides(mySpriteName, hitSpriteName);
      break;
    }
    case 64:
    case 65:
    case 66:
    case 67:
    case 68:
    case 69:
    case 70: {
      // The long is taken as milliseconds since the epoch, like the value pushed by opcode 3.
      long time = calcFrame.longStack[--calcFrame.longStackPointer];
      Date date = new Date(time);
      calendar.setTime(date);
      int dateValue = 0;
      switch (opCode) {
      	case 64: dateValue = calendar.get(Calendar.YEAR); break;
      	// Calendar.MONTH counts from 0, so 1 is added to make January 1 and December 12.
      	case 65: dateValue = calendar.get(Calendar.MONTH)+1; break;
      	case 66: dateValue = calendar.get(Calendar.DATE); break;
      	case 67: dateValue = calendar.get(Calendar.HOUR_OF_DAY); break;
      	case 68: dateValue = calendar.get(Calendar.MINUTE); break;
      	case 69: dateValue = calendar.get(Calendar.SECOND); break;
      	case 70: dateValue = calendar.get(Calendar.MILLISECOND); break;
      	default: break;
      }
      calcFrame.intStack[d++] = dateValue;
      break;
    }
    // single bits of the renderer's transform flags
    case 80:
      // These push the masked bit, not 0 or 1. With transform 0x12, opcode 80 pushes 16, opcode 81
      // pushes 0 and opcode 82 pushes 2.
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 0x10);
      break;
    case 81:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 1);
      break;
    case 82:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 2);
      break;
    case 83:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 4);
      break;
    case 84:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 8);
      break;
    case 85:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 0x20);
      break;
    case 86:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 0x40);
      break;
    case 87:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 0x80);
      break;
    case 88:
      calcFrame.intStack[d++] = (Midlet.renderer.transform & 0x100);
      break;
    case 89: {
      int commandPriority = calcFrame.intStack[--d];
      int commandType = calcFrame.intStack[--d];
      String commandName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // A label already in commandTable raises error 1282 rather than adding a second command.
      Command userCommand = (Command)commandTable.get(commandName);
      if (userCommand == null) {
        try {
          // The Command constructor throws on an invalid type or a null label. That, or any
          // failure while adding, becomes error 1280.
          userCommand = new Command(commandName, commandType, commandPriority);
          Midlet.canvas.addCommand(userCommand);
          // Setting this as the listener routes canvas command presses to commandAction, and from
          // there to pendingCommand for opcode 91.
          Midlet.canvas.setCommandListener(this);
          commandTable.put(commandName, userCommand);
        }
        catch (Exception ex) {
          throw new BasicException(1280);
        }
      }
      else {
        throw new BasicException(1282);
      }
      break;
    }
    case 90: {
      String commandName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Command userCommand = (Command) commandTable.get(commandName);
      if (userCommand != null) {
        Midlet.canvas.removeCommand(userCommand);
        commandTable.remove(commandName);
      }
      else {
        // Removing a label that was never added, or was already removed, raises error 1281.
        throw new BasicException(1281);
      }
      break;
    }
    case 91: {
      String commandName = "";
      // Reading and clearing under one lock means each press is reported once. With no press
      // waiting, an empty string is pushed.
      synchronized (this) {
        if (pendingCommand != null) {
          commandName = pendingCommand.getLabel();
          pendingCommand = null;
        }
      }
      calcFrame.stringStack[calcFrame.stringStackPointer++] = commandName;
      break;
    }
     case 92:{
      String menuItems = calcFrame.stringStack[--calcFrame.stringStackPointer];
      String menuTitle = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // The item texts come from the comma-separated string, split by Midlet.splitCsv.
      String[] items = Midlet.splitCsv(menuItems);
      menuList = new List(menuTitle, List.IMPLICIT, items, null );
      menuList.setCommandListener(this);
      Midlet.display.setCurrent(menuList);
      // Blocks until commandAction sets selectedIndex and notifies menuList, so the index pushed
      // next is the user's choice or -1.
      synchronized (menuList) {
      try {
        menuList.wait();
      } catch (Exception e) {}
    }
      calcFrame.intStack[d++]=selectedIndex;
      Midlet.display.setCurrent(Midlet.canvas);
      break;
    }
    case 96: {
      int length = calcFrame.intStack[--d];
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // Takes the first length characters. "HELLO" with 2 gives "HE", and with 9 "HELLO".
      calcFrame.stringStack[calcFrame.stringStackPointer++] = str.substring(0, Math.min(length, str.length()));
      break;
    }
    case 97: {
      int length = calcFrame.intStack[--d];
      // The start position is 1-based. "HELLO" with start 2 and length 3 gives "ELL", and with
      // length 9 "ELLO". A start before the first or after the last character is error 5.
      int start = calcFrame.intStack[--d] - 1;
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      if (start < 0 || start >= str.length()) {
        throw new BasicException(5);
      }
      calcFrame.stringStack[calcFrame.stringStackPointer++] = str.substring(start, Math.min(start + length, str.length()));
      break;
    }
    case 98:{
      int length = calcFrame.intStack[--d];
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // Takes the last length characters. "HELLO" with 2 gives "LO", and with 9 "HELLO".
      calcFrame.stringStack[calcFrame.stringStackPointer++] = str.substring(Math.max(0, str.length() - length));
      break;
    }
    case 99:{
      char[] charArray = new char[1];
      // The int is cast to char, keeping only its low 16 bits. A value of 0x10041 gives the same
      // one-character string as 0x41.
      charArray[0] = (char) calcFrame.intStack[--d];
      calcFrame.stringStack[calcFrame.stringStackPointer++] = new String(charArray);
      break;
    }
    case 101: {
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      calcFrame.intStack[d++] = str.length();
      break;
    }
    case 102:{
      String str = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // Pushes the code of the first character. For "AB" it pushes 65. An empty string makes
      // charAt throw StringIndexOutOfBoundsException.
      calcFrame.intStack[d++] = str.charAt(0);
      break;
    }
    case 144: {
      // The image name is taken from the string stack and the tile index from the int stack, so
      // the two pops are independent of each other.
      String imageName = calcFrame.stringStack[--calcFrame.stringStackPointer];
      int tileIndex = calcFrame.intStack[--d];
      Midlet.renderer.setTileImage(tileIndex, imageName);
      break;
    }
    case 145: {
      int rows = calcFrame.intStack[--d];
      int cols = calcFrame.intStack[--d];
      int tileHeight = calcFrame.intStack[--d];
      int tileWidth = calcFrame.intStack[--d];
      // Arguments are pushed as tile width, tile height, columns, rows, but createMap takes
      // columns and rows first.
      Midlet.renderer.createMap(cols, rows, tileWidth, tileHeight);
      break;
    }
    case 146: {
      String data = calcFrame.stringStack[--calcFrame.stringStackPointer];
      // The layer is pushed before the data, so the data string is on top.
      String layer = calcFrame.stringStack[--calcFrame.stringStackPointer];
      Midlet.renderer.loadMap(layer, data);
      break;
    }
    case 147: {
      int value = calcFrame.intStack[--d];
      int cellRow = calcFrame.intStack[--d];
      int cellCol = calcFrame.intStack[--d];
      Midlet.renderer.setCell(cellCol, cellRow, value);
      break;
    }
    case 148: {
      int cellRow = calcFrame.intStack[--d];
      int cellCol = calcFrame.intStack[--d];
      // Pops column then row in reverse push order and pushes the cell value from the renderer's
      // map.
      calcFrame.intStack[d++] = Midlet.renderer.getCell(cellCol, cellRow);
      break;
   }
    case 149: {
      int viewportHeight = calcFrame.intStack[--d];
      int viewportWidth = calcFrame.intStack[--d];
      int startY = calcFrame.intStack[--d];
      int startX = calcFrame.intStack[--d];
      Midlet.renderer.setViewport(startX, startY, viewportWidth, viewportHeight);
      break;
    }
    case 150: {
      int pixelY = calcFrame.intStack[--d];
      int pixelX = calcFrame.intStack[--d];
      Midlet.renderer.setScroll(pixelX, pixelY);
      break;
    }
    case 151: {
      int pixelX = calcFrame.intStack[--d];
      // Converts a pixel x coordinate to a map column with the renderer's columnAt. Opcode 152
      // does the same for rows.
      calcFrame.intStack[d++] = Midlet.renderer.columnAt(pixelX);
      break;
    }
    case 152: {
      int pixelY = calcFrame.intStack[--d];
      calcFrame.intStack[d++] = Midlet.renderer.rowAt(pixelY);
      break;
    }
    case 153:
      calcFrame.intStack[d++] = Midlet.renderer.mapColumns;
      break;
    case 154:
      calcFrame.intStack[d++] = Midlet.renderer.mapRows;
      break;
    case 155:
      // The map's full width in pixels. For example, 20 columns of 16-pixel tiles give 320.
      calcFrame.intStack[d++] = Midlet.renderer.mapColumns * Midlet.renderer.tileWidth;
      break;
    case 156:
      calcFrame.intStack[d++] = Midlet.renderer.mapRows * Midlet.renderer.tileHeight;
      break;
    default:
      return false;
    }
    // The int stack pointer is written back only when an opcode was handled. Unknown opcodes
    // return false before this point.
    calcFrame.intStackPointer=d;
    return true;
  }
  /**
   * Repeats the static initializer, giving a fresh Calendar, Random and command table and clearing
   * any pending command and menu.
   */
  public static void staticClinitSuperClone(){
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.CorePlugIn");
    calendar = Calendar.getInstance();
    random = new Random();
    run=Runtime.getRuntime();
    commandTable = new Hashtable();
    pendingCommand = null;
    menuList = null;
    defaultCommand = null;
  }
  /**
   * Nulls every static field. Opcodes that use calendar, random, run or commandTable would then
   * throw NullPointerException until staticClinitSuperClone runs again.
   */
  public static void staticSuperCleaningRoutine() {
    calendar = null;
    random = null;
    run=null;
    commandTable=null;
    pendingCommand = null;
    menuList = null;
    defaultCommand = null;
  }
}
