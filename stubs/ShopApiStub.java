/*
 * STAND-IN (not part of the interpreter): a small local server for the web-shop API that the script
 * type BrickLinkAPI (org.dortedor.lib.bricklink.JMo_BrickLinkAPI) talks to. The real store API cannot
 * be reached from tests, so this program answers the same requests on localhost.
 *
 * Start:  java stubs/ShopApiStub.java <port> <consumerKey> <consumerSecret> <tokenValue> <tokenSecret> <datafile> [header]
 *         e.g. java stubs/ShopApiStub.java 8765 ck cs tv ts stubs/shop-data.json
 * Script: api.setAuth("ck", "cs", "tv", "ts"); api.setProxy("http://localhost:8765/", "X-Target-URL")
 *
 * The client sends each request to the proxy URL and puts the real request URL into the header named
 * in setProxy (default name here: X-Target-URL). The server checks the OAuth 1.0 signature (HMAC-SHA1
 * over method, URL and parameters) with the keys it was started with, keeps orders, inventories,
 * catalog, colours, categories, feedback, coupons and shipping methods in memory (loaded from the data
 * file, changed by POST, PUT and DELETE; never written back) and answers in the shop's JSON form:
 * {"meta":{"description":…,"message":…,"code":…},"data":…}. Errors use the meta code with HTTP 200.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ShopApiStub {

	private static final String PREFIX = "/api/store/v1";

	private static final Set<String> ORDER_STATES = Set.of( "PENDING", "UPDATED", "PROCESSING", "READY", "PAID", "PACKED", "SHIPPED", "RECEIVED", "COMPLETED", "OCR", "NPB", "NPX", "NRS", "NSS", "CANCELLED", "PURGED" );
	private static final Set<String> PAYMENT_STATES = Set.of( "None", "Sent", "Received", "Clearing", "Bounced", "Returned", "Completed" );
	private static final Set<String> INT_FIELDS = Set.of( "color_id", "quantity", "bulk", "sale_rate", "tier_quantity1", "tier_quantity2", "tier_quantity3", "method_id", "order_id", "rating" );
	private static final Set<String> BOOL_FIELDS = Set.of( "is_retain", "is_stock_room", "is_filed", "except_on_sale" );
	private static final Set<String> PRICE_FIELDS = Set.of( "unit_price", "my_cost", "tier_price1", "tier_price2", "tier_price3", "etc1", "etc2", "insurance", "shipping", "credit", "discount_amount", "max_discount_amount" );
	private static final Set<String> INVENTORY_UPDATE = Set.of( "quantity", "unit_price", "new_or_used", "completeness", "description", "remarks", "bulk", "is_retain", "is_stock_room", "stock_room_id", "my_cost", "sale_rate", "tier_quantity1", "tier_quantity2", "tier_quantity3", "tier_price1", "tier_price2", "tier_price3" );

	private final String consumerKey, consumerSecret, tokenValue, tokenSecret, header;
	private final Map<String, Object> db;
	/**
	 * Every accepted nonce and timestamp pair stays here for the life of the process, so only an
	 * exact repeat is refused. OAuth 1.0 lets a server also reject stale timestamps, which this
	 * stub never does.
	 */
	private final Set<String> nonces = new HashSet<>();
	private final String store;


	public static void main( final String[] args ) throws Exception {
		if( args.length < 6 ) {
			System.err.println( "Usage: java ShopApiStub.java <port> <consumerKey> <consumerSecret> <tokenValue> <tokenSecret> <datafile> [header]" );
			System.exit( 1 );
		}
		final int port = Integer.parseInt( args[0] );
		final Object data = Json.parse( Files.readString( Path.of( args[5] ), StandardCharsets.UTF_8 ) );
		final ShopApiStub stub = new ShopApiStub( args[1], args[2], args[3], args[4], args.length > 6 ? args[6] : "X-Target-URL", ShopApiStub.map( data ) );
		final HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
		server.createContext( "/", stub::handle );
		server.start();
		System.out.println( "Shop API stand-in listening on http://localhost:" + port + "/ (URL header: " + stub.header + ")" );
	}

	private ShopApiStub( final String ck, final String cs, final String tv, final String ts, final String header, final Map<String, Object> db ) {
		this.consumerKey = ck;
		this.consumerSecret = cs;
		this.tokenValue = tv;
		this.tokenSecret = ts;
		this.header = header;
		this.db = db;
		this.store = (String)db.get( "store" );
	}


	// --- HTTP --------------------------------------------------------------------------------

	private synchronized void handle( final HttpExchange ex ) throws IOException {
		final Map<String, Object> answer = new LinkedHashMap<>();
		try {
			String target = ex.getRequestHeaders().getFirst( this.header );
			if( target == null ) target = "http://" + ex.getRequestHeaders().getFirst( "Host" ) + ex.getRequestURI().toString();
			final String body = new String( ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
			final Request req = new Request( ex.getRequestMethod().toUpperCase( Locale.ROOT ), target, body );
			this.checkAuth( req );
			final Object data = this.route( req );
			answer.put( "meta", ShopApiStub.meta( 200, "OK", "OK" ) );
			answer.put( "data", data );
		}
		catch( final ApiError e ) {
			answer.put( "meta", ShopApiStub.meta( e.code, e.getMessage(), e.description ) );
		}
		catch( final RuntimeException e ) {
			answer.put( "meta", ShopApiStub.meta( 400, "PARAMETER_MISSING_OR_INVALID", String.valueOf( e.getMessage() ) ) );
		}
		final byte[] out = Json.write( answer ).getBytes( StandardCharsets.UTF_8 );
		ex.getResponseHeaders().set( "Content-Type", "application/json; charset=utf-8" );
		ex.sendResponseHeaders( 200, out.length );
		try( OutputStream os = ex.getResponseBody() ) {
			os.write( out );
		}
	}

	private static Map<String, Object> meta( final long code, final String message, final String description ) {
		final Map<String, Object> m = new LinkedHashMap<>();
		m.put( "description", description );
		m.put( "message", message );
		m.put( "code", code );
		return m;
	}

	private static final class ApiError extends RuntimeException {

		final int code;
		final String description;

		ApiError( final int code, final String message, final String description ) {
			super( message );
			this.code = code;
			this.description = description;
		}
	}

	private static ApiError notFound( final String what ) {
		return new ApiError( 404, "RESOURCE_NOT_FOUND", what + " not found" );
	}

	private static ApiError invalid( final String description ) {
		return new ApiError( 400, "PARAMETER_MISSING_OR_INVALID", description );
	}

	/**
	 * One request: method, URL without query, path below the API prefix, query parameters (decoded, in order) and body.
	 */
	private static final class Request {

		final String method, baseURL, body;
		final String[] path;
		final List<String[]> params = new ArrayList<>();
		String authorization = null;

		Request( final String method, final String url, final String body ) {
			this.method = method;
			this.body = body;
			final int q = url.indexOf( '?' );
			final String base = q < 0 ? url : url.substring( 0, q );
			final int hostStart = base.indexOf( "://" ) + 3;
			final int pathStart = base.indexOf( '/', hostStart );
			final String scheme = base.substring( 0, hostStart - 3 ).toLowerCase( Locale.ROOT );
			String host = (pathStart < 0 ? base.substring( hostStart ) : base.substring( hostStart, pathStart )).toLowerCase( Locale.ROOT );
			if( scheme.equals( "https" ) && host.endsWith( ":443" ) || scheme.equals( "http" ) && host.endsWith( ":80" ) ) host = host.substring( 0, host.lastIndexOf( ':' ) );
			final String rawPath = pathStart < 0 ? "/" : base.substring( pathStart );
			this.baseURL = scheme + "://" + host + rawPath;

			if( q >= 0 ) for( final String pair : url.substring( q + 1 ).split( "&" ) ) {
				if( pair.isEmpty() ) continue;
				final int eq = pair.indexOf( '=' );
				final String name = ShopApiStub.decode( eq < 0 ? pair : pair.substring( 0, eq ) );
				final String value = eq < 0 ? "" : ShopApiStub.decode( pair.substring( eq + 1 ) );
				if( name.equals( "Authorization" ) ) this.authorization = value;
				else this.params.add( new String[]{ name, value } );
			}

			final String path = ShopApiStub.decode( rawPath );
			if( !path.startsWith( ShopApiStub.PREFIX + "/" ) ) throw ShopApiStub.notFound( "Path " + path );
			this.path = path.substring( ShopApiStub.PREFIX.length() + 1 ).split( "/" );
		}

		String param( final String name ) {
			for( final String[] p : this.params )
				if( p[0].equals( name ) ) return p[1];
			return null;
		}

		Map<String, Object> bodyMap() {
			if( this.body.isBlank() ) throw ShopApiStub.invalid( "Request body missing" );
			final Object o = Json.parse( this.body );
			if( !(o instanceof Map) ) throw ShopApiStub.invalid( "Request body must be a JSON object" );
			return ShopApiStub.map( o );
		}
	}


	// --- OAuth 1.0 ---------------------------------------------------------------------------

	private void checkAuth( final Request req ) {
		if( req.authorization == null ) throw new ApiError( 401, "BAD_OAUTH_REQUEST", "AUTHORIZATION_MISSING" );
		final Map<String, Object> oauth;
		try {
			oauth = ShopApiStub.map( Json.parse( req.authorization ) );
		}
		catch( final RuntimeException e ) {
			throw new ApiError( 401, "BAD_OAUTH_REQUEST", "AUTHORIZATION_INVALID" );
		}
		if( !this.consumerKey.equals( oauth.get( "oauth_consumer_key" ) ) ) throw new ApiError( 401, "BAD_OAUTH_REQUEST", "CONSUMER_KEY_UNKNOWN" );
		if( !this.tokenValue.equals( oauth.get( "oauth_token" ) ) ) throw new ApiError( 401, "BAD_OAUTH_REQUEST", "TOKEN_VALUE_UNKNOWN" );
		if( !"HMAC-SHA1".equals( oauth.get( "oauth_signature_method" ) ) ) throw new ApiError( 401, "BAD_OAUTH_REQUEST", "SIGNATURE_METHOD_UNSUPPORTED" );
		final String signature = (String)oauth.get( "oauth_signature" );

		final List<String[]> all = new ArrayList<>( req.params );
		for( final Map.Entry<String, Object> e : oauth.entrySet() )
			if( !e.getKey().equals( "oauth_signature" ) ) all.add( new String[]{ e.getKey(), String.valueOf( e.getValue() ) } );
		final List<String> pairs = new ArrayList<>();
		for( final String[] p : all )
			pairs.add( ShopApiStub.encode( p[0] ) + "=" + ShopApiStub.encode( p[1] ) );
		pairs.sort( null );
		final String base = req.method + "&" + ShopApiStub.encode( req.baseURL ) + "&" + ShopApiStub.encode( String.join( "&", pairs ) );
		final String key = ShopApiStub.encode( this.consumerSecret ) + "&" + ShopApiStub.encode( this.tokenSecret );
		final String expected;
		try {
			final Mac mac = Mac.getInstance( "HmacSHA1" );
			mac.init( new SecretKeySpec( key.getBytes( StandardCharsets.UTF_8 ), "HmacSHA1" ) );
			expected = Base64.getEncoder().encodeToString( mac.doFinal( base.getBytes( StandardCharsets.UTF_8 ) ) );
		}
		catch( final Exception e ) {
			throw new IllegalStateException( e );
		}
		if( !expected.equals( signature ) ) throw new ApiError( 401, "BAD_OAUTH_REQUEST", "SIGNATURE_INVALID" );
		// A signed request may be sent only once.
		if( !this.nonces.add( oauth.get( "oauth_nonce" ) + "/" + oauth.get( "oauth_timestamp" ) ) ) throw new ApiError( 401, "BAD_OAUTH_REQUEST", "NONCE_USED" );
	}

	/** RFC 3986 percent encoding of the UTF-8 bytes. */
	private static String encode( final String s ) {
		final StringBuilder sb = new StringBuilder();
		for( final byte b : s.getBytes( StandardCharsets.UTF_8 ) ) {
			final int c = b & 0xFF;
			if( c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '-' || c == '.' || c == '_' || c == '~' ) sb.append( (char)c );
			else sb.append( String.format( "%%%02X", c ) );
		}
		return sb.toString();
	}

	/** Percent decoding; "+" stays "+". */
	private static String decode( final String s ) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			if( c == '%' && i + 2 < s.length() ) {
				bytes.write( Integer.parseInt( s.substring( i + 1, i + 3 ), 16 ) );
				i += 2;
			}
			else bytes.writeBytes( String.valueOf( c ).getBytes( StandardCharsets.UTF_8 ) );
		}
		return bytes.toString( StandardCharsets.UTF_8 );
	}


	// --- Routing -----------------------------------------------------------------------------

	private Object route( final Request r ) {
		final String[] p = r.path;
		final String m = r.method;
		final int n = p.length;
		switch( p[0] ) {
			case "orders":
				if( n == 1 && m.equals( "GET" ) ) return this.orders( r );
				if( n == 2 && m.equals( "GET" ) ) return this.orderOut( this.order( p[1] ) );
				if( n == 2 && m.equals( "PUT" ) ) return this.updateOrder( this.order( p[1] ), r.bodyMap() );
				if( n == 3 && m.equals( "GET" ) && p[2].equals( "items" ) ) return this.order( p[1] ).get( "items" );
				if( n == 3 && m.equals( "GET" ) && p[2].equals( "messages" ) ) return this.order( p[1] ).get( "messages" );
				if( n == 3 && m.equals( "GET" ) && p[2].equals( "feedback" ) ) {
					final Object orderId = this.order( p[1] ).get( "order_id" );
					return this.filter( "feedback", f -> orderId.equals( f.get( "order_id" ) ) );
				}
				if( n == 3 && m.equals( "PUT" ) && p[2].equals( "status" ) ) return this.updateOrderStatus( this.order( p[1] ), r.bodyMap() );
				if( n == 3 && m.equals( "POST" ) && p[2].equals( "drive_thru" ) ) return this.driveThru( this.order( p[1] ), r );
				break;
			case "inventories":
				if( n == 1 && m.equals( "GET" ) ) return this.inventories( r );
				if( n == 1 && m.equals( "POST" ) ) return this.createInventory( r.bodyMap() );
				if( n == 2 && m.equals( "GET" ) ) return this.find( "inventories", "inventory_id", p[1] );
				if( n == 2 && m.equals( "PUT" ) ) return this.updateInventory( this.find( "inventories", "inventory_id", p[1] ), r.bodyMap() );
				if( n == 2 && m.equals( "DELETE" ) ) return this.delete( "inventories", "inventory_id", p[1] );
				break;
			case "items":
				if( n >= 3 && m.equals( "GET" ) ) {
					final Map<String, Object> item = this.catalogItem( p[1], p[2] );
					if( n == 3 ) return ShopApiStub.without( item, "parts", "known_colors", "prices" );
					if( n == 4 && p[3].equals( "supersets" ) ) return this.supersets( item, r.param( "color_id" ) );
					if( n == 4 && p[3].equals( "subsets" ) ) return this.subsets( item, r );
					if( n == 4 && p[3].equals( "price" ) ) return this.priceGuide( item, r );
					if( n == 4 && p[3].equals( "colors" ) ) return item.getOrDefault( "known_colors", new ArrayList<>() );
					if( n == 5 && p[3].equals( "images" ) ) return this.image( item, p[4] );
				}
				break;
			case "feedback":
				if( n == 1 && m.equals( "GET" ) ) return this.filter( "feedback", this.direction( r, "from", "to" ) );
				if( n == 1 && m.equals( "POST" ) ) return this.postFeedback( r.bodyMap() );
				if( n == 2 && m.equals( "GET" ) ) return this.find( "feedback", "feedback_id", p[1] );
				if( n == 3 && m.equals( "POST" ) && p[2].equals( "reply" ) ) return this.replyFeedback( this.find( "feedback", "feedback_id", p[1] ), r.bodyMap() );
				break;
			case "colors":
				if( n == 1 && m.equals( "GET" ) ) return this.list( "colors" );
				if( n == 2 && m.equals( "GET" ) ) return this.find( "colors", "color_id", p[1] );
				break;
			case "categories":
				if( n == 1 && m.equals( "GET" ) ) return this.list( "categories" );
				if( n == 2 && m.equals( "GET" ) ) return this.find( "categories", "category_id", p[1] );
				break;
			case "coupons":
				if( n == 1 && m.equals( "GET" ) ) return this.coupons( r );
				if( n == 1 && m.equals( "POST" ) ) return this.createCoupon( r.bodyMap() );
				if( n == 2 && m.equals( "GET" ) ) return this.find( "coupons", "coupon_id", p[1] );
				if( n == 2 && m.equals( "DELETE" ) ) return this.delete( "coupons", "coupon_id", p[1] );
				break;
			case "settings":
				if( n >= 2 && p[1].equals( "shipping_methods" ) && m.equals( "GET" ) ) {
					if( n == 2 ) return this.list( "shipping_methods" );
					if( n == 3 ) return this.find( "shipping_methods", "method_id", p[2] );
				}
				break;
			case "members":
				if( n == 3 && p[2].equals( "ratings" ) && m.equals( "GET" ) ) return this.memberRating( p[1] );
				break;
		}
		throw ShopApiStub.notFound( "Resource " + m + " /" + String.join( "/", p ) );
	}


	// --- Orders ------------------------------------------------------------------------------

	private Object orders( final Request r ) {
		final String dir = r.param( "direction" ) == null ? "in" : r.param( "direction" );
		final boolean filed = "true".equals( r.param( "filed" ) );
		final Predicate<String> status = ShopApiStub.incExc( r.param( "status" ) );
		final List<Object> result = new ArrayList<>();
		for( final Map<String, Object> o : this.maps( "orders" ) ) {
			final boolean mine = dir.equals( "in" ) ? this.store.equals( o.get( "seller_name" ) ) : this.store.equals( o.get( "buyer_name" ) );
			if( mine && filed == Boolean.TRUE.equals( o.get( "is_filed" ) ) && status.test( (String)o.get( "status" ) ) ) result.add( this.orderOut( o ) );
		}
		return result;
	}

	private Map<String, Object> order( final String id ) {
		return this.find( "orders", "order_id", id );
	}

	private Map<String, Object> orderOut( final Map<String, Object> order ) {
		return ShopApiStub.without( order, "items", "messages" );
	}

	private Object updateOrder( final Map<String, Object> order, final Map<String, Object> body ) {
		for( final Map.Entry<String, Object> e : body.entrySet() ) {
			final String k = e.getKey();
			if( k.equals( "is_filed" ) || k.equals( "remarks" ) ) order.put( k, ShopApiStub.field( k, e.getValue() ) );
			else if( k.equals( "cost" ) || k.equals( "shipping" ) ) {
				final Map<String, Object> target = ShopApiStub.map( order.get( k ) );
				for( final Map.Entry<String, Object> s : ShopApiStub.map( e.getValue() ).entrySet() ) {
					final String sk = s.getKey();
					if( k.equals( "cost" ) && !Set.of( "etc1", "etc2", "insurance", "shipping", "credit" ).contains( sk ) || k.equals( "shipping" ) && !Set.of( "tracking_link", "tracking_no", "date_shipped", "method_id" ).contains( sk ) ) throw ShopApiStub.invalid( "Field can not be updated: " + k + "." + sk );
					final Object v = ShopApiStub.field( sk, s.getValue() );
					if( sk.equals( "method_id" ) ) target.put( "method", this.find( "shipping_methods", "method_id", "" + v ).get( "name" ) );
					target.put( sk, v );
				}
			}
			else throw ShopApiStub.invalid( "Field can not be updated: " + k );
		}
		// Grand total = subtotal + shipping + insurance + etc1 + etc2 - credit - coupon
		final Map<String, Object> cost = ShopApiStub.map( order.get( "cost" ) );
		final double total = ShopApiStub.num( cost.get( "subtotal" ) ) + ShopApiStub.num( cost.get( "shipping" ) ) + ShopApiStub.num( cost.get( "insurance" ) ) + ShopApiStub.num( cost.get( "etc1" ) ) + ShopApiStub.num( cost.get( "etc2" ) ) - ShopApiStub.num( cost.get( "credit" ) ) - ShopApiStub.num( cost.get( "coupon" ) );
		cost.put( "grand_total", ShopApiStub.price( total ) );
		return this.orderOut( order );
	}

	private Object updateOrderStatus( final Map<String, Object> order, final Map<String, Object> body ) {
		final String field = String.valueOf( body.get( "field" ) );
		final String value = String.valueOf( body.get( "value" ) );
		if( !this.store.equals( order.get( "seller_name" ) ) ) throw new ApiError( 403, "PERMISSION_DENIED", "Only the seller may change the status of order " + order.get( "order_id" ) );
		if( field.equals( "status" ) ) {
			final String status = value.toUpperCase( Locale.ROOT );
			if( !ShopApiStub.ORDER_STATES.contains( status ) ) throw ShopApiStub.invalid( "Unknown order status: " + value );
			order.put( "status", status );
			order.put( "date_status_changed", ShopApiStub.now() );
		}
		else if( field.equals( "payment_status" ) ) {
			if( !ShopApiStub.PAYMENT_STATES.contains( value ) ) throw ShopApiStub.invalid( "Unknown payment status: " + value );
			final Map<String, Object> payment = ShopApiStub.map( order.get( "payment" ) );
			payment.put( "status", value );
			payment.put( "date_paid", value.equals( "Received" ) || value.equals( "Completed" ) ? ShopApiStub.now() : payment.get( "date_paid" ) );
		}
		else throw ShopApiStub.invalid( "Unknown field: " + field );
		return new LinkedHashMap<>();
	}

	private Object driveThru( final Map<String, Object> order, final Request r ) {
		final String mailMe = r.param( "mail_me" );
		if( mailMe != null && !mailMe.equals( "true" ) && !mailMe.equals( "false" ) ) throw ShopApiStub.invalid( "mail_me must be true or false" );
		final boolean seller = this.store.equals( order.get( "seller_name" ) );
		final Map<String, Object> msg = new LinkedHashMap<>();
		msg.put( "subject", "Thank you for your order #" + order.get( "order_id" ) );
		msg.put( "body", "Drive Thru" + ("true".equals( mailMe ) ? " (copy sent to " + this.store + ")" : "") );
		msg.put( "from", this.store );
		msg.put( "to", seller ? order.get( "buyer_name" ) : order.get( "seller_name" ) );
		msg.put( "dateSent", ShopApiStub.now() );
		ShopApiStub.list( order.get( "messages" ) ).add( msg );
		order.put( "drive_thru_sent", true );
		return new LinkedHashMap<>();
	}


	// --- Inventories -------------------------------------------------------------------------

	private Object inventories( final Request r ) {
		final Predicate<String> type = ShopApiStub.incExc( r.param( "item_type" ) );
		final Predicate<String> status = ShopApiStub.incExc( r.param( "status" ) );
		final Predicate<String> category = ShopApiStub.incExc( r.param( "category_id" ) );
		final Predicate<String> color = ShopApiStub.incExc( r.param( "color_id" ) );
		final List<Object> result = new ArrayList<>();
		for( final Map<String, Object> inv : this.maps( "inventories" ) ) {
			final Map<String, Object> item = ShopApiStub.map( inv.get( "item" ) );
			if( type.test( (String)item.get( "type" ) ) && status.test( ShopApiStub.inventoryStatus( inv ) ) && category.test( "" + item.get( "category_id" ) ) && color.test( "" + inv.get( "color_id" ) ) ) result.add( inv );
		}
		return result;
	}

	/** Y = available, S/B/C = in stockroom A/B/C */
	private static String inventoryStatus( final Map<String, Object> inv ) {
		if( !Boolean.TRUE.equals( inv.get( "is_stock_room" ) ) ) return "Y";
		final String room = String.valueOf( inv.get( "stock_room_id" ) );
		return room.equals( "A" ) ? "S" : room;
	}

	private Object createInventory( final Map<String, Object> body ) {
		final Map<String, Object> itemIn = ShopApiStub.map( body.get( "item" ) == null ? new LinkedHashMap<>() : body.get( "item" ) );
		for( final String k : new String[]{ "color_id", "quantity", "unit_price", "new_or_used" } )
			if( body.get( k ) == null ) throw ShopApiStub.invalid( "Missing field: " + k );
		if( itemIn.get( "no" ) == null || itemIn.get( "type" ) == null ) throw ShopApiStub.invalid( "Missing field: item.no / item.type" );
		final Map<String, Object> catalog = this.catalogItem( (String)itemIn.get( "type" ), "" + itemIn.get( "no" ) );
		final Map<String, Object> inv = new LinkedHashMap<>();
		inv.put( "inventory_id", this.nextId( "inventories", "inventory_id" ) );
		final Map<String, Object> item = new LinkedHashMap<>();
		for( final String k : new String[]{ "no", "name", "type", "category_id" } )
			item.put( k, catalog.get( k ) );
		inv.put( "item", item );
		final long colorId = (Long)ShopApiStub.field( "color_id", body.get( "color_id" ) );
		inv.put( "color_id", colorId );
		inv.put( "color_name", this.find( "colors", "color_id", "" + colorId ).get( "color_name" ) );
		inv.put( "quantity", 0L );
		inv.put( "new_or_used", "N" );
		inv.put( "completeness", item.get( "type" ).equals( "SET" ) ? "C" : null );
		inv.put( "unit_price", "0.0000" );
		inv.put( "bind_id", 0L );
		inv.put( "description", "" );
		inv.put( "remarks", "" );
		inv.put( "bulk", 1L );
		inv.put( "is_retain", false );
		inv.put( "is_stock_room", false );
		inv.put( "stock_room_id", null );
		inv.put( "date_created", ShopApiStub.now() );
		inv.put( "my_cost", "0.0000" );
		inv.put( "sale_rate", 0L );
		for( int i = 1; i <= 3; i++ ) {
			inv.put( "tier_quantity" + i, 0L );
			inv.put( "tier_price" + i, "0.0000" );
		}
		for( final Map.Entry<String, Object> e : body.entrySet() )
			if( !e.getKey().equals( "item" ) && !e.getKey().equals( "color_id" ) ) {
				if( !ShopApiStub.INVENTORY_UPDATE.contains( e.getKey() ) ) throw ShopApiStub.invalid( "Unknown field: " + e.getKey() );
				inv.put( e.getKey(), ShopApiStub.field( e.getKey(), e.getValue() ) );
			}
		this.checkInventory( inv );
		this.list( "inventories" ).add( inv );
		return inv;
	}

	private Object updateInventory( final Map<String, Object> inv, final Map<String, Object> body ) {
		final Map<String, Object> changed = new LinkedHashMap<>( inv );
		for( final Map.Entry<String, Object> e : body.entrySet() ) {
			final String k = e.getKey();
			if( !ShopApiStub.INVENTORY_UPDATE.contains( k ) ) throw ShopApiStub.invalid( "Field can not be updated: " + k );
			final String text = String.valueOf( e.getValue() ).trim();
			// The quantity may be changed by "+n" or "-n"
			if( k.equals( "quantity" ) && (text.startsWith( "+" ) || text.startsWith( "-" )) ) changed.put( k, (Long)inv.get( k ) + ShopApiStub.parseLong( k, text.startsWith( "+" ) ? text.substring( 1 ) : text ) );
			else changed.put( k, ShopApiStub.field( k, e.getValue() ) );
		}
		this.checkInventory( changed );
		inv.putAll( changed );
		return inv;
	}

	private void checkInventory( final Map<String, Object> inv ) {
		if( (Long)inv.get( "quantity" ) < 0 ) throw ShopApiStub.invalid( "Quantity can not be below 0" );
		if( !Set.of( "N", "U" ).contains( inv.get( "new_or_used" ) ) ) throw ShopApiStub.invalid( "new_or_used must be N or U" );
		if( ShopApiStub.num( inv.get( "unit_price" ) ) < 0 ) throw ShopApiStub.invalid( "unit_price can not be below 0" );
		final Object room = inv.get( "stock_room_id" );
		if( room != null && !Set.of( "A", "B", "C" ).contains( room ) ) throw ShopApiStub.invalid( "stock_room_id must be A, B or C" );
		if( Boolean.TRUE.equals( inv.get( "is_stock_room" ) ) && room == null ) inv.put( "stock_room_id", "A" );
	}


	// --- Catalog -----------------------------------------------------------------------------

	private Map<String, Object> catalogItem( final String type, final String no ) {
		for( final Map<String, Object> item : this.maps( "items" ) )
			if( ((String)item.get( "type" )).equalsIgnoreCase( type ) && item.get( "no" ).equals( no ) ) return item;
		throw ShopApiStub.notFound( "Item " + type + " " + no );
	}

	private static Map<String, Object> itemRef( final Map<String, Object> item ) {
		final Map<String, Object> ref = new LinkedHashMap<>();
		for( final String k : new String[]{ "no", "name", "type", "category_id" } )
			ref.put( k, item.get( k ) );
		return ref;
	}

	/** Sets and minifigs holding the item, grouped by the item's colour. */
	private Object supersets( final Map<String, Object> item, final String colorId ) {
		final Map<Object, List<Object>> byColor = new LinkedHashMap<>();
		for( final Map<String, Object> set : this.maps( "items" ) )
			for( final Object po : ShopApiStub.list( set.getOrDefault( "parts", new ArrayList<>() ) ) ) {
				final Map<String, Object> part = ShopApiStub.map( po );
				if( !((String)part.get( "type" )).equalsIgnoreCase( (String)item.get( "type" ) ) || !part.get( "no" ).equals( item.get( "no" ) ) ) continue;
				if( colorId != null && !colorId.equals( "" + part.get( "color_id" ) ) ) continue;
				final Map<String, Object> entry = new LinkedHashMap<>();
				entry.put( "quantity", part.get( "quantity" ) );
				entry.put( "appears_as", "A" );
				entry.put( "item", ShopApiStub.itemRef( set ) );
				byColor.computeIfAbsent( part.get( "color_id" ), c -> new ArrayList<>() ).add( entry );
			}
		final List<Object> result = new ArrayList<>();
		for( final Map.Entry<Object, List<Object>> e : byColor.entrySet() ) {
			final Map<String, Object> group = new LinkedHashMap<>();
			group.put( "color_id", e.getKey() );
			group.put( "entries", e.getValue() );
			result.add( group );
		}
		return result;
	}

	/** Parts of a set or minifig; break_minifigs / break_subsets resolve minifigs and sets into their parts. */
	private Object subsets( final Map<String, Object> item, final Request r ) {
		final boolean box = "true".equals( r.param( "box" ) ), instruction = "true".equals( r.param( "instruction" ) );
		final boolean breakMinifigs = "true".equals( r.param( "break_minifigs" ) ), breakSets = "true".equals( r.param( "break_subsets" ) );
		final Map<String, Map<String, Object>> entries = new LinkedHashMap<>();
		this.addParts( entries, item, 1, box, instruction, breakMinifigs, breakSets, 0 );
		final List<Object> result = new ArrayList<>();
		long match = 0;
		for( final Map<String, Object> e : entries.values() ) {
			final Map<String, Object> group = new LinkedHashMap<>();
			group.put( "match_no", match++ );
			group.put( "entries", List.of( e ) );
			result.add( group );
		}
		return result;
	}

	private void addParts( final Map<String, Map<String, Object>> entries, final Map<String, Object> item, final long times, final boolean box, final boolean instruction, final boolean breakMinifigs, final boolean breakSets, final int depth ) {
		if( depth > 10 ) throw ShopApiStub.invalid( "Parts nested too deep: " + item.get( "no" ) );
		for( final Object po : ShopApiStub.list( item.getOrDefault( "parts", new ArrayList<>() ) ) ) {
			final Map<String, Object> part = ShopApiStub.map( po );
			final String type = ((String)part.get( "type" )).toUpperCase( Locale.ROOT );
			if( type.equals( "ORIGINAL_BOX" ) && !box || type.equals( "INSTRUCTION" ) && !instruction ) continue;
			final Map<String, Object> sub = this.catalogItem( type, (String)part.get( "no" ) );
			final long qty = ShopApiStub.num( part.get( "quantity" ) ) > 0 ? (long)ShopApiStub.num( part.get( "quantity" ) ) * times : times;
			if( type.equals( "MINIFIG" ) && breakMinifigs || type.equals( "SET" ) && breakSets ) {
				this.addParts( entries, sub, qty, box, instruction, breakMinifigs, breakSets, depth + 1 );
				continue;
			}
			final String key = type + "/" + part.get( "no" ) + "/" + part.get( "color_id" );
			final Map<String, Object> entry = entries.computeIfAbsent( key, k -> {
				final Map<String, Object> e = new LinkedHashMap<>();
				e.put( "item", ShopApiStub.itemRef( sub ) );
				e.put( "color_id", part.getOrDefault( "color_id", 0L ) );
				e.put( "quantity", 0L );
				e.put( "extra_quantity", 0L );
				e.put( "is_alternate", false );
				e.put( "is_counterpart", false );
				return e;
			} );
			entry.put( "quantity", (Long)entry.get( "quantity" ) + qty );
		}
	}

	/** Min, max, average and quantity-weighted average of the matching lots of the item's price data. */
	private Object priceGuide( final Map<String, Object> item, final Request r ) {
		final String newUsed = r.param( "new_or_used" ) == null ? "N" : r.param( "new_or_used" );
		final String guide = r.param( "guide_type" ) == null ? "stock" : r.param( "guide_type" );
		final String colorId = r.param( "color_id" );
		if( !newUsed.equals( "N" ) && !newUsed.equals( "U" ) ) throw ShopApiStub.invalid( "new_or_used must be N or U" );
		if( !guide.equals( "sold" ) && !guide.equals( "stock" ) ) throw ShopApiStub.invalid( "guide_type must be sold or stock" );
		if( colorId != null ) ShopApiStub.parseLong( "color_id", colorId );
		double min = 0, max = 0, sum = 0, sumQty = 0;
		long lots = 0, qty = 0;
		final List<Object> detail = new ArrayList<>();
		// Figures come from the lots stored in the data file, where the real price guide reports
		// market data. min and max stay 0 when no lot matches.
		for( final Object po : ShopApiStub.list( item.getOrDefault( "prices", new ArrayList<>() ) ) ) {
			final Map<String, Object> lot = ShopApiStub.map( po );
			if( !newUsed.equals( lot.get( "new_or_used" ) ) || !guide.equals( lot.get( "guide_type" ) ) ) continue;
			if( colorId != null && !colorId.equals( "" + lot.get( "color_id" ) ) ) continue;
			final double price = ShopApiStub.num( lot.get( "unit_price" ) );
			final long q = (long)ShopApiStub.num( lot.get( "quantity" ) );
			min = lots == 0 ? price : Math.min( min, price );
			max = lots == 0 ? price : Math.max( max, price );
			sum += price;
			sumQty += price * q;
			lots++;
			qty += q;
			final Map<String, Object> d = new LinkedHashMap<>();
			d.put( "quantity", q );
			d.put( "unit_price", ShopApiStub.price( price ) );
			detail.add( d );
		}
		final Map<String, Object> pg = new LinkedHashMap<>();
		final Map<String, Object> ref = new LinkedHashMap<>();
		ref.put( "no", item.get( "no" ) );
		ref.put( "type", item.get( "type" ) );
		pg.put( "item", ref );
		pg.put( "new_or_used", newUsed );
		pg.put( "currency_code", r.param( "currency_code" ) == null ? this.db.get( "currency_code" ) : r.param( "currency_code" ) );
		pg.put( "min_price", ShopApiStub.price( min ) );
		pg.put( "max_price", ShopApiStub.price( max ) );
		pg.put( "avg_price", ShopApiStub.price( lots == 0 ? 0 : sum / lots ) );
		pg.put( "qty_avg_price", ShopApiStub.price( qty == 0 ? 0 : sumQty / qty ) );
		pg.put( "unit_quantity", lots );
		pg.put( "total_quantity", qty );
		pg.put( "price_detail", detail );
		return pg;
	}

	private Object image( final Map<String, Object> item, final String colorId ) {
		final long color = ShopApiStub.parseLong( "color_id", colorId );
		final Map<String, Object> img = new LinkedHashMap<>();
		img.put( "color_id", color );
		// The thumbnail address is built from the data file's thumbnail_base, the type's first
		// letter, the colour and the number, rather than given by the shop's own image server.
		img.put( "thumbnail_url", this.db.get( "thumbnail_base" ) + "/" + ((String)item.get( "type" )).charAt( 0 ) + "/" + color + "/" + item.get( "no" ) + ".png" );
		img.put( "type", item.get( "type" ) );
		img.put( "no", item.get( "no" ) );
		return img;
	}


	// --- Feedback, coupons, members ----------------------------------------------------------

	/** direction=out: written by the store (fromKey), in: to the store (toKey). */
	private Predicate<Map<String, Object>> direction( final Request r, final String fromKey, final String toKey ) {
		final String dir = r.param( "direction" ) == null ? "in" : r.param( "direction" );
		return f -> this.store.equals( f.get( dir.equals( "out" ) ? fromKey : toKey ) );
	}

	private Object postFeedback( final Map<String, Object> body ) {
		final long orderId = (Long)ShopApiStub.field( "order_id", body.get( "order_id" ) );
		final long rating = (Long)ShopApiStub.field( "rating", body.get( "rating" ) );
		final String comment = body.get( "comment" ) == null ? "" : body.get( "comment" ).toString();
		if( rating < 0 || rating > 2 ) throw ShopApiStub.invalid( "rating must be 0, 1 or 2" );
		if( comment.isBlank() ) throw ShopApiStub.invalid( "comment is missing" );
		final Map<String, Object> order = this.order( "" + orderId );
		final boolean seller = this.store.equals( order.get( "seller_name" ) );
		if( !seller && !this.store.equals( order.get( "buyer_name" ) ) ) throw new ApiError( 403, "PERMISSION_DENIED", "Order " + orderId + " is not an order of " + this.store );
		for( final Map<String, Object> f : this.maps( "feedback" ) )
			if( f.get( "order_id" ).equals( orderId ) && this.store.equals( f.get( "from" ) ) ) throw ShopApiStub.invalid( "Feedback for order " + orderId + " already exists" );
		final Map<String, Object> f = new LinkedHashMap<>();
		f.put( "feedback_id", this.nextId( "feedback", "feedback_id" ) );
		f.put( "order_id", orderId );
		f.put( "from", this.store );
		f.put( "to", seller ? order.get( "buyer_name" ) : order.get( "seller_name" ) );
		f.put( "date_rated", ShopApiStub.now() );
		f.put( "rating", rating );
		f.put( "rating_of_bs", seller ? "B" : "S" );
		f.put( "comment", comment );
		f.put( "reply", "" );
		this.list( "feedback" ).add( f );
		return f;
	}

	private Object replyFeedback( final Map<String, Object> feedback, final Map<String, Object> body ) {
		final String reply = body.get( "reply" ) == null ? "" : body.get( "reply" ).toString();
		if( reply.isBlank() ) throw ShopApiStub.invalid( "reply is missing" );
		if( !this.store.equals( feedback.get( "to" ) ) ) throw new ApiError( 403, "PERMISSION_DENIED", "Only feedback received can be replied to" );
		if( !"".equals( feedback.get( "reply" ) ) && feedback.get( "reply" ) != null ) throw ShopApiStub.invalid( "Feedback already has a reply" );
		feedback.put( "reply", reply );
		return new LinkedHashMap<>();
	}

	private Object coupons( final Request r ) {
		final Predicate<String> status = ShopApiStub.incExc( r.param( "status" ) );
		final Predicate<Map<String, Object>> dir = this.direction( r, "seller_name", "buyer_name" );
		return this.filter( "coupons", c -> dir.test( c ) && status.test( (String)c.get( "status" ) ) );
	}

	private Object createCoupon( final Map<String, Object> body ) {
		if( body.get( "buyer_name" ) == null ) throw ShopApiStub.invalid( "Missing field: buyer_name" );
		final String type = String.valueOf( body.getOrDefault( "discount_type", "F" ) );
		final Map<String, Object> c = new LinkedHashMap<>();
		c.put( "coupon_id", this.nextId( "coupons", "coupon_id" ) );
		c.put( "date_issued", ShopApiStub.now() );
		c.put( "seller_name", this.store );
		c.put( "store_name", this.db.get( "store_name" ) );
		c.put( "buyer_name", body.get( "buyer_name" ).toString() );
		c.put( "status", "O" );
		c.put( "remarks", body.get( "remarks" ) == null ? "" : body.get( "remarks" ).toString() );
		c.put( "currency_code", this.db.get( "currency_code" ) );
		c.put( "discount_type", type );
		if( type.equals( "F" ) ) {
			final double amount = ShopApiStub.num( body.get( "discount_amount" ) );
			if( amount <= 0 ) throw ShopApiStub.invalid( "discount_amount must be above 0 for discount_type F" );
			c.put( "discount_amount", ShopApiStub.price( amount ) );
		}
		else if( type.equals( "S" ) ) {
			final double rate = ShopApiStub.num( body.get( "discount_rate" ) );
			if( rate < 1 || rate > 99 ) throw ShopApiStub.invalid( "discount_rate must be 1 to 99 for discount_type S" );
			c.put( "discount_rate", (long)rate );
			c.put( "max_discount_amount", ShopApiStub.price( ShopApiStub.num( body.get( "max_discount_amount" ) ) ) );
		}
		else throw ShopApiStub.invalid( "discount_type must be F or S" );
		final Map<String, Object> applies = new LinkedHashMap<>();
		applies.put( "type", "A" );
		applies.put( "except_on_sale", false );
		if( body.get( "applies_to" ) instanceof Map ) applies.putAll( ShopApiStub.map( body.get( "applies_to" ) ) );
		c.put( "applies_to", applies );
		this.list( "coupons" ).add( c );
		return c;
	}

	/** Counts of praise (0), neutral (1) and complaint (2) ratings the member received. */
	private Object memberRating( final String user ) {
		boolean known = user.equals( this.store );
		for( final Map<String, Object> o : this.maps( "orders" ) )
			known |= user.equals( o.get( "buyer_name" ) ) || user.equals( o.get( "seller_name" ) );
		if( !known ) throw ShopApiStub.notFound( "Member " + user );
		final long[] count = new long[3];
		for( final Map<String, Object> f : this.maps( "feedback" ) )
			if( user.equals( f.get( "to" ) ) ) count[(int)ShopApiStub.num( f.get( "rating" ) )]++;
		final Map<String, Object> rating = new LinkedHashMap<>();
		rating.put( "PRAISE", count[0] );
		rating.put( "NEUTRAL", count[1] );
		rating.put( "COMPLAINT", count[2] );
		final Map<String, Object> result = new LinkedHashMap<>();
		result.put( "user_name", user );
		result.put( "rating", rating );
		return result;
	}


	// --- Data helpers ------------------------------------------------------------------------

	private List<Object> list( final String table ) {
		return ShopApiStub.list( this.db.computeIfAbsent( table, t -> new ArrayList<>() ) );
	}

	private List<Map<String, Object>> maps( final String table ) {
		final List<Map<String, Object>> result = new ArrayList<>();
		for( final Object o : this.list( table ) )
			result.add( ShopApiStub.map( o ) );
		return result;
	}

	private List<Object> filter( final String table, final Predicate<Map<String, Object>> test ) {
		final List<Object> result = new ArrayList<>();
		for( final Map<String, Object> m : this.maps( table ) )
			if( test.test( m ) ) result.add( m );
		return result;
	}

	private Map<String, Object> find( final String table, final String key, final String id ) {
		final long n = ShopApiStub.id( id );
		for( final Map<String, Object> m : this.maps( table ) )
			if( Long.valueOf( n ).equals( m.get( key ) ) ) return m;
		throw ShopApiStub.notFound( table + " " + id );
	}

	private Object delete( final String table, final String key, final String id ) {
		this.list( table ).remove( this.find( table, key, id ) );
		return new LinkedHashMap<>();
	}

	private long nextId( final String table, final String key ) {
		long max = 0;
		for( final Map<String, Object> m : this.maps( table ) )
			max = Math.max( max, (Long)m.get( key ) );
		return max + 1;
	}

	private static long id( final String s ) {
		try {
			return Long.parseLong( s );
		}
		catch( final NumberFormatException e ) {
			throw ShopApiStub.invalid( "Invalid id: " + s );
		}
	}

	private static long parseLong( final String name, final String s ) {
		try {
			return Long.parseLong( s.trim() );
		}
		catch( final NumberFormatException e ) {
			throw ShopApiStub.invalid( "Invalid number for " + name + ": " + s );
		}
	}

	/** Request values come as text or JSON values; stored as Long, Boolean or price text "0.0000". */
	private static Object field( final String name, final Object value ) {
		if( value == null ) return null;
		final String text = value.toString().trim();
		if( ShopApiStub.INT_FIELDS.contains( name ) ) return value instanceof Number ? ((Number)value).longValue() : ShopApiStub.parseLong( name, text );
		if( ShopApiStub.BOOL_FIELDS.contains( name ) ) {
			if( !text.equals( "true" ) && !text.equals( "false" ) ) throw ShopApiStub.invalid( name + " must be true or false" );
			return text.equals( "true" );
		}
		if( ShopApiStub.PRICE_FIELDS.contains( name ) ) return ShopApiStub.price( ShopApiStub.num( value ) );
		return text;
	}

	private static double num( final Object o ) {
		if( o == null ) return 0;
		if( o instanceof Number ) return ((Number)o).doubleValue();
		try {
			return Double.parseDouble( o.toString().trim() );
		}
		catch( final NumberFormatException e ) {
			throw ShopApiStub.invalid( "Invalid number: " + o );
		}
	}

	private static String price( final double d ) {
		return String.format( Locale.ROOT, "%.4f", d );
	}

	private static String now() {
		return Instant.now().truncatedTo( ChronoUnit.MILLIS ).toString();
	}

	/** Filter of a comma separated list; a leading "-" excludes. Empty or missing: everything. */
	private static Predicate<String> incExc( final String param ) {
		if( param == null || param.isBlank() ) return v -> true;
		final Set<String> inc = new HashSet<>(), exc = new HashSet<>();
		for( final String part : param.split( "," ) ) {
			final String p = part.trim().toUpperCase( Locale.ROOT );
			if( p.startsWith( "-" ) ) exc.add( p.substring( 1 ) );
			else if( !p.isEmpty() ) inc.add( p );
		}
		return v -> {
			final String u = String.valueOf( v ).toUpperCase( Locale.ROOT );
			return (inc.isEmpty() || inc.contains( u )) && !exc.contains( u );
		};
	}

	private static Map<String, Object> without( final Map<String, Object> m, final String... keys ) {
		final Map<String, Object> copy = new LinkedHashMap<>( m );
		for( final String k : keys )
			copy.remove( k );
		return copy;
	}

	@SuppressWarnings( "unchecked" )
	private static Map<String, Object> map( final Object o ) {
		if( !(o instanceof Map) ) throw ShopApiStub.invalid( "JSON object expected" );
		return (Map<String, Object>)o;
	}

	@SuppressWarnings( "unchecked" )
	private static List<Object> list( final Object o ) {
		if( !(o instanceof List) ) throw ShopApiStub.invalid( "JSON array expected" );
		return (List<Object>)o;
	}


	// --- Minimal JSON (objects: LinkedHashMap, arrays: ArrayList, numbers: Long/Double) -------

	private static final class Json {

		private final String s;
		private int p = 0;

		private Json( final String s ) {
			this.s = s;
		}

		static Object parse( final String text ) {
			final Json j = new Json( text );
			final Object o = j.value();
			j.space();
			if( j.p != text.length() ) throw ShopApiStub.invalid( "JSON: text after the value at " + j.p );
			return o;
		}

		private void space() {
			while( this.p < this.s.length() && Character.isWhitespace( this.s.charAt( this.p ) ) )
				this.p++;
		}

		private char next() {
			this.space();
			if( this.p >= this.s.length() ) throw ShopApiStub.invalid( "JSON: unexpected end" );
			return this.s.charAt( this.p );
		}

		private void expect( final char c ) {
			if( this.next() != c ) throw ShopApiStub.invalid( "JSON: '" + c + "' expected at " + this.p );
			this.p++;
		}

		private Object value() {
			final char c = this.next();
			if( c == '{' ) {
				this.p++;
				final Map<String, Object> m = new LinkedHashMap<>();
				if( this.next() == '}' ) {
					this.p++;
					return m;
				}
				do {
					this.next();
					final String k = this.string();
					this.expect( ':' );
					m.put( k, this.value() );
				}
				while( this.comma( '}' ) );
				return m;
			}
			if( c == '[' ) {
				this.p++;
				final List<Object> l = new ArrayList<>();
				if( this.next() == ']' ) {
					this.p++;
					return l;
				}
				do
					l.add( this.value() );
				while( this.comma( ']' ) );
				return l;
			}
			if( c == '"' ) return this.string();
			for( final String w : new String[]{ "true", "false", "null" } )
				if( this.s.startsWith( w, this.p ) ) {
					this.p += w.length();
					return w.equals( "null" ) ? null : Boolean.valueOf( w );
				}
			final int start = this.p;
			while( this.p < this.s.length() && "+-0123456789.eE".indexOf( this.s.charAt( this.p ) ) >= 0 )
				this.p++;
			final String num = this.s.substring( start, this.p );
			try {
				return num.matches( "-?\\d+" ) ? (Object)Long.parseLong( num ) : (Object)Double.parseDouble( num );
			}
			catch( final NumberFormatException e ) {
				throw ShopApiStub.invalid( "JSON: invalid value at " + start );
			}
		}

		private boolean comma( final char end ) {
			final char c = this.next();
			this.p++;
			if( c == ',' ) return true;
			if( c == end ) return false;
			throw ShopApiStub.invalid( "JSON: ',' or '" + end + "' expected at " + (this.p - 1) );
		}

		private String string() {
			if( this.s.charAt( this.p ) != '"' ) throw ShopApiStub.invalid( "JSON: string expected at " + this.p );
			final StringBuilder sb = new StringBuilder();
			this.p++;
			while( this.p < this.s.length() ) {
				final char c = this.s.charAt( this.p++ );
				if( c == '"' ) return sb.toString();
				if( c != '\\' ) sb.append( c );
				else {
					final char e = this.s.charAt( this.p++ );
					switch( e ) {
						case 'n' -> sb.append( '\n' );
						case 't' -> sb.append( '\t' );
						case 'r' -> sb.append( '\r' );
						case 'b' -> sb.append( '\b' );
						case 'f' -> sb.append( '\f' );
						case 'u' -> {
							sb.append( (char)Integer.parseInt( this.s.substring( this.p, this.p + 4 ), 16 ) );
							this.p += 4;
						}
						default -> sb.append( e );
					}
				}
			}
			throw ShopApiStub.invalid( "JSON: unterminated string" );
		}

		static String write( final Object o ) {
			final StringBuilder sb = new StringBuilder();
			Json.write( sb, o );
			return sb.toString();
		}

		private static void write( final StringBuilder sb, final Object o ) {
			if( o == null ) sb.append( "null" );
			else if( o instanceof Map ) {
				sb.append( '{' );
				String sep = "";
				for( final Map.Entry<?, ?> e : ((Map<?, ?>)o).entrySet() ) {
					sb.append( sep );
					Json.write( sb, String.valueOf( e.getKey() ) );
					sb.append( ':' );
					Json.write( sb, e.getValue() );
					sep = ",";
				}
				sb.append( '}' );
			}
			else if( o instanceof List ) {
				sb.append( '[' );
				String sep = "";
				for( final Object x : (List<?>)o ) {
					sb.append( sep );
					Json.write( sb, x );
					sep = ",";
				}
				sb.append( ']' );
			}
			else if( o instanceof Number || o instanceof Boolean ) sb.append( o );
			else {
				sb.append( '"' );
				for( final char c : o.toString().toCharArray() )
					if( c == '"' || c == '\\' ) sb.append( '\\' ).append( c );
					else if( c < ' ' ) sb.append( String.format( "\\u%04x", (int)c ) );
					else sb.append( c );
				sb.append( '"' );
			}
		}
	}

}
