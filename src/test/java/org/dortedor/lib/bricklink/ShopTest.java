package org.dortedor.lib.bricklink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The web-shop client (script type BrickLinkAPI) run by the command-line program against the local stand-in of the
 * shop server (stubs/ShopApiStub.java, started on a free port): one script per job under src/test/resources/shop
 * (output compared with the .out beside it), then the error paths of its rules in small scripts.
 * Image downloads go to a closed local port as proxy, so no test reaches an outside address.
 */
class ShopTest {

	private static final Path	DIR		= Path.of( "src/test/resources/shop" );
	private static final String	HEAD	= "api = BrickLinkAPI()\napi.setAuth(\"ck\", \"cs\", \"tv\", \"ts\")\napi.setProxy(\"http://localhost:\" + _APP.args[1] + \"/\", \"X-Target-URL\")\n";
	private static final String	ITEM	= "n = Map()\nn.add(\"item.no\", \"3001\")\nn.add(\"item.type\", \"part\")\nn.add(\"color_id\", 5)\nn.add(\"quantity\", 7)\nn.add(\"unit_price\", 0.5)\n";

	private static Process		stub	= null;
	private static int			port;
	private static boolean		changed	= true;


	@Test
	void setUpAndLimits() throws Exception {
		ShopTest.job( "setup", false );
	}

	@Test
	void orders() throws Exception {
		ShopTest.job( "orders", true );
	}

	@Test
	void inventories() throws Exception {
		ShopTest.job( "inventories", true );
	}

	@Test
	void catalog() throws Exception {
		ShopTest.job( "catalog", false );
	}

	@Test
	void feedbackCouponsShipping() throws Exception {
		ShopTest.job( "community", true );
	}

	@Test
	void json() throws Exception {
		ShopTest.job( "json", true );
	}

	/** The item data is checked as a whole before anything is sent. */
	@Test
	void itemCreateData() throws Exception {
		final String n = ShopTest.HEAD + ShopTest.ITEM + "n.add(\"new_or_used\", \"N\")\n";
		assertEquals( ShopTest.err( "Missing item data", "Required key is missing: new_or_used", 10 ), ShopTest.code( ShopTest.HEAD + ShopTest.ITEM + "api.createInventory(n)" ) );
		assertEquals( ShopTest.err( "Invalid quantity", "Quantity must be at least 1, got: 0", 12 ), ShopTest.code( n + "n[\"quantity\"] = 0\napi.createInventory(n)" ) );
		assertEquals( ShopTest.err( "Invalid item data", "Completeness is only valid for a SET, got type: PART", 12 ), ShopTest.code( n + "n.add(\"completeness\", \"c\")\napi.createInventory(n)" ) );
		assertEquals( ShopTest.err( "Invalid item data", "stock_room_id needs is_stock_room = true", 13 ), ShopTest.code( n + "n.add(\"stock_room_id\", \"a\")\nn.add(\"is_stock_room\", false)\napi.createInventory(n)" ) );
	}

	/** Each value of an include/exclude filter is checked without its sign. */
	@Test
	void filterValues() throws Exception {
		assertEquals( ShopTest.err( "Invalid order state", "Unknown order state: shipping", 4 ), ShopTest.code( ShopTest.HEAD + "api.getOrdersIn(false, List().add(\"paid\", \"-shipping\"))" ) );
		assertEquals( ShopTest.err( "Invalid integer number", "Got: x", 6 ), ShopTest.code( ShopTest.HEAD + "f = Map()\nf.add(\"category_id\", \"5,-x\")\napi.getInventories(f)" ) );
	}

	/** The limit counts every attempt and stops a retry; a call without all keys is not sent. */
	@Test
	void limitAndAuth() throws Exception {
		assertEquals( "White\n" + ShopTest.err( "Bricklink-Call-Limit reached", "Limit ist set to 2 calls.", 7 ), ShopTest.code( ShopTest.HEAD + "api.setLimit(2)\nPrint(api.getColor(1)[\"color_name\"])\napi.setToken(\"tv\", \"bad\")\napi.getColors" ) );
		assertEquals( ShopTest.err( "Authentification-Error", "No token value set. Use setAuth, or setConsumer and setToken.", 4 ), ShopTest.code( ShopTest.HEAD.replace( "api.setAuth(\"ck\", \"cs\", \"tv\", \"ts\")", "api.setConsumer(\"ck\", \"cs\")" ) + "api.getColors" ) );
	}

	@AfterAll
	static void stop() throws InterruptedException {
		if( ShopTest.stub != null ) {
			ShopTest.stub.destroy();
			ShopTest.stub.waitFor( 10, TimeUnit.SECONDS );
		}
	}


	private static void job( final String name, final boolean changes ) throws Exception {
		final String expected = Files.readString( ShopTest.DIR.resolve( name + ".out" ) );
		assertEquals( expected, ShopTest.run( ShopTest.DIR.resolve( name + ".jmo" ), changes ) );
	}

	private static String code( final String script ) throws Exception {
		final Path file = Files.createTempDirectory( "shop" ).resolve( "case.jmo" );
		Files.writeString( file, script + "\n" );
		return ShopTest.run( file, false );
	}

	private static String err( final String title, final String detail, final int line ) {
		return "Error: Runtime error: " + title + "\n  " + detail + "\n  @ case.jmo, line " + line + "\nrc=1\n";
	}

	/** Runs the script with the port as argument, on a stand-in with its first data when the last script changed it. */
	private static String run( final Path script, final boolean changes ) throws Exception {
		if( ShopTest.changed ) ShopTest.start();
		ShopTest.changed = changes;
		final Process p = new ProcessBuilder( ShopTest.java(), "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=1", "-cp", System.getProperty( "java.class.path" ), "org.dortedor.cli.JMo", script.toString(), "" + ShopTest.port ).redirectErrorStream( true ).start();
		final String out = new String( p.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
		assertTrue( p.waitFor( 60, TimeUnit.SECONDS ) );
		return p.exitValue() == 0 ? out : out + "rc=" + p.exitValue() + "\n";
	}

	private static void start() throws Exception {
		ShopTest.stop();
		try( ServerSocket s = new ServerSocket( 0 ) ) {
			ShopTest.port = s.getLocalPort();
		}
		ShopTest.stub = new ProcessBuilder( ShopTest.java(), "stubs/ShopApiStub.java", "" + ShopTest.port, "ck", "cs", "tv", "ts", "stubs/shop-data.json" ).redirectErrorStream( true ).redirectOutput( ProcessBuilder.Redirect.DISCARD ).start();
		for( int i = 0; ; i++ )
			try( Socket s = new Socket( "127.0.0.1", ShopTest.port ) ) {
				return;
			}
			catch( final IOException e ) {
				assertTrue( ShopTest.stub.isAlive() && i < 600, "stand-in not started" );
				Thread.sleep( 100 );
			}
	}

	private static String java() {
		return System.getProperty( "java.home" ) + "/bin/java";
	}

}
