/*
 * Exposes a BrickLink REST client to the scripting runtime. call3 maps each script method name to
 * a handler, which checks and converts the script arguments, builds an endpoint path with query
 * properties or a JSON body, and hands them to bricklinkGet. bricklinkGet enforces the optional
 * call limit, counts attempts, retries on an invalid OAuth signature, and returns the data part of
 * the reply once iParseAndCheck has read the meta code. Credentials, extra HTTP headers, proxy
 * settings and the limit are instance state filled by the setter methods, so they must be set
 * before the calls that depend on them. Replies go back to runtime objects through Lib_Json, and a
 * few handlers reshape them into lists, tables or reduced maps.
 */
package org.dortedor.lib.bricklink;

import de.mn77.base.data.convert.ConvSequence;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.Sys;
import de.mn77.lib.graphic.I_ImageX;
import de.mn77.lib.graphic.MImageX;
import de.mn77.lib.json.Json;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ErrorBaseDebug;
import org.dortedor.error.ExecError;
import org.dortedor.error.ExtError;
import org.dortedor.lib.graphic.JMo_Image;
import org.dortedor.lib.json.Lib_Json;
import org.dortedor.object.A_ObjectSimple;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Atomic;
import org.dortedor.object.atom.A_DecNumber;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.immute.datetime.JMo_Date;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.object.struct.JMo_Map;
import org.dortedor.object.struct.JMo_Table;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Java;

/**
 * One instance holds one set of credentials, headers, proxy settings and counters, and every
 * request made through it shares them.
 */
public class JMo_BrickLinkAPI extends A_ObjectSimple {

	private static final boolean				DEBUG		= false;

	/**
	 * Name/value pairs set as headers on every connection; a repeated key replaces the earlier
	 * value, and nothing here removes an entry.
	 */
	private final Map<String, String>			httpProperties	= new HashMap<>();
	/**
	 * When proxyURL is set, connections go to it instead of the BrickLink URL, which is passed in
	 * the header named by proxyKey; setProxy always sets both together.
	 */
	private String								proxyURL	= null;
	private String								proxyKey	= null;
	/**
	 * Counts every attempt, including failed ones and retries, and is the number compared with
	 * limit; getCalls and getCallsTotal both report it.
	 */
	private int									blCallsTotal	= 0;
	/**
	 * Incremented once the reply body has been read, before its meta code is checked, so a reply
	 * carrying an error code still counts as a success here.
	 */
	private int									blCallsSuccess	= 0;
	/**
	 * Null means unlimited; otherwise it is the ceiling for blCallsTotal over the whole life of
	 * this object, checked before each attempt.
	 */
	private Integer								limit			= null;
	/**
	 * Shared by every request; setAuth fills it at once, while setConsumer and setToken fill it in
	 * two pairs.
	 */
	private final BL_Auth						auth			= new BL_Auth();


	/**
	 * Several names are aliases for one handler (getCalls, getColorList, getSupersets,
	 * getItemImage, getShippingMethods); setter names return this so calls can be chained, and any
	 * unlisted name returns null.
	 */
	@Override
	protected I_Object call3( final CallRuntime cr, final String m ) {
		switch(m) {
			case "getCallsTotal":				return new Int(this.blCallsTotal);
			case "getCalls":					return new Int(this.blCallsTotal);
			case "getCallsSuccess":				return new Int(this.blCallsSuccess);

			case "setAuth":						this.setAuth(cr); return this;
			case "setConsumer":					this.setConsumer(cr); return this;
			case "setToken":					this.setToken(cr); return this;
			case "addHttpProperty":				this.addHttpProperty(cr); return this;
			case "setProxy":					this.setProxy(cr); return this;
			case "setLimit":					this.setLimit(cr); return this;

			case "getOrdersOut":				return this.getOrders(cr, false);
			case "getOrdersIn":					return this.getOrders(cr, true);
			case "getOrder":					return this.getOrder(cr);
			case "getOrderMessages":			return this.getOrderMessages(cr);
			case "getOrderFeedback":			return this.getOrderFeedback(cr);
			case "getOrderItems":				return this.getOrderItems(cr);
			case "updateOrder":					return this.updateOrder(cr);
			case "updateOrderStatus":			return this.updateOrderStatus(cr);
			case "updateOrderPayment":			return this.updateOrderPaymentStatus(cr);
			case "orderSendDriveThru":			return this.orderSendDriveThru(cr);

			case "getInventory":				return this.getInventory(cr);
			case "getInventories":				return this.getInventories(cr);
			case "deleteInventory":				return this.deleteInventory(cr);
			case "createInventory":				return this.createInventory(cr);
			case "updateInventory":				return this.updateInventory(cr);

			case "getItem":						return this.getItem(cr);
			case "getImage":					return this.getImage(cr);
			case "getItemImage":				return this.getImage(cr);
			case "getSuperSets":				return this.getSuperSets(cr);
			case "getSupersets":				return this.getSuperSets(cr);
			case "getSubSets":					return this.getSubSets(cr);
			case "getSubsets":					return this.getSubSets(cr);
			case "getPriceGuide":				return this.getPriceGuide(cr);
			case "getKnownColorValues":			return this.getKnownColorValues(cr);
			case "getKnownColors":				return this.getKnownColors(cr);
			case "getThumbnail":				return this.getThumbnail(cr, true);
			case "getThumbnailURL":				return this.getThumbnail(cr, false);

			case "getFeedbacksOut":				return this.getFeedbacks(cr, false);
			case "getFeedbacksIn":				return this.getFeedbacks(cr, true);
			case "getFeedback":					return this.getFeedback(cr);
			case "postFeedback":				return this.postFeedback(cr);
			case "replyFeedback":				return this.replyFeedback(cr);

			case "getColorList":				return this.getColors(cr);
			case "getColors":					return this.getColors(cr);
			case "getColor":					return this.getColor(cr);

			case "getCategories":				return this.getCategories(cr);
			case "getCategory":					return this.getCategory(cr);

			case "getCouponsOut":				return this.getCoupons(cr, false);
			case "getCouponsIn":				return this.getCoupons(cr, true);
			case "getCoupon":					return this.getCoupon(cr);
			case "createCoupon":				return this.createCoupon(cr);
			case "deleteCoupon":				return this.deleteCoupon(cr);

			case "getShippingMethodList":		return this.getShippingMethodList(cr);
			case "getShippingMethods":			return this.getShippingMethodList(cr);
			case "getShippingMethod":			return this.getShippingMethod(cr);

			case "getMemberRating":				return this.getMemberRating(cr);
			default:							return null;
		}
	}

