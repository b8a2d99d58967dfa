/*
 * Implements the interpreter's stream opcodes over ten numbered slots, each holding a local file,
 * a bundled resource or, in a subclass, a network connection. executeOpcode pops a slot number and
 * operands from the frame's stacks, checks the slot with checkOpenState, then opens, reads,
 * writes, seeks or closes through the shared inputs and outputs arrays. Opening fills these arrays
 * through open, and closing empties every array for that slot. Each read first calls prepareInput
 * so a subclass can finish pending output, and failures surface as BasicException codes 512 to
 * 518.
 */
package com.elrivan.Desktop.Midlet;

import com.elrivan.Desktop.VM.BasicException;
import com.elrivan.Desktop.VM.ExecutionFrame;
import com.elrivan.Desktop.VM.NativePlugin;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;

import calrarel.CalraRel;

public class IOPlugIn
  implements NativePlugin
{
  /**
   * Set only for slots opened on a local file; the seek and position opcodes need it, and the same
   * object also serves as the slot's input and output.
   */
  private RandomAccessFile[] files;
  protected Connection[] connections;
  /**
   * Cleared on close but never filled in this class; a subclass keeps a pending request body here.
   */
  protected ByteArrayOutputStream[] byteBuffers;
  protected DataInput[] inputs;
  protected DataOutput[] outputs;
  
  static
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.IOPlugIn");
  }
  
  /**
   * All ten slots, indexes 0 to 9, start closed in all five arrays.
   */
  IOPlugIn()
  {
    files = new RandomAccessFile[10];
    connections = new Connection[10];
    byteBuffers = new ByteArrayOutputStream[10];
    inputs = new DataInput[10];
    outputs = new DataOutput[10];
    for (int i = 0; i < 10; i++)
    {
      files[i] = null;
      connections[i] = null;
      byteBuffers[i] = null;
      inputs[i] = null;
      outputs[i] = null;
    }
  }
  
  /**
   * A "jar:" spec opens a read-only bundled resource, so "jar:data.bin" looks up "/data.bin" and
   * leaves outputs null, which makes writes raise 518. Any other spec opens a file in the given
   * mode, shared by inputs and outputs. There is no bounds check here, so callers validate
   * streamID first; a missing resource or an IOException raises 517.
   */
  void open(int streamID, String fileSpec, String streamMode)
  {
    try
    {
      if (fileSpec.startsWith("jar:"))
      {
        String resName = fileSpec.substring(4);
        InputStream is = CalraRel.getResourceAsStream(getClass(), "/" + resName, "com.elrivan.Desktop.Midlet.IOPlugIn");
        if (is == null) {
          throw new BasicException(517);
        }
        inputs[streamID] = new DataInputStream(is);
        outputs[streamID] = null;
      }
      else
      {
        files[streamID] = new RandomAccessFile(fileSpec, streamMode);
        inputs[streamID] = files[streamID];
        outputs[streamID] = files[streamID];
      }
    }
    catch (IOException e)
    {
      throw new BasicException(517, e);
    }
  }
  
  /**
   * A slot number outside 0 to 9 raises 513, a closed slot when an open one is expected raises
   * 515, and an open slot when a closed one is expected raises 514. A slot counts as open when
   * either inputs or outputs is non-null, so an input-only resource slot is open.
   */
  void checkOpenState(int streamID, boolean expected)
  {
    if ((streamID < 0) || (streamID >= 10)) {
      throw new BasicException(513);
    }
    if ((inputs[streamID] == null) && (outputs[streamID] == null))
    {
      if (expected) {
        throw new BasicException(515);
      }
    }
    else if (!expected) {
      throw new BasicException(514);
    }
  }
  
  // Hook for subclasses that must finish pending output before input can be read.
  void prepareInput(int streamID) {}
  
  /**
   * Returns false for opcodes it does not handle. Every handled opcode pops its slot number from
   * the int stack, and reads push their result back on the matching stack.
   */
  public boolean executeOpcode(ExecutionFrame vm, int opcode)
  {
    boolean result = true;
    
    String sMode;
    int streamID;
    switch (opcode)
    {
    // Open pops the slot, then the mode, then the file spec. The mode is case-insensitive: INPUT
    // becomes "r" and OUTPUT becomes "rw". Any other mode raises 516, but only after the slot has
    // been checked to be closed.
    case 112: 
      streamID = vm.intStack[(--vm.intStackPointer)];
      sMode = vm.stringStack[(--vm.stringStackPointer)].toUpperCase();
      
      String fileSpec = vm.stringStack[(--vm.stringStackPointer)];
      checkOpenState(streamID, false);
      if ("INPUT".equals(sMode)) {
        sMode = "r";
      } else if ("OUTPUT".equals(sMode)) {
        sMode = "rw";
      } else {
        throw new BasicException(516);
      }
      open(streamID, fileSpec, sMode);
      break;
    // Close checks bounds directly instead of calling checkOpenState, so closing an unopened slot
    // is allowed and only clears it.
    case 113: 
      streamID = vm.intStack[(--vm.intStackPointer)];
      if ((streamID < 0) || (streamID >= 10)) {
        throw new BasicException(513);
      }
      try
      {
        if (connections[streamID] != null)
        {
          // Lets a subclass send any pending request before its connection is closed.
          prepareInput(streamID);
          connections[streamID].close();
        }
        // A file slot closes its file; a resource slot, which has neither file nor connection,
        // closes its DataInputStream instead.
        if (files[streamID] != null) {
          files[streamID].close();
        }
        else if ((connections[streamID] == null) && (inputs[streamID] != null)) {
          ((DataInputStream)inputs[streamID]).close();
        }
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      finally
      {
        // Runs even when a close raises 512, so the slot ends up closed either way.
        files[streamID] = null;
        connections[streamID] = null;
        byteBuffers[streamID] = null;
        inputs[streamID] = null;
        outputs[streamID] = null;
      }
      break;
    case 119: 
      // The operand is popped but not used.
      int discarded = vm.intStack[(--vm.intStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      // Before any read, a network slot must have sent its request and opened its response; the
      // same call precedes every read opcode.
      prepareInput(streamID);
      try
      {
        vm.intStack[(vm.intStackPointer++)] = inputs[streamID].readInt();
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      break;
    // The long popped first is not used, and the value read takes its place on the long stack.
    case 121: 
      long l = vm.longStack[(--vm.longStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      prepareInput(streamID);
      try
      {
        vm.longStack[(vm.longStackPointer++)] = inputs[streamID].readLong();
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      break;
    // The string popped into sMode is not used, and the string read takes its place on the string
    // stack.
    case 123: 
      sMode = vm.stringStack[(--vm.stringStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      prepareInput(streamID);
      try
      {
        vm.stringStack[(vm.stringStackPointer++)] = inputs[streamID].readUTF();
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      break;
    case 118: 
      // A slot that takes no output, such as a bundled resource or a sent request, raises 518.
      int i = vm.intStack[(--vm.intStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      if (outputs[streamID] == null) {
        throw new BasicException(518);
      }
      try
      {
        outputs[streamID].writeInt(i);
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      break;
    case 120: 
      l = vm.longStack[(--vm.longStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      if (outputs[streamID] == null) {
        throw new BasicException(518);
      }
      try
      {
        outputs[streamID].writeLong(l);
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      break;
    case 122: 
      String value = vm.stringStack[(--vm.stringStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      if (outputs[streamID] == null) {
        throw new BasicException(518);
      }
      try
      {
        outputs[streamID].writeUTF(value);
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      break;
    case 117: 
      int numericValue = vm.intStack[(--vm.intStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      prepareInput(streamID);
      try
      {
        // Masking makes the byte unsigned, so a stored 0xFF is pushed as 255 rather than -1.
        vm.intStack[(vm.intStackPointer++)] = (inputs[streamID].readByte() & 0xFF);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw new BasicException(512, e);
      }
      break;
    // Seek pops the target position, then the slot.
    case 115: 
      numericValue = vm.intStack[(--vm.intStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      // Seek and position apply only to file streams; a slot with a network connection or a bundled
      // resource raises 518.
      if ((connections[streamID] != null) || (files[streamID] == null)) {
        throw new BasicException(518);
      }
      files[streamID].seek(numericValue);
      break;
    // The popped value is not used; the current file pointer is pushed in its place.
    case 114: 
      numericValue = vm.intStack[(--vm.intStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      if ((connections[streamID] != null) || (files[streamID] == null)) {
        throw new BasicException(518);
      }
      vm.intStack[(vm.intStackPointer++)] = files[streamID].getFilePointer();
      break;
    // writeByte keeps only the low 8 bits, so a value of 300 (0x12C) is written as 44 (0x2C).
    case 116: 
      numericValue = vm.intStack[(--vm.intStackPointer)];
      streamID = vm.intStack[(--vm.intStackPointer)];
      checkOpenState(streamID, true);
      if (outputs[streamID] == null) {
        throw new BasicException(518);
      }
      try
      {
        outputs[streamID].writeByte(numericValue);
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      break;
    default: 
      result = false;
    }
    return result;
  }
  
  /**
   * Makes the same CalraRel.classLoaded call as the static initializer.
   */
  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.IOPlugIn");
  }
  
  public static void staticSuperCleaningRoutine() {}
}
