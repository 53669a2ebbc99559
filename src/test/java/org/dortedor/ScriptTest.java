package org.dortedor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Runs each script under src/test/resources/scripts with the command-line program, as a user does, in a new temporary
 * folder, and compares its output (standard output and error together) with the .out file beside it.
 * A first line "# args: …" gives the command-line words before the script path is added at the place of "FILE"
 * (without "FILE" the path comes first). A non-zero exit code is shown as a last line "rc=N". The temporary folder's
 * path is shown as "<dir>".
 */
public class ScriptTest {

	@TestFactory
	Stream<DynamicTest> scripts() throws Exception {
		final Path root = Path.of( "src/test/resources/scripts" );
		final List<Path> scripts = new ArrayList<>();
		try( Stream<Path> s = Files.walk( root ) ) {
			s.filter( p -> p.toString().endsWith( ".jmo" ) ).sorted().forEach( scripts::add );
		}
		return scripts.stream().map( p -> DynamicTest.dynamicTest( root.relativize( p ).toString(), () -> this.run( p ) ) );
	}

	private void run( final Path script ) throws Exception {
		final String text = Files.readString( script );
		final List<String> cmd = new ArrayList<>( List.of( System.getProperty( "java.home" ) + "/bin/java", "-cp", System.getProperty( "java.class.path" ), "org.dortedor.cli.JMo" ) );
		final String path = script.toAbsolutePath().toString();
		if( text.startsWith( "# args:" ) ) {
			final String[] words = text.substring( 7, text.indexOf( '\n' ) ).trim().split( " +" );
			boolean placed = false;
			for( final String w : words )
				if( w.equals( "FILE" ) ) {
					cmd.add( path );
					placed = true;
				}
				else
					cmd.add( w );
			if( !placed ) cmd.add( 4, path );
		}
		else
			cmd.add( path );

		final File dir = Files.createTempDirectory( "jmo-test" ).toFile();
		final Process p = new ProcessBuilder( cmd ).directory( dir ).redirectErrorStream( true ).redirectInput( ProcessBuilder.Redirect.from( new File( "/dev/null" ) ) ).start();
		final byte[] out = p.getInputStream().readAllBytes();
		p.waitFor( 60, TimeUnit.SECONDS );
		String result = new String( out, StandardCharsets.UTF_8 ).replace( dir.getCanonicalPath(), "<dir>" );
		if( p.exitValue() != 0 ) result += "rc=" + p.exitValue() + "\n";

		final Path expected = Path.of( path.replaceAll( "\\.jmo$", ".out" ) );
		assertEquals( Files.exists( expected ) ? Files.readString( expected ) : "", result );
	}
}
