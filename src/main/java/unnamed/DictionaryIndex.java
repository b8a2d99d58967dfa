/*
 * Reads a resource holding a rows-by-columns table of shorts, followed by one block per row: a
 * 4-byte header whose second short is an entry count, then that many strings, each a length byte
 * plus one byte per character. The constructor walks every block once to record where each row
 * starts and to turn table cells from entry numbers into byte offsets. getEntry and search then
 * reach strings through seek, which tracks a position counted from the end of the table and
 * rewinds when a target lies behind it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import calrarel.CalraRel;

public final class DictionaryIndex
{
  /**
   * indices holds raw entry numbers per row and column, with -1 for empty cells; resolved holds
   * the same cells as byte offsets from the start of the row's strings.
   */
  private short[][] indices,  resolved;
  /**
   * Start of each row's block, counted from the end of the table, the same origin that position
   * uses.
   */
  private int[] offsets;
  public short rows,  columns;
  private int headerSize = 0;
  private String resourceName;
  private DataInputStream input;
  private int position;

  static
  {
    CalraRel.classLoaded("b");
  }

  public DictionaryIndex(String resourceName)
  {
    this.resourceName = resourceName;
    try
    {
      input = new DataInputStream(
          CalraRel.getResourceAsStream(Class.class, resourceName, "b"));

      rows = input.readShort();
      columns = input.readShort();
      indices = new short[rows][columns];
      offsets = new int[rows];
      resolved = new short[rows][columns];

      for (int i = 0; i < rows; i++)
      {
        for (int j = 0; j < columns; j++)
        {
          indices[i][j] = input.readShort();
        }
      }

      // Two shorts for rows and columns plus two bytes per cell; with 3 rows and 100 columns this
      // is 604.
      headerSize = 4 + rows * columns * 2;
      // The mark sits right after the table, so a later reset returns seek to position 0.
      markStream();
      int position = 0;
      for (short i = 0; i < rows; i++)
      {
        offsets[i] = position;

        input.readShort();
        int entries = input.readShort() & 0xFFFF;
        position += 4;

        short[] sub = new short[entries];

        for (int j = 0; j < entries; j++)
        {
          // Offset past the row header: the first entry gets 0, and if its length byte is 5 the
          // next entry gets 6.
          sub[j] = (short)(position - offsets[i] - 4);
          int len = input.read() & 0xFF;
          input.skipBytes(len);
          position += len + 1;
        }
        for (int j = 0; j < columns; j++)
        {
          short index;
          if ((index = indices[i][j]) != -1)
            index = sub[index & 0xFFFF];
          resolved[i][j] = index;
        }
      }
      // Forces the first seek to rewind, since every target is below this value.
      this.position = Integer.MAX_VALUE;
    }
    catch (IOException ex)
    {
    }
  }

  private void markStream()
  {
    if (input.markSupported())
    {
      input.mark(Integer.MAX_VALUE);
    }
  }

  private void seek(int stop)
  {
    // Target behind the stream: go back to the mark, or reopen the resource and skip the table
    // when marking is unsupported or reset fails.
    if (stop < position)
    {
      try
      {
        if (input.markSupported())
        {
          input.reset();
        } else
        {
          throw new IOException();
        }
      } catch (IOException ex)
      {
        try
        {
          input.close();
        } catch (IOException ex1)
        {
        }
        try
        {
          input = new DataInputStream(CalraRel.getResourceAsStream(Class.class, resourceName, "b"));
          input.skipBytes(headerSize);
        } catch (Exception ex1)
        {
        }
      }
      position = 0;
    }
    try
    {
      input.skipBytes(stop - position);
    } catch (Exception ex)
    {
    }
    position = stop;
  }

  private int getEntryCount(int row)
  {
    int i = -1;
    try
    {
      // Leaves the stream at the row's first string, so callers can read the entries in order with
      // readString.
      seek(offsets[row]);
      input.readShort();
      i = input.readShort() & 0xFFFF;
      position += 4;
    } catch (IOException ex)
    {
    }
    // Stays -1 when reading failed, so a caller's loop over the entries runs zero times.
    return i;
  }

  private String readString()
  {
    String str = null;
    try
    {
      byte[] buf = new byte[input.readUnsignedByte()];
      char[] chars = new char[buf.length];

      position += buf.length + 1;
      input.readFully(buf);
      for (int i = 0; i < buf.length; i++)
      {
        chars[i] = (char) (buf[i] & 0xff);
        if (chars[i] >= 0xc0)
            chars[i] += 848;
        else if (chars[i] == 0xa8)
            chars[i] = 1025;
        else if (chars[i] == 0xb8)
            chars[i] = 1105;
      }
      str = new String(chars);
    } catch (IOException ex)
    {
    }
    return str;
  }

  public final String getEntry(int dict, int column)
  {
    String str = null;
    short index;
    if ((index = resolved[dict][column]) != -1)
    {
      seek((index & 0xFFFF) + offsets[dict] + 4); // + 4 <- header skip
      str = readString();
    }
    return str;
  }

  public final Vector search(int word, int dict, String query)
  {
    Hashtable index = new Hashtable();
    // Checked before case folding; "*" keeps every entry of the row.
    boolean wildcard = query.compareTo("*") == 0;
    query = toUpperAscii(query);
    int entries = getEntryCount(dict);
    for (short i = 0; i < entries; i++)
    {
      String str = readString(); // dict's entry
      if (wildcard || (str != null && toUpperAscii(str).indexOf(query) != -1))
      {
        // Keyed by entry number in row order, which is what indices stores.
        index.put(new Short(i), str);
      }
    }
    Vector result = new Vector(); // translated list
    // A column matches when its raw entry number in row dict is a key; -1 cells never match
    // because keys start at 0.
    for (short i = 0; i < columns; i++)
    {
      if (index.containsKey(new Short(indices[dict][i])))
      {
        result.addElement(
                word == -1 ? //is it a simple search?
                    new Short(i) :
                    (word == dict ? //is it a reverse search?
                    (String) index.get(new Short(indices[dict][i])) : //get the word from dictionary
                    getEntry(word, i)) //get translated entry
                );
      }
    }
    return result;
  }

  private static String toUpperAscii(String str)
  {
    char[] ar = new char[str.length()];
    str.getChars(0, str.length(), ar, 0);
    for (int i = 0; i < ar.length; i++)
    {
      // Clearing bit 0x20 maps a–z onto A–Z but also changes other characters, e.g. '1' becomes
      // 0x11; both the query and the entries go through it, so matching stays consistent.
      ar[i] &= ~0x20;
    }
    return new String(ar);
  }

  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("b");
  }

  public static void staticSuperCleaningRoutine()
  {
  }
}
