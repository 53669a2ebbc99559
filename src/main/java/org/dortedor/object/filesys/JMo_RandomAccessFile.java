/*
 * Exposes a java.io.RandomAccessFile to the script runtime. init resolves the mode and target file
 * and opens the file, then call2 maps each method name to a helper that moves, reads or writes
 * through the one shared raf. Because every helper uses that field and its single file pointer,
 * init must run before any other call, and each read or write continues where the previous one
 * stopped. Seek and write calls return the object itself so they can be chained, close returns
 * nil, and read calls wrap their value in a runtime type. Each IOException becomes an ExtError
 * through iError.
 */
package org.dortedor.object.filesys;

import de.mn77.base.data.Lib_Array;
import de.mn77.base.data.convert.ConvArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.dortedor.error.ExecError;
import org.dortedor.error.ExtError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.I_Integer;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.JMo_Byte;
import org.dortedor.object.atom.JMo_Long;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Type;

public class JMo_RandomAccessFile extends A_Object {

  /**
   * Target file. The File constructor sets it directly, while the Call constructor leaves it null
   * until init reads the first argument.
   */
  private File file = null;
  /**
   * Opened in init and shared by every seek, read and write helper, so it stays null until init
   * has run.
   */
  private RandomAccessFile raf = null;
  /**
   * Holds the file argument when the object is built from script calls. It is null for the File
   * constructor, which makes init skip evaluating it.
   */
  private final ArgCallBuffer cFile;
  /**
   * Default mode when the object is built from a Java File without a mode call.
   */
  private String mode = "r";
  /**
   * Null for the File constructor, so init only checks the allowed modes for objects built from
   * script calls.
   */
  private final ArgCallBuffer cMode;


  /**
   * Used from Java with a ready file and mode. Both buffers stay null, so init goes straight to
   * opening the file.
   */
  public JMo_RandomAccessFile(final File file, final String mode) {
    this.file = file;
    this.cFile = null;
    this.mode = mode;
    this.cMode = null;
  }

  /**
   * Script constructor where argument 1 is the file and argument 2 the mode. Neither is evaluated
   * until init.
   */
  public JMo_RandomAccessFile(final Call file, final Call mode) {
    this.cFile = new ArgCallBuffer(1, file);
    this.cMode = new ArgCallBuffer(2, mode);
  }

  @Override
  public String toString() {
    return Lib_Type.getName(this);
  }

  @Override
  public String toStringExt(final CallRuntime cr) {
    return this.toString();
  }

  @Override
  public void init(final CallRuntime cr) {
    if(this.cMode != null) {
      final I_Object o = this.cMode.init(cr, this, Str.class);
      this.mode = Lib_Convert.getStringValue(cr, o);
      // The mode is checked before the file is opened, so a bad mode never reaches
      // RandomAccessFile.
      final String[] allowed = {"r", "rw", "rws", "rwd"};
      if(!Lib_Array.knows(allowed, this.mode))
        throw new ExecError(cr, "Invalid mode for file access", "Allowed are (" + ConvArray.toString(",", allowed) + "), but got: " + this.mode);
    }

    if(this.cFile != null) {
      // The argument must be a JMo_File, and its underlying java.io.File becomes the target.
      final I_Object f = this.cFile.init(cr, this, JMo_File.class);
      this.file = ((JMo_File)f).getInternalFile();
    }

    try {
      // In mode "r" a missing file fails here. The "rw" modes create the file.
      this.raf = new RandomAccessFile(this.file, this.mode);
    }
    catch(final FileNotFoundException e) {
      throw new ExtError(cr, "File access error", e.getMessage());
    }
  }

