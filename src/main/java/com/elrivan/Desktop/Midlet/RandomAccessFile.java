package com.elrivan.Desktop.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import calrarel.CalraRel;

/**
 * Random access file stored in a record store.
 */
public class RandomAccessFile implements DataInput, DataOutput {

    /**
     * The record store holding the file.
     */
    private RecordStore recordStore;
    
    /**
     * Current record content.
     * <p>
     * The file is divided into 256 byte blocks.
     * For files not complying with the record format, it is read as a single block.
     */
    private byte[] buffer;
    
    /**
     * Flag, indicating if the current buffer has changes not yet saved to the record store.
     */
    private boolean dirty;
    
    /**
     * Currently buffered block index.
     */
    private int recordIndex;
    
    /**
     * File header.
     */
    private int header;

    /**
     * File size in bytes
     */
    private int length;

    /**
     * Current read/write position in bytes.
     */
    private int position;

    /**
     * Size of an individual file block in bytes.
     */
    private int recordSize = 256;

    static {
        // Registers this class by name with CalraRel when the class is loaded.
        CalraRel.classLoaded("com.elrivan.Desktop.Midlet.RandomAccessFile");
    }
    
    /**
     * Reads a data from currently open record store into field <code>buffer</code>.
     *
     * @param  recordIndex index of the record store record.
     */
    private void loadRecord(int recordIndex) throws IOException {
        try {
            buffer = recordStore.getRecord(recordIndex);
        } catch (InvalidRecordIDException e) {
            // A record that does not exist yet reads as a zero-filled block of recordSize bytes.
            // Positions beyond the stored records can therefore be written, and gaps read back as
            // zeros.
            buffer = new byte[recordSize];
        } catch (RecordStoreException e) {
            throw new IOException(e.getClass().getName());
        }
    }

    /**
     * Saves data, currently loaded in @link #buffer into the record store.
     * 
     * @param  recordIndex index of record store record.
     */
    private void saveRecord(int recordIndex) throws IOException {
        try {
            // The full recordSize bytes are written even when only the start of the block holds
            // data.
            recordStore.setRecord(recordIndex, buffer, 0, recordSize);
        } catch (InvalidRecordIDException e) {
            try {
                // Records are appended until the returned ID reaches recordIndex. Every record
                // added on the way holds a copy of this buffer.
                while (recordStore.addRecord(buffer, 0, recordSize) != recordIndex) {
                }
            } catch (RecordStoreException f) {
                throw new IOException(f.getClass().getName());
            }

        } catch (RecordStoreException f) {
            throw new IOException(f.getClass().getName());
        }
    }

    /**
     * Construct new RandomAccessFile with filename and mode. The name identifies the record store to be opened. Modes "r" and "rw" are supported.
     * 
     * @param name The record store name
     * @param mode The file access mode
     * @exception IllegalArgumentException If an invalid mode is specified
     * @exception IOException Will be thrown upon IO failure
     * @see RecordStore#openRecordStore(String, boolean)
     */
    public RandomAccessFile(String name, String mode) throws IOException {
        // Only "r" and "rw" are accepted, and any other mode fails before the store is opened.
        if (!mode.equals("r") && !mode.equals("rw")) {
            throw new IllegalArgumentException();
        }

        try {
            recordStore = CalraRel.openRecordStore(name, false, "com.elrivan.Desktop.Midlet.RandomAccessFile");

            buffer = null;
            recordIndex = 0;
            dirty = false;

            position = 0;
            // Length is set to 8 for now, so the header ints below can be read without an EOF.
            // The first readInt loads record 1 into buffer.
            length = 8;
            header = readInt();
            // A matching first int marks the blocked format. Bytes 4..7 hold the stored
            // length, which counts the 8 header bytes, and data starts at offset 8.
            if (header == 0x52410001) {
                // It is multi-record file. Get actual file length.
                length = readInt();
                position = 8;
            } else {
                // No header. No compliance with the record format. Treat file as single record.
                length = buffer.length;
                recordSize = length;
                position = 0;
            }
        } catch (RecordStoreNotFoundException e) {
            // A missing store can only be created in "rw" mode.
            if (!mode.equals("rw")) {
                // Invalid operation to read from non-existing file
                throw new IOException("File not found");
            }

            // create new file
            try {
                recordStore = CalraRel.openRecordStore(name, true, "com.elrivan.Desktop.Midlet.RandomAccessFile");

                buffer = null;
                recordIndex = 0;
                dirty = false;

                // A new file holds only the 8-byte header area. Setting header makes close()
                // write the header and length.
                length = 8;
                position = 8;
                header = 0x52410001;
            } catch (Exception f) {
                throw new IOException(f.getClass().getName());
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.getClass().getName());
        }
    }

