/*
 * Loads images from the class path, from files and from AWT, then checks sizes, colour depth and
 * pixels after scaling, copying and saving as PNG or JPEG. Saved files go to the @TempDir folder
 * and are loaded again to see what each format kept. The second method saves through an
 * I_Directory whose files record when their output stream is closed, then lists the folder to see
 * which names got a suffix.
 */
package de.mn77.lib.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.error.Err_FileSys;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.MFile;

import java.awt.Toolkit;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MImageTest {

	@Test
	void loadScaleCopySave( @TempDir final Path dir ) throws Exception {
		// class path: /jar/image/test.png, 3x2 RGB, first column red
		final MImage jar = new MImage( Lib_ImageJar.getImageStream( "test.png" ) );
		// Pixel (0, 1) lies in the red first column and reads as opaque ARGB 0xffff0000; the
		// source has 24 colour bits.
		assertEquals( "3x2 24 ffff0000", jar.getWidth() + "x" + jar.getHeight() + " " + jar.getColorBitsOriginal() + " " + Integer.toHexString( jar.getImage().getRGB( 0, 1 ) ) );
		assertEquals( 3, jar.getIcon().getIconWidth() );
		// fitted into 2x2 with the aspect ratio kept
		final MImage small = new MImage( jar, 2, 2 );
		// Fitting 3x2 into 2x2 scales by the smaller factor 2/3, giving 2 by 1.33, kept as 2x1.
		assertEquals( "2x1", small.getWidth() + "x" + small.getHeight() );

		final I_Image copy = jar.copy();
		copy.getImage().setRGB( 0, 1, 0xff000000 );
		// Changing the copy leaves the source pixel red, so the copy has its own pixel data.
		assertEquals( 0xffff0000, jar.getImage().getRGB( 0, 1 ) );

		// PNG keeps the alpha channel, JPEG drops it
		final MImage blue = new MImage( 4, 4, 0, 0, 255, 128 );
		// With true the suffix is appended, so the file becomes a.png.
		blue.save( dir.resolve( "a" ).toString(), IMAGE_FORMAT.PNG, true );
		final MImage png = new MImage( dir.resolve( "a.png" ).toFile() );
		assertEquals( "32 800000ff", png.getColorBitsOriginal() + " " + Integer.toHexString( png.getImage().getRGB( 1, 1 ) ) );

		// Quality 90 and an added suffix give b.jpg; the next call keeps the name c.jpg as given.
		blue.saveJPEG( dir.resolve( "b" ).toString(), 90, true );
		blue.saveJPEG( dir.resolve( "c.jpg" ).toString(), false );
		// The 4x4 source fitted into 2x3 keeps its square shape as 2x2.
		final MImage jpg = new MImage( dir.resolve( "b.jpg" ).toString(), 2, 3 );
		final int rgb = jpg.getImage().getRGB( 1, 1 );
		assertEquals( "2x2 24 ff", jpg.getWidth() + "x" + jpg.getHeight() + " " + jpg.getColorBitsOriginal() + " " + Integer.toHexString( rgb >>> 24 ) );
		// JPEG is lossy, so only ranges are checked: mostly blue, little red.
		assertTrue( ( rgb & 0xff ) > 100 && ( rgb >> 16 & 0xff ) < 40, Integer.toHexString( rgb ) );
		assertEquals( 4, new MImage( new File( dir.toFile(), "c.jpg" ) ).getWidth() );

		// errors
		assertThrows( Err_FileSys.class, () -> blue.saveJPEG( dir.resolve( "no/a" ).toString(), true ) );
		Files.writeString( dir.resolve( "t.png" ), "text" );
		// Bytes that are not an image, though named .png, give Err_Runtime.
		assertThrows( Err_Runtime.class, () -> new MImage( dir.resolve( "t.png" ).toFile() ) );
		assertEquals( "/jar/icon/actions/_16x16/save.png", Lib_ImageJar.getIconPath( 16, "actions", "save.png" ) );
		// Size 20 is rejected, while 16 maps to the _16x16 folder.
		assertThrows( Err_Runtime.class, () -> Lib_ImageJar.getIconPath( 20, "actions", "save.png" ) );
	}

	@Test
	void awtImageAndDirectory( @TempDir final Path dir ) throws Exception {
		// a plain AWT image, neither BufferedImage nor ImageIcon, is loaded before it is copied
		final MImage awt = new MImage( Toolkit.getDefaultToolkit().createImage( Files.readAllBytes( Path.of( "src/test/resources/jar/image/test.png" ) ) ) );
		assertEquals( "3x2 ffff0000", awt.getWidth() + "x" + awt.getHeight() + " " + Integer.toHexString( awt.getImage().getRGB( 0, 1 ) ) );

		// saved into a directory: the file's stream is closed, the suffix added only when asked for
		final boolean[] closed = { false };
		// The lambda adds "." and the suffix only when one is given; the anonymous MFile wraps its
		// output stream to record the close.
		final I_Directory d = ( name, suffix ) -> new MFile( new File( dir.toFile(), suffix == null ? name : name + "." + suffix ) ) {

			@Override
			public OutputStream write() throws Err_FileSys {
				return new FilterOutputStream( super.write() ) {

					@Override
					public void close() throws IOException {
						closed[0] = true;
						super.close();
					}
				};
			}
		};
		awt.save( d, "a", IMAGE_FORMAT.PNG, true );
		awt.save( d, "b", IMAGE_FORMAT.PNG, false );
		// The flag shows that save closes the stream it writes to.
		assertTrue( closed[0] );
		// Sorting makes the check independent of listing order; b has no suffix because false was
		// passed.
		assertEquals( "[a.png, b]", Files.list( dir ).map( p -> p.getFileName().toString() ).sorted().toList().toString() );
	}

}
