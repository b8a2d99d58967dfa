package com.elrivan.Desktop.VM;

/**
 * A module of BASIC built-ins. The frame hands it every opcode that the frame does not own.
 */
public interface NativePlugin
{
  /**
   * Runs the opcode against the frame's stacks and returns true, or returns false when the opcode
   * is not this plug-in's.
   */
  boolean executeOpcode(ExecutionFrame vm, int opcode);
}