    /**
     * Close the file and release any system resources associated with it.
     * 
     * @exception IOException Will be thrown upon IO failure
     */
    public void close() throws IOException {
        try {
            // Header and length go into the first 8 bytes. Writing at position 0 switches to
            // record 1, storing any other dirty block first, and the save below then stores record
            // 1. A file with no header stores its changed block as it is.
            if (header == 0x52410001) {
                position = 0;
                writeInt(0x52410001);
                writeInt(length);
                saveRecord(recordIndex);
            } else if (dirty) {
                saveRecord(recordIndex);
            }
        } finally {
            // The store is closed even when the flush above failed, and an error while closing is
            // ignored.
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }

    /**
     * Reads a <code>byte</code> from this file.
     * 
     * @return the next byte of this file
     * @exception EOFException If positioned out of file bounds
     * @exception IOException Will be thrown upon IO failure
     */
    public byte readByte() throws IOException {
        if (position < 0) {
            throw new IOException("Invalid offset");
        }

        if (position < length) {
            // Record IDs start at 1, so block n of the file is record n + 1. With recordSize 256,
            // position 300 is record 2, offset 44.
            int pos = position / recordSize + 1;
            int offset = position % recordSize;
            if (pos != recordIndex) {

                // Pending changes in the current block must be stored before buffer is replaced.
                if (dirty) {
                    saveRecord(recordIndex);
                }

                loadRecord(pos);
                recordIndex = pos;
                dirty = false;
            }

            byte data = buffer[offset];

            // Move the file pointer
            position++;

            return data;
        }

        throw new EOFException();

    }

    /**
     * Writes the specified <code>byte</code> to this file.
     * 
     * @param value the <code>byte</code> to be written
     * @exception IOException Will be thrown upon IO failure
     */
    public void writeByte(int value) throws IOException {
        if (position < 0) {
            throw new IOException("Invalid offset");
        }

        int pos = position / recordSize + 1;
        int offset = position % recordSize;
        if (pos != recordIndex) {

            if (dirty) {
                saveRecord(recordIndex);
            }

            loadRecord(pos);
            recordIndex = pos;
            dirty = false;
        }

        buffer[offset] = (byte)value;
        dirty = true;

        // Move the file pointer
        position++;
        // Writing at the end extends length so it covers the byte just written. Writes inside the
        // file leave length unchanged.
        if (position >= length) {
            length = position;
        }
    }

    /**
     * Reads a byte and returns <code>true</code> if it is non-zero.
     * 
     * @return the boolean value read
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public boolean readBoolean() throws IOException {
        return (readByte() != 0);
    }

    /**
     * Reads a character from the input stream.
     * 
     * @return the next character from the input stream as an unicode character.
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public char readChar() throws IOException {
        // Java evaluates operands left to right, so the first byte read becomes the high byte.
        return (char)(((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
    }

    /**
     * Reads <code>b.length</code> bytes from the file into the buffer array b.
     * 
     * @param b the buffer into which the data is read.
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public void readFully(byte[] b) throws IOException {
        for (int i = 0; i < b.length; i++) {
            b[i] = readByte();
        }
    }
    
    /**
     * Reads bytes from an input stream.
     * 
     * @param b the buffer into which the data is read.
     * @param off the start offset in the destination array b
     * @param len the number of bytes to read
     */
    public void readFully(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            b[off + i] = readByte();
        }
    }

