package com.elrivan.Desktop.VM;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import calrarel.CalraRel;

/**
 * Runs a BASIC program: a sequence of instructions, each an opcode byte at its offset. The
 * opcodes from 160 up are the frame's own (literals, variables, arithmetic, jumps); every other
 * opcode goes to the plug-ins in turn, which take their arguments from the three stacks and leave
 * their results there. Multi-byte operands are big-endian.
 */
public class ExecutionFrame
{
  /** int32: push the int. */
  public static final int PUSH_INT = 160;
  /** u16 length and that many bytes of modified UTF-8, as writeUTF writes: push the string. */
  public static final int PUSH_STRING = 161;
  /** int64: push the long. */
  public static final int PUSH_LONG = 162;
  /** u8 variable: push its value; the store forms pop into it. */
  public static final int LOAD_INT = 163;
  public static final int STORE_INT = 164;
  public static final int LOAD_STRING = 165;
  public static final int STORE_STRING = 166;
  public static final int LOAD_LONG = 167;
  public static final int STORE_LONG = 168;
  /** Pop b, pop a, push a op b. Comparisons push 1 or 0. */
  public static final int ADD = 170;
  public static final int SUB = 171;
  public static final int MUL = 172;
  public static final int DIV = 173;
  public static final int MOD = 174;
  public static final int EQ = 175;
  public static final int NE = 176;
  public static final int LT = 177;
  public static final int LE = 178;
  public static final int GT = 179;
  public static final int GE = 180;
  /** Pop b, pop a, push the string a + b. */
  public static final int JOIN = 181;
  /** int32 offset: continue there. */
  public static final int JUMP = 182;
  /** int32 offset: pop an int and continue there when it is 0. */
  public static final int JUMP_IF_ZERO = 183;
  public static final int END = 184;
  
  /** The error of an opcode that neither the frame nor a plug-in runs. */
  public static final int UNKNOWN_OPCODE = 1;
  
  public int[] intStack = new int[256];
  public int intStackPointer;
  public String[] stringStack = new String[256];
  public int stringStackPointer;
  public long[] longStack = new long[256];
  public int longStackPointer;
  
  public int[] intVariables = new int[256];
  public String[] stringVariables = new String[256];
  public long[] longVariables = new long[256];
  
  private NativePlugin[] plugins;
  private byte[] program;
  private int pc;
  
  static
  {
    CalraRel.classLoaded("com.elrivan.Desktop.VM.c");
  }
  
  public ExecutionFrame(NativePlugin[] plugins, byte[] program)
  {
    this.plugins = plugins;
    this.program = program;
  }
  
  /**
   * Runs until END or the program's end. With resume false the run starts at offset 0 with empty
   * stacks; with true it goes on where the last run stopped.
   */
  public void run(boolean resume)
  {
    if (program == null) {
      return;
    }
    if (!resume)
    {
      pc = 0;
      intStackPointer = 0;
      stringStackPointer = 0;
      longStackPointer = 0;
    }
    while (pc < program.length)
    {
      int offset = pc;
      int opcode = program[pc++] & 0xFF;
      try
      {
        if (opcode == END) {
          return;
        }
        if (opcode < PUSH_INT || opcode > END) {
          callPlugins(opcode);
        } else {
          execute(opcode);
        }
      }
      catch (BasicException be)
      {
        be.offset = offset;
        throw be;
      }
    }
  }
  
  private void callPlugins(int opcode)
  {
    for (int i = 0; plugins != null && i < plugins.length; i++) {
      if (plugins[i].executeOpcode(this, opcode)) {
        return;
      }
    }
    throw new BasicException(UNKNOWN_OPCODE);
  }
  
  private void execute(int opcode)
  {
    switch (opcode)
    {
    case PUSH_INT: 
      intStack[intStackPointer++] = readInt();
      break;
    case PUSH_STRING: 
      int length = ((program[pc] & 0xFF) << 8) | (program[pc + 1] & 0xFF);
      try
      {
        stringStack[stringStackPointer++] = new DataInputStream(new ByteArrayInputStream(program, pc, length + 2)).readUTF();
      }
      catch (IOException e)
      {
        throw new BasicException(UNKNOWN_OPCODE, e);
      }
      pc += length + 2;
      break;
    case PUSH_LONG: 
      long high = readInt();
      longStack[longStackPointer++] = (high << 32) | (readInt() & 0xFFFFFFFFL);
      break;
    case LOAD_INT: 
      intStack[intStackPointer++] = intVariables[program[pc++] & 0xFF];
      break;
    case STORE_INT: 
      intVariables[program[pc++] & 0xFF] = intStack[--intStackPointer];
      break;
    case LOAD_STRING: 
      stringStack[stringStackPointer++] = stringVariables[program[pc++] & 0xFF];
      break;
    case STORE_STRING: 
      stringVariables[program[pc++] & 0xFF] = stringStack[--stringStackPointer];
      break;
    case LOAD_LONG: 
      longStack[longStackPointer++] = longVariables[program[pc++] & 0xFF];
      break;
    case STORE_LONG: 
      longVariables[program[pc++] & 0xFF] = longStack[--longStackPointer];
      break;
    case JOIN: 
      String b = stringStack[--stringStackPointer];
      stringStack[stringStackPointer - 1] = stringStack[stringStackPointer - 1] + b;
      break;
    case JUMP: 
      pc = readInt();
      break;
    case JUMP_IF_ZERO: 
      int target = readInt();
      if (intStack[--intStackPointer] == 0) {
        pc = target;
      }
      break;
    default: 
      int right = intStack[--intStackPointer];
      int left = intStack[--intStackPointer];
      intStack[intStackPointer++] = arithmetic(opcode, left, right);
    }
  }
  
  private static int arithmetic(int opcode, int a, int b)
  {
    switch (opcode)
    {
    case ADD: return a + b;
    case SUB: return a - b;
    case MUL: return a * b;
    case DIV: return a / b;
    case MOD: return a % b;
    case EQ: return a == b ? 1 : 0;
    case NE: return a != b ? 1 : 0;
    case LT: return a < b ? 1 : 0;
    case LE: return a <= b ? 1 : 0;
    case GT: return a > b ? 1 : 0;
    case GE: return a >= b ? 1 : 0;
    }
    throw new BasicException(UNKNOWN_OPCODE);
  }
  
  private int readInt()
  {
    int value = ((program[pc] & 0xFF) << 24) | ((program[pc + 1] & 0xFF) << 16) | ((program[pc + 2] & 0xFF) << 8) | (program[pc + 3] & 0xFF);
    pc += 4;
    return value;
  }
  
  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("com.elrivan.Desktop.VM.c");
  }
  
  public static void staticSuperCleaningRoutine() {}
}