  /**
   * Several names are aliases, for example getSize, getLength and getLen all give the byte length.
   * Unknown names return null so the parent class can handle them.
   */
  @Override
  protected ObjectCallResult call2(final CallRuntime cr, final String method) {
    switch (method) {
      case "seek":
        this.seek(cr);
        return stdResult(this);
      case "getSize":
      case "getLength":
      case "getLen":
        return this.length(cr);
      case "seekStart":
        this.seekStart(cr);
        return stdResult(this);
      case "seekEnd":
        this.seekEnd(cr);
        return stdResult(this);
      case "read":
        return this.read(cr);
      case "readByte":
        return this.readByte(cr);
      case "readInt":
        return this.readInt(cr);
      case "readBytes":
        return this.readBytes(cr);
      case "readString":
        return this.readString(cr);
      case "write":
        this.write(cr);
        return stdResult(this);
      case "writeByte":
        this.writeByte(cr);
        return stdResult(this);
      case "writeBytes":
        this.writeBytes(cr);
        return stdResult(this);
      case "writeInt":
        this.writeInt(cr);
        return stdResult(this);
      case "writeString":
        this.writeString(cr);
        return stdResult(this);
      case "close":
        this.close(cr);
        return stdResult(Nil.NIL);
      default:
        return null;
    }
  }


  private void seek(final CallRuntime cr) {
    final I_Object o1 = cr.args(this, I_Integer.class)[0];
    final long l = Lib_Convert.getLongValue(cr, o1);
    // Positions are 1-based. Seek 1 maps to byte offset 0, and values below 1 are rejected.
    Lib_Error.ifTooSmall(cr, 1L, l);
    try { this.raf.seek(l-1); }
    catch(final IOException e) { this.iError(cr, e); }
  }