    /**
     * Reads a signed 32-bit integer from this file.
     * 
     * @return the next four bytes of this stream, interpreted as an <code>int</code>.
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public int readInt() throws IOException {
        // Bytes are combined in reading order, high byte first, which matches writeInt.
        return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    /**
     * Reads a signed 64-bit integer from this file. This method reads eight bytes from the file, starting at the current file
     * pointer. If the bytes read, in order, are <code>b1</code> , <code>b2</code> , <code>b3</code> , <code>b4</code> , <code>b5
     * </code> , <code>b6</code> , <code>b7</code> , and <code>b8</code> where: <blockquote><pre>
     * 0 &lt;= b1, b2, b3, b4, b5, b6, b7, b8 &lt;=255, </pre></blockquote> then the result is equal to: <blockquote><pre>
     * ((long)b1 &lt;&lt; 56) + ((long)b2 &lt;&lt; 48) + ((long)b3 &lt;&lt; 40) + ((long)b4 &lt;&lt; 32)
     * + ((long)b5 &lt;&lt; 24) + ((long)b6 &lt;&lt; 16) + ((long)b7 &lt;&lt; 8) + b8 </pre></blockquote>
     * 
     * @return the next eight bytes of this stream, interpreted as an <code>long</code>.
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public long readLong() throws IOException {
        // The low half is masked so its sign bit does not spread into the upper 32 bits. Without
        // the mask, a low int of -1 would make the result -1 whatever the high int was.
        return ((long)readInt() << 32) | ((long)readInt() & 0xFFFFFFFFL);
    }

    /**
     * Reads a signed 16-bit number from this file. The method reads two bytes from this file, starting at the current file
     * pointer. If the two bytes read, in order, are <code>b1</code> and <code>b2</code> , where each of the two values is between
     * <code>0</code> and <code>255</code>, inclusive, then the result is equal to: <blockquote><pre>
     *     (short)((b1 &lt;&lt; 8) | b2)
     * </pre></blockquote>
     * 
     * @return the next two bytes of this stream, interpreted as an <code>short</code>.
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public short readShort() throws IOException {
        return (short)(((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
    }

    /**
     * Reads an unsigned 8-bit number from this file. This method reads a byte from this file and returns that byte.
     *
     * @return the next byte of this file, interpreted as an unsigned 8-bit number.
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public int readUnsignedByte() throws IOException {
        return readByte() & 0xFF;
    }

    /**
     * Reads an unsigned 16-bit number from this file. This method reads two bytes from this file. If the two bytes read, in order,
     * are <code>b1</code> and <code>b2</code>, where each of the two values is between <code>0</code> and <code>255</code>,
     * inclusive, then the result is equal to: <blockquote><pre>
     *     (b1 &lt;&lt; 8) | b2
     * </pre></blockquote>
     *
     * @return the next two bytes of this file, interpreted as an unsigned 16-bit integer.
     * @exception EOFException If reached file end
     * @exception IOException Will be thrown upon IO failure
     */
    public int readUnsignedShort() throws IOException {
        return ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    /**
     * Reads a string from this file. This method first reads an unsigned <code>short</code>. That <code>short</code> is used to
     * determine how many encoded bytes to read. Then this many bytes are read from the file and decoded.
     */
    public String readUTF() throws IOException {
        // The length prefix is only peeked and the position rewound, because
        // DataInputStream.readUTF needs the prefix too. A prefix of 5 reads 7 bytes.
        int offset = position;
        int utflen = readUnsignedShort();
        position = offset;

        byte[] temp = new byte[utflen + 2];
        readFully(temp);

        return new DataInputStream(new ByteArrayInputStream(temp)).readUTF();
    }

    /**
     * Skips over <code>n</code> bytes of data.
     *
     * @param n the number of bytes to be skipped.
     * @return the actual number of bytes skipped - always <code>n</code>
     * @exception EOFException If the new position is past the file end
     * @exception IOException If <code>n</code> is not positive
     */
    public int skipBytes(int n) throws IOException {
        // Zero and negative counts are rejected instead of skipping nothing.
        if (n > 0) {
            position += n;
            if (position > length) {
                throw new EOFException();
            }
        } else {
            throw new IOException("Invalid argument");
        }

        return n;
    }

    /**
     * Writes <code>b.length</code> bytes from the specified byte array to this file, starting at the current file pointer.
     * 
     * @param b the data
     * @exception IOException Will be thrown upon IO failure
     */
    public void write(byte b[]) throws IOException {
        for (int i = 0; i < b.length; i++) {
            writeByte(b[i]);
        }
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array starting at offset <code>off</code> to this file.
     * 
     * @param b The data
     * @param off The start offset in the data
     * @param len The number of bytes to write
     * @exception IOException Will be thrown upon IO failure
     */
    public void write(byte b[], int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            writeByte(b[off + i]);
        }
    }

    /**
     * Writes the specified <code>byte</code> to this file.
     *
     * @param b The byte to write
     * @exception IOException Will be thrown upon IO failure
     */
    public void write(int b) throws IOException {
        // writeByte keeps only the low 8 bits either way.
        writeByte((byte)b);
    }

    /**
     * Converts the boolean to a byte and writes a single byte to this file.
     *
     * @param v The boolean to write
     * @exception IOException Will be thrown upon IO failure
     */
    public void writeBoolean(boolean v) throws IOException {
        if (v) {
            writeByte(1);
        } else {
            writeByte(0);
        }
    }

    /**
     * Writes a <code>char</code> to the file as a two-byte value, high byte first.
     *
     * @param v the <code>char</code> value to be written.
     * @exception IOException Will be thrown upon IO failure
     */
    public void writeChar(int v) throws IOException {
        writeByte((v >> 8) & 0xFF);
        writeByte(v & 0xFF);
    }

    /**
     * Writes every character in <code>s</code> to the file, in character sequence order. Each character is written as a two-byte
     * char, high-byte first.
     *
     * @param s The <code>s</code> value to be written.
     * @exception IOException Will be thrown upon IO failure
     */
    public void writeChars(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            writeChar((char)s.charAt(i));
        }
    }

