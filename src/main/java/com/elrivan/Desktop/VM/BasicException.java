package com.elrivan.Desktop.VM;

import calrarel.CalraRel;

/**
 * A BASIC run-time error. The frame fills in the offset of the instruction it left.
 */
public class BasicException
  extends RuntimeException
{
  public int errorCode;
  public int offset;
  public Throwable nestedException;
  
  static
  {
    CalraRel.classLoaded("com.elrivan.Desktop.VM.a");
  }
  
  public BasicException(int errorCode)
  {
    this(errorCode, null);
  }
  
  public BasicException(int errorCode, Throwable nestedException)
  {
    super("BASIC Error " + errorCode);
    this.errorCode = errorCode;
    this.nestedException = nestedException;
    offset = -1;
  }
  
  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("com.elrivan.Desktop.VM.a");
  }
  
  public static void staticSuperCleaningRoutine() {}
}