  /**
   * Takes no arguments and wraps the result in JMo_Long, because a file length can exceed the int
   * range.
   */
  public ObjectCallResult length(final CallRuntime cr) {
    cr.args();
    try {
      final long len = this.raf.length();
      return stdResult(new JMo_Long(len));
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  /**
   * Byte offset 0 here is the same spot as position 1 in seek.
   */
  public void seekStart(final CallRuntime cr) {
    cr.args();
    try { this.raf.seek(0); }
    catch(final IOException e) { this.iError(cr, e); }
  }

  public void seekEnd(final CallRuntime cr) {
    cr.args();
    // Moves to the length, so the next write appends.
    try { this.raf.seek(this.raf.length()); }
    catch(final IOException e) { this.iError(cr, e); }
  }

  private ObjectCallResult read(final CallRuntime cr) {
    cr.args();
    try {
      // Returns -1 at end of file instead of failing. readByte and readInt raise an error there
      // instead.
      final int i = this.raf.read();
      return stdResult(new Int(i));
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  /**
   * Gives a signed byte from -128 to 127 and advances the pointer by one.
   */
  private ObjectCallResult readByte(final CallRuntime cr) {
    cr.args();
    try {
      final byte b = this.raf.readByte();
      return stdResult(new JMo_Byte(b));
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  /**
   * Reads four bytes as one big-endian int, the same layout writeInt produces.
   */
  private ObjectCallResult readInt(final CallRuntime cr) {
    cr.args();
    try {
      final int i = this.raf.readInt();
      return stdResult(new Int(i));
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  /**
   * Once closed, any later read, write or seek on this object fails through iError, because the
   * underlying stream rejects operations after close.
   */
  private void close(final CallRuntime cr) {
    cr.args();
    try {
      if(this.raf != null) this.raf.close();
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  /**
   * For example, len 3 reads three bytes, returns a list of three JMo_Byte values and moves the
   * pointer forward by 3.
   */
  private ObjectCallResult readBytes(final CallRuntime cr) {
    final I_Object o = cr.args(this, A_IntNumber.class)[0];
    final int len = Lib_Convert.getIntValue(cr, o);
    try {
      final byte[] btr = new byte[len];
      // readFully fails with an error if fewer than len bytes remain. Unlike readString, nothing
      // is clamped.
      this.raf.readFully(btr, 0, len);
      final ArrayList<I_Object> al = new ArrayList<>(len);
      for(int i = 0; i < len; ++i)
        al.add(new JMo_Byte(btr[i]));
      return stdResult(new JMo_List(al));
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  private ObjectCallResult readString(final CallRuntime cr) {
    // The first argument is a byte count, not a character count. The second selects UTF-8 decoding
    // or the one-char-per-byte mapping.
    final I_Object[] o = cr.args(this, A_IntNumber.class, Bool.class);
    int len = Lib_Convert.getIntValue(cr, o[0]);
    final boolean utf8 = Lib_Convert.getBoolValue(cr, o[1]);
    final StringBuilder sb = new StringBuilder();
    try {
      // Clamps to the bytes left. With pointer 90, length 100 and len 20, only 10 bytes are read.
      if(this.raf.getFilePointer() + len >= this.raf.length())
        len = (int)(this.raf.length() - this.raf.getFilePointer());
      if(!utf8) {
        final byte[] btr = new byte[len];
        this.raf.readFully(btr, 0, len);
        for(int i = 0; i < len; ++i) {
          int bi = btr[i];
          // Masking stops sign extension. Byte -1 becomes char 255, so each byte maps to one char
          // from 0 to 255.
          bi &= 0xff;
          sb.append((char)bi);
        }
      }
      else {
        final byte[] btr = new byte[len];
        this.raf.readFully(btr, 0, len);
        // The bytes are decoded as a whole. A multi-byte character cut off at the end is replaced,
        // not split.
        final String s = new String(btr, "UTF-8");
        sb.append(s);
      }
      return stdResult(new Str(sb.toString()));
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }


  private void write(final CallRuntime cr) {
    // Takes one Int and writes a single byte at the pointer, which then advances by one.
    final I_Object o = cr.args(this, Int.class)[0];
    final int i = Lib_Convert.getIntValue(cr, o);
    // Only 0..255 is accepted, because RandomAccessFile.write writes just the low eight bits.
    Lib_Error.ifNotBetween(cr, 0, 255, i, "Position to seek");
    try { this.raf.write(i); }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  private void writeByte(final CallRuntime cr) {
    final I_Object o = cr.args(this, JMo_Byte.class)[0];
    final byte b = Lib_Convert.getByteValue(cr, o);
    try { this.raf.writeByte(b); }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  private void writeBytes(final CallRuntime cr) {
    // Each argument is type-checked as JMo_Byte, and the collected array is then written in one
    // call at the current pointer.
    final I_Object[] oa = cr.argsVar(this, 1, 0);
    try {
      final int len = oa.length;
      final byte[] ba = new byte[len];
      for(int i = 0; i < len; ++i)
        ba[i] = Lib_Convert.getByteValue(cr, cr.argType(oa[i], JMo_Byte.class));
      this.raf.write(ba);
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  private void writeInt(final CallRuntime cr) {
    // Writes four bytes big-endian, so readInt at the same position gives the value back.
    final I_Object o = cr.args(this, Int.class)[0];
    final int i = Lib_Convert.getIntValue(cr, o);
    try { this.raf.writeInt(i); }
    catch(final IOException e) { throw this.iError(cr, e); }
  }

  private void writeString(final CallRuntime cr) {
    // No length is written with the text, so a reader has to know the byte count to pass to
    // readString.
    final I_Object[] o = cr.args(this, Str.class, Bool.class);
    final String s = Lib_Convert.getStringValue(cr, o[0]);
    final boolean utf8 = Lib_Convert.getBoolValue(cr, o[1]);
    try {
      if(utf8)
        this.raf.write(s.getBytes("UTF-8"));
      else
        this.raf.writeBytes(s);
    }
    catch(final IOException e) { throw this.iError(cr, e); }
  }


  /**
   * Always throws. The return type lets callers write "throw this.iError(...)" so that methods
   * with a result still compile.
   */
  private ExtError iError(final CallRuntime cr, final IOException e) {
    throw new ExtError(cr, "File access error", e.getMessage());
  }

}
