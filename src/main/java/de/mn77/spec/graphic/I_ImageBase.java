/*
 * Common contract for an image that wraps a native image of type TA. It can be copied, saved to a
 * file name or into a directory in a chosen format, or saved as JPEG with an optional quality
 * percent, creating directories when mkdirs is set. It can be disposed, and it reports its height,
 * width and original color bit count.
 */
package de.mn77.spec.graphic;

import de.mn77.base.data.I_Copyable;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.I_File;
import de.mn77.lib.graphic.IMAGE_FORMAT;

public interface I_ImageBase<TA> extends I_Copyable<I_ImageBase<TA>> {

	public void save( final String filename, final IMAGE_FORMAT format, final boolean mkdirs ) throws Err_FileSys;
	public void saveJPEG( final String filename, final boolean mkdirs ) throws Err_FileSys;
	public void saveJPEG( final String filename, int qualityPercent, final boolean mkdirs ) throws Err_FileSys;
	public I_File save( final I_Directory targetDir, final String filename, final IMAGE_FORMAT format, final boolean mkdirs ) throws Err_FileSys;


	public void dispose();


	public TA getImage();
	public int getHeight();
	public int getWidth();
	public int getColorBitsOriginal();

}