	/**
	 * The four strings are taken in the order consumer key, consumer secret, token value, token
	 * secret.
	 */
	private void setAuth( final CallRuntime cr ) {
		I_Object[] args = cr.args(this, Str.class, Str.class, Str.class, Str.class);
		String consumerKey = Lib_Convert.getStringValue(cr, args[0]);
		String consumerSecret = Lib_Convert.getStringValue(cr, args[1]);
		String tokenValue = Lib_Convert.getStringValue(cr, args[2]);
		String tokenSecret = Lib_Convert.getStringValue(cr, args[3]);
		this.auth.setAuth(consumerKey, consumerSecret, tokenValue, tokenSecret);
	}

	private void setConsumer( final CallRuntime cr ) {
		I_Object[] args = cr.args(this, Str.class, Str.class);
		String consumerKey = Lib_Convert.getStringValue(cr, args[0]);
		String consumerSecret = Lib_Convert.getStringValue(cr, args[1]);
		this.auth.setConsumer(consumerKey, consumerSecret);
	}

	private void setToken( final CallRuntime cr ) {
		I_Object[] args = cr.args(this, Str.class, Str.class);
		String tokenValue = Lib_Convert.getStringValue(cr, args[0]);
		String tokenSecret = Lib_Convert.getStringValue(cr, args[1]);
		this.auth.setToken(tokenValue, tokenSecret);
	}

	private void addHttpProperty( final CallRuntime cr ) {
		I_Object[] args = cr.args(this, Str.class, Str.class);
		String key = Lib_Convert.getStringValue(cr, args[0]);
		String val = Lib_Convert.getStringValue(cr, args[1]);
		this.httpProperties.put(key, val);
	}

	private void setProxy( final CallRuntime cr ) {
		I_Object[] args = cr.args(this, Str.class, Str.class);
		String url = Lib_Convert.getStringValue(cr, args[0]);
		String key = Lib_Convert.getStringValue(cr, args[1]);
		this.proxyURL = url;
		this.proxyKey = key;
	}

	/**
	 * The limit is compared with the total of all calls made so far, not only later ones; e.g.
	 * after 5 calls, setLimit(5) makes the very next request fail with the limit error.
	 */
	private void setLimit( final CallRuntime cr ) {
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		this.limit = Lib_Convert.getIntValue(cr, arg);
	}