    /**
     * Writes an <code>int</code> to the file as four bytes, high byte first.
     *
     * @param v an <code>int</code> to be written.
     * @exception IOException If an I/O error occurs.
     */
    public void writeInt(int v) throws IOException {
        writeByte((v >> 24) & 0xFF);
        writeByte((v >> 16) & 0xFF);
        writeByte((v >> 8) & 0xFF);
        writeByte(v & 0xFF);
    }

    /**
     * Writes a <code>long</code> to the file as eight bytes, high byte first.
     *
     * @param v a <code>long</code> to be written.
     * @exception IOException If an I/O error occurs.
     */
    public void writeLong(long v) throws IOException {
        writeInt((int)(v >> 32));
        writeInt((int)(v & 0xFFFFFFFFL));
    }

    /**
     * Writes a <code>short</code> to the file as two bytes, high byte first.
     *
     * @param v a <code>int</code> to be written.
     * @exception IOException If an I/O error occurs.
     */
    public void writeShort(int v) throws IOException {
        writeByte((v >> 8) & 0xFF);
        writeByte(v & 0xFF);
    }

    /**
     * Writes a string to the file using UTF-8 encoding in a machine-independent manner.
     *
     * @param s a string to be written.
     * @exception IOException If an I/O error occurs.
     */
    public void writeUTF(String s) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // This produces a 2-byte length prefix followed by modified UTF-8, the layout readUTF
        // expects.
        dos.writeUTF(s);
        byte[] b = baos.toByteArray();
        for (int i = 0; i < b.length; i++) {
            writeByte(b[i]);
        }
    }

    /**
     * Returns the current offset in this file.
     * 
     * @return offset from the beginning of the file, in bytes, at which the next read or write occurs. The offset may be set by
     *         calling seek.
     */
    public int getFilePointer() {
        // The first 8 bytes hold the header, so after seek(0) position is 8 and this returns 0. A
        // file with no header starts at position 0.
        return position - (header == 0x52410001 ? 8 : 0);
    }

    /**
     * Sets the file-pointer offset, measured from the beginning of this file, at which the next read or write occurs.
     * Offsets past the file end, and negative offsets, move the pointer to the file end.
     * 
     * @param pos offset in bytes
     */
    public void seek(int pos) {
        if (pos >= 0) {
            // Offsets are shifted past the header, if any, and clamped to length. With length 50,
            // seek(100) puts position at 50.
            position = pos + (header == 0x52410001 ? 8 : 0);
            if (position > length) {
                position = length;
            }
        } else {
            position = length;
        }
    }

    /**
     * Reads bytes up to a newline or the file end, one byte a character; a '\r' before the
     * newline is dropped. Returns null at the file end.
     */
    public String readLine() throws IOException {
        if (position >= length) {
            return null;
        }
        StringBuffer line = new StringBuffer();
        while (position < length) {
            char c = (char)readUnsignedByte();
            if (c == '\n') {
                break;
            }
            line.append(c);
        }
        if (line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
            line.setLength(line.length() - 1);
        }
        return line.toString();
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Writes the low byte of every character in <code>s</code>.
     */
    public void writeBytes(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            writeByte(s.charAt(i));
        }
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    public static void staticClinitSuperClone() {
        // Repeats the call made in the static initializer.
        CalraRel.classLoaded("com.elrivan.Desktop.Midlet.RandomAccessFile");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
