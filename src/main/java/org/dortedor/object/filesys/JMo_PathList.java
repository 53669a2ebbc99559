/*
 * Lists the entries of one directory that match a glob, then either runs the caller's block once
 * per entry or collects the entries into a list. The constructor buffers one argument call, and
 * init resolves it to the search string. The each method opens the directory through searchFiles,
 * which splits that string into a directory and a glob. One loop in each serves both the block run
 * and the list build.
 */
package org.dortedor.object.filesys;

import de.mn77.base.sys.MOut;
import de.mn77.base.sys.Sys;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.dortedor.error.ExtError;
import org.dortedor.object.A_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.object.pseudo.VarLet;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.I_AutoBlockList;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Exec;
import org.dortedor.tools.Lib_Parser;

public class JMo_PathList extends A_Object implements I_AutoBlockDo, I_AutoBlockList {

  /**
   * Buffers the single argument call that yields the search string.
   */
  private final ArgCallBuffer files;
  /**
   * Stays null until init runs, and each and searchFiles read it, so init must come first.
   */
  private String search = null;


  public JMo_PathList(final Call files) {
    this.files = new ArgCallBuffer(1, files);
  }

  @Override
  public void init(final CallRuntime cr) {
    this.search = Lib_Convert.getStringValue(cr, this.files.init(cr, this, Str.class));
  }

  @Override
  protected ObjectCallResult call2(final CallRuntime cr, final String method) {
    switch (method) {
      case "do":
      case "each":
        return this.each(cr, false); // Each returns the path list object itself
      case "get":
      case "toList":
        return this.each(cr, true);
      default:
        return null; // Check Parent class
    }
  }

  @Override
  public I_Object autoBlockDo(final CallRuntime cr) {
    return this.each(cr, false).obj;
  }

  @Override
  public ArrayList<I_Object> autoBlockToList(final CallRuntime cr) {
    // The cast holds because each with toList true always returns a JMo_List.
    return ((JMo_List)this.each(cr, true).obj).getInternalCollection();
  }

  @Override
  public void describe(final CallRuntime cr, final int left) {
    MOut.print(Lib_Parser.space(left) + this.toStringExt(cr));
  }

  @Override
  public String toStringExt(final CallRuntime cr) {
    return this.toString();
  }

  @Override
  public String toString() {
    return "PathList(" + this.files + ")";
  }


  private ObjectCallResult each(final CallRuntime crOld, final boolean toList) {
    // A block run accepts at most one argument, the loop variable, and a list build accepts none.
    final I_Object[] pars = crOld.argsFlex(this, 0, toList ? 0 : 1);
    // The one argument must be a VarLet, its variable is set to each entry before the block runs.
    final VarLet varlet = pars.length == 1 ? crOld.argType(pars[0], VarLet.class) : null;

    final DirectoryStream<Path> content = this.searchFiles(crOld);

    final ArrayList<I_Object> list = toList ? new ArrayList<>() : null;
    // The handle and the copied runtime give the block its own loop context, and startLap marks
    // each new entry.
    final LoopHandle handle = new LoopHandle(this);
    final CallRuntime crNew = crOld.copyLoop(handle);
    // The stream is closed after the last entry, and also when the block throws.
    try(content) {
      for(final Path d:content) {
        handle.startLap();
        final File file = d.toFile();
        // Directories become JMo_Dir, and every other entry becomes JMo_File.
        final A_FileSys it = file.isDirectory() ? new JMo_Dir(file) : new JMo_File(file);

        if(toList)
          list.add(it);
        else {
          if(varlet != null) varlet.getVar().let(crNew, crNew, it);
          Lib_Exec.execBlockStream(crNew, it);
        }
      }
    }
    catch(final IOException e) {
      throw new ExtError(crOld, "In/Out-Error", e.getMessage());
    }
    return toList ? new ObjectCallResult(new JMo_List(list), false) : new ObjectCallResult(this, true);
  }

  private DirectoryStream<Path> searchFiles(final CallRuntime cr) {
    final String regex = "(.*)" + Pattern.quote(Sys.getSeparatorDir()) + "(.*)";
    String path = this.search.replaceFirst(regex, "$1");
    final String search = this.search.replaceFirst(regex, "$2");
    // Without any separator the regex does not match, so both halves equal the whole string. The
    // path is then emptied, and Paths.get("") names the current working directory.
    if(path.equals(search)) path = "";
    try {
      // The second argument is a glob matched against entry names, and the caller must close the
      // returned stream.
      return Files.newDirectoryStream(Paths.get(path), search);
    }
    catch(final IOException e) {
      throw new ExtError(cr, "In/Out-Error", e.getMessage());
    }
  }

}