	/**
	 * Takes up to two optional arguments: a Bool for filed orders and an include/exclude status
	 * spec; the direction comes from the in flag chosen in call3.
	 */
	private I_Object getOrders( final CallRuntime cr, final boolean in ) {
		// /orders (GET)
		I_Object[] arg = cr.argsFlex(this, 0, 2);
		Map<String, String> props = new HashMap<>();
		props.put("direction", in ? "in" : "out");
		// With no arguments filed is false, so the filed query property is always sent.
		boolean filed = arg.length == 0 ? false : Lib_Convert.getBoolValue(cr, cr.argType(arg[0], Bool.class));
		props.put("filed", filed ? "true" : "false");
		// Each status value is validated by checkOrderState through the spec; when the spec ends
		// up with no items, no status property is sent at all.
		if(arg.length == 2) {
			BricklinkIncExc statusIE = new BricklinkIncExc(cr, arg[1]);
			statusIE.check(value -> Lib_Bricklink.checkOrderState(cr, value));
			if(statusIE.hasItems())
				props.put("status", ConvSequence.toText(",", statusIE.generate()));
		}
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/orders", this.auth, props, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * The integer id goes straight into the path; an unknown order reaches Lib_Json as null,
	 * because iParseAndCheck maps code 404 to null.
	 */
	private I_Object getOrder( final CallRuntime cr ) {
		// /orders/{order_id} (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int order_id = Lib_Convert.getIntValue(cr, arg);
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/orders/" + order_id, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getOrderItems( final CallRuntime cr ) {
		// /orders/{order_id}/items (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int order_id = Lib_Convert.getIntValue(cr, arg);
		String url = "/orders/" + order_id + "/items";

		// The API returns an array, or null for an unknown order (404)
		@SuppressWarnings("unchecked")
		ArrayList<?> json = (ArrayList<?>)this.bricklinkGet(cr, BL_METHOD.GET, url, this.auth, null, null);
		// An empty array also yields an empty list, so the caller sees the same result for an
		// unknown order and for one without items.
		if(json == null || json.size() == 0)
			return new JMo_List();

		// Only the first element of the array is used
		Object firstItem = json.get(0);
		return Lib_Json.jsonToJMo(firstItem);
	}

	private I_Object getOrderMessages( final CallRuntime cr ) {
		// /orders/{order_id}/messages (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int order_id = Lib_Convert.getIntValue(cr, arg);
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/orders/" + order_id + "/messages", this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getOrderFeedback( final CallRuntime cr ) {
		// /orders/{order_id}/feedback (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int order_id = Lib_Convert.getIntValue(cr, arg);
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/orders/" + order_id + "/feedback", this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Accepts only the keys listed in the switch, each with a fixed argument type; any other key
	 * aborts the whole update before a request is made.
	 */
	private I_Object updateOrder( final CallRuntime cr ) {
		// /orders/{order_id} (PUT)
		I_Object[] args = cr.args(this, A_IntNumber.class, JMo_Map.class);
		int order_id = Lib_Convert.getIntValue(cr, args[0]);

		JMo_Map requestBody = (JMo_Map)args[1];

		// Keys in dot notation, converted to a nested tree below
		Map<String, String> requestProps = new HashMap<>();
		for(Entry<I_Object, I_Object> e : requestBody.copyToHashMap().entrySet()) {
			// Keys are lower-cased, so Remarks and remarks name the same property; if both are
			// given, which value remains depends on HashMap iteration order.
			String key = Lib_Convert.getStringValue(cr, e.getKey()).toLowerCase();

			switch(key) {
				case "is_filed":
					// Each value is type-checked with argType and then sent as the text of its
					// toString, so the JSON body holds strings for every field.
					requestProps.put(key, cr.argType(e.getValue(), Bool.class).toString());
					break;
				case "remarks":
					requestProps.put(key, cr.argType(e.getValue(), Str.class).toString());
					break;

				case "cost.etc1":
				case "cost.etc2":
				case "cost.insurance":
				case "cost.shipping":
				case "cost.credit":
					requestProps.put(key, cr.argType(e.getValue(), A_DecNumber.class).toString());
					break;

				case "shipping.tracking_link":
					requestProps.put(key, cr.argType(e.getValue(), Str.class).toString());
					break;
				case "shipping.tracking_no":
					requestProps.put(key, cr.argType(e.getValue(), Str.class).toString());
					break;
				case "shipping.date_shipped":
					requestProps.put(key, cr.argType(e.getValue(), JMo_Date.class).toString());
					break;
				case "shipping.method_id":
					requestProps.put(key, cr.argType(e.getValue(), A_IntNumber.class).toString());
					break;

				default:
					throw new ExecError(cr, "Invalid key", "Key is not known: " + key);
			}
		}
		// Dotted keys become nested objects, e.g. cost.shipping and cost.credit both land under
		// one cost object in the PUT body.
		Map<String, Object> requestTree = Lib_Bricklink.convertDotToTree(requestProps);
		Object json = this.bricklinkGet(cr, BL_METHOD.PUT, "/orders/" + order_id, this.auth, null, requestTree);

		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * The value returned by checkOrderState replaces the input and is what gets sent; the body
	 * names the field being changed, so one endpoint serves both status kinds.
	 */
	private I_Object updateOrderStatus( final CallRuntime cr ) {
		// /orders/{order_id}/status (PUT)
		I_Object[] args = cr.args(this, A_IntNumber.class, Str.class);
		int order_id = Lib_Convert.getIntValue(cr, args[0]);
		String status = Lib_Convert.getStringValue(cr, args[1]);

		status = Lib_Bricklink.checkOrderState(cr, status);

		Map<String, Object> requestProps = new HashMap<>();
		requestProps.put("field", "status");
		requestProps.put("value", status);

		Object json = this.bricklinkGet(cr, BL_METHOD.PUT, "/orders/" + order_id + "/status", this.auth, null, requestProps);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Same endpoint and body shape as updateOrderStatus; only the field name payment_status and
	 * the validation by checkPaymentState differ.
	 */
	private I_Object updateOrderPaymentStatus( final CallRuntime cr ) {
		// /orders/{order_id}/status (PUT)
		I_Object[] args = cr.args(this, A_IntNumber.class, Str.class);
		int order_id = Lib_Convert.getIntValue(cr, args[0]);
		String status = Lib_Convert.getStringValue(cr, args[1]);

		status = Lib_Bricklink.checkPaymentState(cr, status);

		Map<String, Object> requestProps = new HashMap<>();
		requestProps.put("field", "payment_status");
		requestProps.put("value", status);

		Object json = this.bricklinkGet(cr, BL_METHOD.PUT, "/orders/" + order_id + "/status", this.auth, null, requestProps);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * mail_me travels as a query property and request_props is null, so this POST carries no body,
	 * although iGetConnection still sets the JSON content type.
	 */
	private I_Object orderSendDriveThru( final CallRuntime cr ) {
		// /orders/{order_number}/drive_thru (POST)
		I_Object[] args = cr.args(this, A_IntNumber.class, Bool.class);
		int order_id = Lib_Convert.getIntValue(cr, args[0]);
		boolean mail_me = Lib_Convert.getBoolValue(cr, args[1]);
		Map<String, String> props = new HashMap<>();
		props.put("mail_me", mail_me ? "true" : "false");
		Object json = this.bricklinkGet(cr, BL_METHOD.POST, "/orders/" + order_id + "/drive_thru", this.auth, props, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Optional filter map; only item_type, status, category_id and color_id are read, matched
	 * case-insensitively, and any other key is skipped without error. Without the map, params
	 * stays null and no filter is sent.
	 */
	private I_Object getInventories( final CallRuntime cr ) {
		// /inventories (GET)
		I_Object[] args = cr.argsFlex(this, 0, 1);
		Map<String, String> params = null;

		if(args.length == 1) {
			params = new HashMap<>();
			JMo_Map arg = cr.argType(args[0], JMo_Map.class);
			for(Entry<I_Object, I_Object> e : arg.copyToHashMap().entrySet()) {
				String key = cr.argType(e.getKey(), Str.class).toString().toLowerCase();

				switch(key) {
					case "item_type": {
							BricklinkIncExc itemTypeIE = new BricklinkIncExc(cr, e.getValue());
							itemTypeIE.check(value -> Lib_Bricklink.checkItemType(cr, value));
							params.put("item_type", itemTypeIE.generate());
						} break;
					case "status": {
							BricklinkIncExc statusIE = new BricklinkIncExc(cr, e.getValue());
							statusIE.check(value -> Lib_Bricklink.checkInventoryStatus(cr, value));
							params.put("status", statusIE.generate());
						} break;
					case "category_id": {
							BricklinkIncExc categoryIE = new BricklinkIncExc(cr, e.getValue());
							// checkInteger's result is turned back into text with +"" so the spec
							// holds the same string form as the other filters.
							categoryIE.check(value -> Lib_Bricklink.checkInteger(cr, value) + "");
							params.put("category_id", categoryIE.generate());
						} break;
					case "color_id": {
							BricklinkIncExc colorIE = new BricklinkIncExc(cr, e.getValue());
							colorIE.check(value -> Lib_Bricklink.checkInteger(cr, value) + "");
							params.put("color_id", colorIE.generate());
						} break;
				}
			}
		}

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/inventories", this.auth, params, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getInventory( final CallRuntime cr ) {
		// /inventories/{inventory_id} (GET)

		I_Object args = cr.args(this, A_IntNumber.class)[0];
		// The integer id is read as text so it can be appended to the path unchanged.
		String id = Lib_Convert.getStringValue(cr, args);

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/inventories/" + id, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object deleteInventory( final CallRuntime cr ) {
		// /inventories/{inventory_id} (DELETE)
		I_Object args = cr.args(this, A_IntNumber.class)[0];
		String id = Lib_Convert.getStringValue(cr, args);

		Object json = this.bricklinkGet(cr, BL_METHOD.DELETE, "/inventories/" + id, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * check runs after fill and before getMap, so invalid item data stops the call before any
	 * request; the checked flat map is then nested by its dotted keys.
	 */
	private I_Object createInventory( final CallRuntime cr ) {
		// /inventories (POST)
		JMo_Map requestData = (JMo_Map)cr.args(this, JMo_Map.class)[0];

		ItemCreateData itemData = new ItemCreateData();
		itemData.fill(cr, requestData.copyToHashMap());
		itemData.check(cr);

		Map<String, String> requestProps = itemData.getMap();
		Map<String, Object> requestTree = Lib_Bricklink.convertDotToTree(requestProps);

		Object json = this.bricklinkGet(cr, BL_METHOD.POST, "/inventories", this.auth, null, requestTree);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Unlike updateOrder, keys are neither lower-cased nor validated, every value is sent as a
	 * string, and the map goes out flat, so a dotted key is sent literally instead of nested. The
	 * id may be any atomic value.
	 */
	private I_Object updateInventory( final CallRuntime cr ) {
		// /inventories/{inventory_id} (PUT)
		I_Object[] args = cr.args(this, A_Atomic.class, JMo_Map.class);
		String id = Lib_Convert.getStringValue(cr, args[0]);

		JMo_Map requestBody = (JMo_Map)args[1];

		Map<String, Object> request_props = new HashMap<>();
		for(Entry<I_Object, I_Object> e : requestBody.copyToHashMap().entrySet()) {
			String key = Lib_Convert.getStringValue(cr, e.getKey());
			String value = Lib_Convert.getStringValue(cr, e.getValue());
			request_props.put(key, value);
		}

		String uri = "/inventories/" + id;

		Object json = this.bricklinkGet(cr, BL_METHOD.PUT, uri, this.auth, null, request_props);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * The type is validated by checkItemType and its returned value is the one used in the path;
	 * the item number may be any atomic value.
	 */
	private I_Object getItem( final CallRuntime cr ) {
		// /items/{type}/{no} (GET)
		I_Object[] args = cr.args(this, Str.class, A_Atomic.class);
		String type = Lib_Convert.getStringValue(cr, args[0]);
		String no = Lib_Convert.getStringValue(cr, args[1]);

		String type2 = Lib_Bricklink.checkItemType(cr, type);

		String urlGet = "/items/" + type2 + "/" + no;
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * The URL is built locally from type, number and optional color instead of being requested
	 * from the API, so no counted BrickLink call is made and the limit does not apply.
	 */
	private JMo_Image getImage( final CallRuntime cr ) {
		// Downloads the image directly from the URL built by Lib_Bricklink
		I_Object[] args = cr.argsFlex(this, 2, 3);
		String type = Lib_Convert.getStringValue(cr, cr.argType(args[0], Str.class));
		String no = Lib_Convert.getStringValue(cr, cr.argType(args[1], A_Atomic.class));

		Integer color = null;

		// A missing third argument and an explicit nil both leave color as null.
		if(args.length == 2)
			;
		else if(args[2] == Nil.NIL)
			;
		else
			color = Lib_Convert.getIntValue(cr, cr.argType(args[2], A_IntNumber.class));

		String urlString = Lib_Bricklink.getImageURL(Lib_Bricklink.checkItemType(cr, type), no, color);

		// getImageURL returns null for item types it does not handle, which is reported as an
		// error here.
		if(urlString == null) {
			throw new ExtError(cr, "Image URL error", "Not implemented type of item. Type: " + type + ", No: " + no + ", Color: " + color);
		}

		try {
			URL url = new URL(urlString);
			BufferedImage awtImage = ImageIO.read(url);
			// ImageIO.read returns null when no installed reader can decode the data, which is
			// reported as a download error.
			if(awtImage == null) {
				throw new ExtError(cr, "Image download error", "Can't download image from URL: " + url);
			}
			I_ImageX mImage = new MImageX(awtImage);
			return new JMo_Image(mImage);
		}
		catch( ErrorBaseDebug e ) {
			throw e;
		}
		catch( Err_Runtime e ) {
			throw e;
		}
		catch( Exception e ) {
			Err.show(e);
			throw new ExtError(cr, "Image download error", e.getMessage());
		}
	}

	/**
	 * An optional third integer argument becomes the color_id query property; without it uriProps
	 * stays null and no property is sent.
	 */
	private I_Object getSuperSets( final CallRuntime cr ) {
		// /items/{type}/{no}/supersets (GET)
		I_Object[] args = cr.argsFlex(this, 2, 3);
		String type = Lib_Convert.getStringValue(cr, cr.argType(args[0], Str.class));
		String no = Lib_Convert.getStringValue(cr, cr.argType(args[1], A_Atomic.class));
		Map<String, String> uriProps = null;

		if(args.length == 3) {
			String color = Lib_Convert.getStringValue(cr, cr.argType(args[2], A_IntNumber.class));
			uriProps = new HashMap<>();
			uriProps.put("color_id", color);
		}

		String type2 = Lib_Bricklink.checkItemType(cr, type);

		String urlGet = "/items/" + type2 + "/" + no + "/supersets";
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, uriProps, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Optional arguments are positional, so each needs all before it: e.g. four arguments send
	 * color_id and box only. Bool values go out as their text form.
	 */
	private I_Object getSubSets( final CallRuntime cr ) {
		// /items/{type}/{no}/subsets (GET)
		I_Object[] args = cr.argsFlex(this, 2, 7);
		String type = Lib_Convert.getStringValue(cr, cr.argType(args[0], Str.class));
		String no = Lib_Convert.getStringValue(cr, cr.argType(args[1], A_Atomic.class));
		Map<String, String> uriProps = new HashMap<>();

		if(args.length >= 3) {
			String color = Lib_Convert.getStringValue(cr, cr.argType(args[2], A_IntNumber.class));
			uriProps.put("color_id", color);
		}
		if(args.length >= 4) {
			String box = Lib_Convert.getStringValue(cr, cr.argType(args[3], Bool.class));
			uriProps.put("box", box);
		}
		if(args.length >= 5) {
			String instruction = Lib_Convert.getStringValue(cr, cr.argType(args[4], Bool.class));
			uriProps.put("instruction", instruction);
		}
		if(args.length >= 6) {
			String breakMinifigs = Lib_Convert.getStringValue(cr, cr.argType(args[5], Bool.class));
			uriProps.put("break_minifigs", breakMinifigs);
		}
		if(args.length == 7) {
			String breakSubsets = Lib_Convert.getStringValue(cr, cr.argType(args[6], Bool.class));
			uriProps.put("break_subsets", breakSubsets);
		}

		String type2 = Lib_Bricklink.checkItemType(cr, type);

		String urlGet = "/items/" + type2 + "/" + no + "/subsets";
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, uriProps, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * All six arguments are required; the flags choose new (N) or used (U) and sold or stock, and
	 * the type goes into the path without checkItemType.
	 */
	private I_Object getPriceGuide( final CallRuntime cr ) {
		// /items/{type}/{no}/price (GET)
		I_Object[] args = cr.args(this, Str.class, A_Atomic.class, A_IntNumber.class, Bool.class, Bool.class, JMo_Map.class);
		String type = Lib_Convert.getStringValue(cr, args[0]);
		String no = Lib_Convert.getStringValue(cr, args[1]);
		String color_id = Lib_Convert.getStringValue(cr, args[2]);
		String new_or_used = Lib_Convert.getBoolValue(cr, args[3]) ? "N" : "U"; // N = New, U = Used
		String sold_or_stock = Lib_Convert.getBoolValue(cr, args[4]) ? "sold" : "stock";
		Map<I_Object, I_Object> props = ((JMo_Map)args[5]).copyToHashMap();

		String urlGet = "/items/" + type + "/" + no + "/price";

		HashMap<String, String> properties = new HashMap<>();
		properties.put("color_id", color_id);
		properties.put("new_or_used", new_or_used);
		properties.put("guide_type", sold_or_stock);
		// Extra map entries are added after the three defaults, so a key such as color_id in the
		// map overrides the value taken from the arguments.
		for(Entry<I_Object, I_Object> entry : props.entrySet())
			properties.put(Lib_Convert.getStringValue(cr, entry.getKey()), Lib_Convert.getStringValue(cr, entry.getValue()));

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, properties, null);
		// Only these summary fields are kept from the reply object.
		return Lib_Json.jsonToMap((HashMap)json
				,"max_price"
				,"min_price"
				,"qty_avg_price"
				,"total_quantity"
				,"avg_price"
				,"unit_quantity"
				);
	}

	/**
	 * Returns the whole colors reply; getKnownColors reduces the same reply to the bare color ids.
	 */
	private I_Object getKnownColorValues( final CallRuntime cr ) {
		// /items/{type}/{no}/colors (GET)
		I_Object[] args = cr.args(this, Str.class, A_Atomic.class);
		String type = Lib_Convert.getStringValue(cr, args[0]);
		String no = Lib_Convert.getStringValue(cr, args[1]);

		String urlGet = "/items/" + type + "/" + no + "/colors";
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getKnownColors( final CallRuntime cr ) {
		// /items/{type}/{no}/colors (GET)
		I_Object[] args = cr.args(this, Str.class, A_Atomic.class);
		String type = Lib_Convert.getStringValue(cr, args[0]);
		String no = Lib_Convert.getStringValue(cr, args[1]);

		String urlGet = "/items/" + type + "/" + no + "/colors";
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, null, null);

		ArrayList<I_Object> al = new ArrayList<>();

		// An unknown item (404) gives null and so an empty list.
		ArrayList<?> arr = json == null ? new ArrayList<>() : (ArrayList<?>)json;
		// Each array entry is an object, and only its color_id is kept, in reply order.
		for(final Object item : arr.toArray()) {
			@SuppressWarnings("unchecked") HashMap<String, Object> t = (HashMap<String, Object>)item;
			Object color_id = t.get("color_id");
			al.add(Lib_Json.jsonToJMo(color_id));
		}

		return new JMo_List(al);
	}

	private I_Object getThumbnail( final CallRuntime cr, final boolean download ) {
		// /items/{type}/{no}/images/{color_id} (GET)
		I_Object[] args = cr.args(this, Str.class, Str.class, A_IntNumber.class);
		String type = Lib_Convert.getStringValue(cr, args[0]);
		String no = Lib_Convert.getStringValue(cr, args[1]);
		int color_id = Lib_Convert.getIntValue(cr, args[2]);

		String urlString = "https:" + this.iGetImageURL(cr, type, no, color_id);
		if(!download) {
			return new Str(urlString);
		}
		else {
			Image awtImage = null;
			// Any failure, including a malformed URL, is wrapped in an ExtError whose title
			// carries the exception message and whose detail carries the URL.
			try {
				URL url = new URL(urlString);
				awtImage = ImageIO.read(url);
				I_ImageX mImage = new MImageX(awtImage);
				return new JMo_Image(mImage);
			}
			catch( Exception e ) {
				throw new ExtError(cr, "Image download error" + " - " + e.getMessage(), "URL: " + urlString);
			}
		}
	}

	/**
	 * Makes one counted API call and reads thumbnail_url from the returned object.
	 */
	private String iGetImageURL( final CallRuntime cr, final String type, final String no, final int color_id ) {
		String urlGet = "/items/" + type + "/" + no + "/images/" + color_id;
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, null, null);
		return Lib_Json.jsonToString((HashMap)json, "thumbnail_url");
	}

	/**
	 * Takes no arguments; the in flag chosen in call3 selects direction in or out.
	 */
	private I_Object getFeedbacks( final CallRuntime cr, final boolean in ) {
		// /feedback (GET)
		cr.args();
		Map<String, String> urlProps = new HashMap<>();
		urlProps.put("direction", in ? "in" : "out");
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/feedback", this.auth, urlProps, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getFeedback( final CallRuntime cr ) {
		// /feedback/{feedback_id} (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		String no = Lib_Convert.getStringValue(cr, arg);

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/feedback/" + no, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * The rating must lie between 0 and 2 and the comment must not be empty before any call is
	 * made; order id and rating are sent as strings in the JSON body.
	 */
	private I_Object postFeedback( final CallRuntime cr ) {
		// /feedback (POST)
		I_Object[] args = cr.args(this, A_IntNumber.class, A_IntNumber.class, Str.class);
		String orderID    = Lib_Convert.getStringValue(cr, args[0]);
		int rating     = Lib_Convert.getIntValue(cr, args[1]);
		String comment    = Lib_Convert.getStringValue(cr, args[2]);
		Lib_Error.ifNotBetween(cr, 0, 2, rating, "Rating");
		Lib_Error.ifEmpty(cr, comment, "Comment");

		Map<String, Object> requestBody = new HashMap<>();
		requestBody.put("order_id", orderID);
		requestBody.put("rating", rating+"");
		requestBody.put("comment", comment);

		Object json = this.bricklinkGet(cr, BL_METHOD.POST, "/feedback", this.auth, null, requestBody);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * An empty reply text is rejected locally; the feedback id goes into the path and the text
	 * into the body.
	 */
	private I_Object replyFeedback( final CallRuntime cr ) {
		// /feedback/{feedback_id}/reply (POST)
		I_Object[] args = cr.args(this, A_IntNumber.class, Str.class);
		String no    = Lib_Convert.getStringValue(cr, args[0]);
		String reply    = Lib_Convert.getStringValue(cr, args[1]);
		Lib_Error.ifEmpty(cr, reply, "Reply");

		Map<String, Object> requestBody = new HashMap<>();
		requestBody.put("reply", reply);
		Object json = this.bricklinkGet(cr, BL_METHOD.POST, "/feedback/" + no + "/reply", this.auth, null, requestBody);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getColors( final CallRuntime cr ) {
		// /colors (GET)
		cr.args();
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/colors", this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getColor( final CallRuntime cr ) {
		// /colors/{color_id} (GET)
		I_Object[] args = cr.args(this, A_IntNumber.class);
		String no = Lib_Convert.getStringValue(cr, args[0]);

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/colors/" + no, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Flattens the category array into a three-column table with columns category_id, parent_id
	 * and category_name, one row per entry in reply order.
	 */
	private I_Object getCategories( final CallRuntime cr ) {
		// /categories (GET)
		cr.args();

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/categories", this.auth, null, null);

		I_Table<I_Object> tab = new MTable<>(3);
		ArrayList<?> arr = (ArrayList<?>)json;
		for(final Object item : arr.toArray()) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> t = (HashMap<String, Object>)item;
			tab.add(
				Lib_Json.jsonToJMo(t.get("category_id"))
				, Lib_Json.jsonToJMo(t.get("parent_id"))
				, Lib_Json.jsonToJMo(t.get("category_name"))
			);
		}
		return new JMo_Table(tab);
	}

	private I_Object getCategory( final CallRuntime cr ) {
		// /categories/{category_id} (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int id = Lib_Convert.getIntValue(cr, arg);

		String urlGet = "/categories/" + id;
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, urlGet, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Works like getOrders without the filed flag: the direction comes from in, and an optional
	 * status spec is checked by checkCouponState and sent only when it has items.
	 */
	private I_Object getCoupons( final CallRuntime cr, final boolean in ) {
		// /coupons (GET)
		I_Object[] args = cr.argsFlex(this, 0, 1);
		Map<String, String> urlProps = new HashMap<>();
		urlProps.put("direction", in ? "in" : "out");

		if(args.length == 1) {
			BricklinkIncExc statusIE = new BricklinkIncExc(cr, args[0]);
			statusIE.check(value -> Lib_Bricklink.checkCouponState(cr, value));
			if(statusIE.hasItems())
				urlProps.put("status", ConvSequence.toText(",", statusIE.generate()));
		}

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/coupons", this.auth, urlProps, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getCoupon( final CallRuntime cr ) {
		// /coupons/{coupon_id} (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		String no = Lib_Convert.getStringValue(cr, arg);

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/coupons/" + no, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * Keys become strings and values are converted by Lib_Java.jmoToJava before serialization; no
	 * key or value is validated locally.
	 */
	private I_Object createCoupon( final CallRuntime cr ) {
		// /coupons (POST)
		JMo_Map requestData = (JMo_Map)cr.args(this, JMo_Map.class)[0];

		Map<String, Object> requestBody = new HashMap<>();
		for(Entry<I_Object, I_Object> e : requestData.copyToHashMap().entrySet()) {
			requestBody.put(Lib_Convert.getStringValue(cr, e.getKey()), Lib_Java.jmoToJava(e.getValue()));
		}

		Object json = this.bricklinkGet(cr, BL_METHOD.POST, "/coupons", this.auth, null, requestBody);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object deleteCoupon( final CallRuntime cr ) {
		// /coupons/{coupon_id} (DELETE)
		I_Object args = cr.args(this, A_IntNumber.class)[0];
		String id = Lib_Convert.getStringValue(cr, args);

		Object json = this.bricklinkGet(cr, BL_METHOD.DELETE, "/coupons/" + id, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getShippingMethodList( final CallRuntime cr ) {
		// /settings/shipping_methods (GET)
		cr.args();
		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/settings/shipping_methods", this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	private I_Object getShippingMethod( final CallRuntime cr ) {
		// /settings/shipping_methods/{method_id} (GET)
		I_Object arg = cr.args(this, A_IntNumber.class)[0];
		String mid = Lib_Convert.getStringValue(cr, arg);

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/settings/shipping_methods/" + mid, this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	/**
	 * The member name argument is placed into the path as given.
	 */
	private I_Object getMemberRating( final CallRuntime cr ) {
		// /members/%username%/ratings (GET)
		I_Object arg = cr.args(this, Str.class)[0];
		String mid = Lib_Convert.getStringValue(cr, arg);

		Object json = this.bricklinkGet(cr, BL_METHOD.GET, "/members/" + mid + "/ratings", this.auth, null, null);
		return Lib_Json.jsonToJMo(json);
	}

	// ------------------------------------------------------------------------------------------------------
	// ---------- core methods ------------------------------------------------------------------------------

	public Object bricklinkGet( CallRuntime cr, BL_METHOD method, final String url, final BL_Auth auth, final Map<String, String> uri_props, final Map<String, Object> request_props ) {
		// At most 15 attempts. Only an ExtError whose detail starts with the invalid-signature
		// text leads to another attempt, after a one-second pause. Success or any other error ends
		// the loop at once, and after the last attempt the final error is thrown.
		final int TRIES = 15;
		ExtError err = null;
		// Retries only on an invalid OAuth signature
		for(byte attempt = 1; attempt <= TRIES; attempt++) {
			// The limit is checked per attempt, so retries use it up too: with limit 10 and 9
			// calls done, a first signature failure makes the retry hit the limit error.
			if(this.limit != null && this.blCallsTotal >= this.limit)
				throw new ExecError(cr, "Bricklink-Call-Limit reached", "Limit ist set to " + this.limit + " calls.");
			this.blCallsTotal++;

			try {
				// The URL is built anew for each attempt from the method, path, credentials and
				// query properties, so a retry does not reuse the previous URL string.
				String bl_url = Lib_Bricklink.getBricklinkUrl(cr, method, url, auth, uri_props);
				HttpURLConnection connection = this.iGetConnection(cr, method, bl_url, request_props);
				String result = this.iRead(cr, connection);
				this.blCallsSuccess++;
				return this.iParseAndCheck(cr, result);
			}
			catch( ExtError e ) {
				err = e;
				// This prefix matches the detail iParseAndCheck builds as code: message /
				// description.
				if(!e.getDetail().startsWith("401: BAD_OAUTH_REQUEST / SIGNATURE_INVALID"))
					throw e;
				Sys.sleepSeconds(1);
			}
		}
		throw err;
	}

	/**
	 * Headers from httpProperties are set first and the proxy header after them, so a property
	 * with the same name as proxyKey is overwritten by the target URL. GET keeps the default
	 * method and sends no body; other methods send request_props as UTF-8 JSON when it is not
	 * null.
	 */
	private HttpURLConnection iGetConnection( CallRuntime cr, BL_METHOD method, String url, Map<String, Object> request_props ) {
		final boolean useProxy = this.proxyURL != null;
		try {
			URL server = new URL(useProxy ? this.proxyURL : url);
			HttpURLConnection connection = (HttpURLConnection)server.openConnection();
			for(java.util.Map.Entry<String, String> entry : this.httpProperties.entrySet())
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			if(useProxy)
				connection.setRequestProperty(this.proxyKey, url);
			if(method != BL_METHOD.GET) {
				connection.setRequestMethod(method.getString());
				connection.setRequestProperty("content-type", "application/json");
				connection.setDoOutput(true);
				String jsonInputString = request_props == null ? null : Json.serialize(request_props);
				if(jsonInputString != null) {
					// The body is written here, before iRead calls connect; getOutputStream
					// already opens the connection, so the later connect call has nothing left to
					// do.
					OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
					out.write(jsonInputString);
					out.close();
				}
			}
			return connection;
		}
		catch( IOException e ) {
			throw new ExecError(cr, "Verbindungsfehler", e.getMessage());
		}
	}

	/**
	 * Expects a top-level object whose meta object holds a code that parses as a long. Code 404
	 * yields null, so lookups of unknown ids return nothing instead of failing. Codes 200 to 299
	 * yield the data member, and any other code becomes an ExtError: code 401 with message
	 * BAD_OAUTH_REQUEST and description SIGNATURE_INVALID gives the detail that bricklinkGet
	 * retries on.
	 */
	private Object iParseAndCheck( CallRuntime cr, String result ) {
		HashMap<?, ?> jsonObject;
		try {
			jsonObject = (HashMap<?, ?>)Json.parse(result);
		}
		catch( ParseException e ) {
			throw new ExtError(cr, "BrickLink JSON-Parse-Error", e.getMessage());
		}
		HashMap<?, ?> meta = (HashMap<?, ?>)jsonObject.get("meta");
		long resultCode = (long)meta.get("code");
		if(resultCode == 404)
			return null;
		if(resultCode >= 200 && resultCode <= 299)
			return jsonObject.get("data");
		else
			throw new ExtError(cr, "BrickLink-Error", resultCode + ": " + meta.get("message") + " / " + meta.get("description"));
	}

	/**
	 * Reads the whole response body as a string, decoded as UTF-8, the charset of JSON.
	 */
	private String iRead( CallRuntime cr, HttpURLConnection connection ) {
		// Reads one char at a time through the buffered reader until the end of the stream, then
		// closes the reader and disconnects; any IOException on the way, including one from
		// getInputStream, becomes an ExecError.
		try {
			connection.connect();
			InputStream is = connection.getInputStream();
			Reader r = new InputStreamReader(is, StandardCharsets.UTF_8);
			BufferedReader br = new BufferedReader(r);
			StringBuffer sb = new StringBuffer();
			int i;
			while((i = br.read()) != -1)
				sb.append((char)i);
			br.close();
			connection.disconnect();
			return sb.toString();
		}
		catch( IOException e ) {
			throw new ExecError(cr, "Verbindungsfehler", e.getMessage());
		}
	}

}
