/*
 * Validates and normalizes string arguments for BrickLink store API calls, builds item image URLs
 * and signed request URLs, and turns dot-separated property keys into nested maps. Each check
 * method normalizes letter case and either returns the normalized value or throws an ExecError
 * tied to the given CallRuntime. getBricklinkUrl asks getBricklinkMap for OAuth parameters from a
 * BLAuthSigner and embeds them as JSON in the query string. Every method is static and no state is
 * shared between calls.
 */
package org.dortedor.lib.bricklink;

import de.mn77.base.data.Lib_String;
import de.mn77.base.error.Err;
import de.mn77.lib.json.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;

public class Lib_Bricklink {

  /**
   * A null argument fails with a NullPointerException at the case conversion, before the ExecError
   * path is reached. The same holds for the other check methods.
   */
  public static String checkOrderState(CallRuntime cr, String orderState) {
    String state = orderState.toLowerCase();
    switch(state) {
      case "pending":
      case "updated":
      case "processing":
      case "ready":
      case "paid":
      case "packed":
      case "shipped":
      case "received":
      case "completed":
      case "ocr":
      case "nrs":
      case "npb":
      case "npx":
      case "nss":
      case "purged":
      case "cancelled":
        return state;
    }
    throw new ExecError(cr, "Invalid order state", "Unknown order state: "+orderState);
  }

  public static String checkPaymentState(CallRuntime cr, String paymentState) {
    // Lowercasing before capitalizeWords lets mixed input such as "SENT" become "Sent", which then
    // matches one of the listed cases.
    String state = Lib_String.capitalizeWords(paymentState.toLowerCase());
    switch(state) {
      case "None":
      case "Sent":
      case "Received":
      case "Clearing":
      case "Bounced":
      case "Returned":
      case "Completed":
        return state;
    }
    throw new ExecError(cr, "Invalid payment state", "Unknown payment state: "+paymentState);
  }

  public static String checkItemType(CallRuntime cr, String itemTyp) {
    String type = itemTyp.toUpperCase();
    switch(type) {
      case "ORIGINAL_BOX":
      case "INSTRUCTION":
      case "UNSORTED_LOT":
      case "SET":
      case "CATALOG":
      case "PART":
      case "GEAR":
      case "BOOK" :
      case "MINIFIG":
        return type;
    }
    throw new ExecError(cr, "Invalid item type", "Unknown item type: "+itemTyp);
  }


  public static String checkStockRoomID(CallRuntime cr, String stockRoomID) {
    String id = stockRoomID.toUpperCase();
    switch(id) {
      case "A": return id;
      case "B": return id;
      case "C": return id;
    }
    throw new ExecError(cr, "Invalid stockroom id", "Valid are ('A','B','C') but got: "+stockRoomID);
  }

  public static String checkSetCompleteness(CallRuntime cr, String setComplete) {
    String id = setComplete.toUpperCase();
    switch(id) {
      case "C": return id;
      case "B": return id;
      case "S": return id;
    }
    throw new ExecError(cr, "Invalid set complete status", "Valid are ('C','B','S') but got: "+setComplete);
  }

  public static String checkInventoryStatus(CallRuntime cr, String inventoryState) {
    String id = inventoryState.toUpperCase();
    switch(id) {
      case "Y": return id;
      case "S": return id;
      case "B": return id;
      case "C": return id;
      case "N": return id;
      case "R": return id;
    }
    throw new ExecError(cr, "Invalid set inventory status", "Valid are ('Y','S','B','C','N','R') but got: "+inventoryState);
  }

  public static String checkCouponState(CallRuntime cr, String couponState) {
    String state = couponState.toUpperCase();
    switch(state) {
      case "O": return state;
      case "S": return state;
      case "D": return state;
      case "E": return state;
    }
    throw new ExecError(cr, "Invalid coupon status", "Valid are ('O','S','D','E') but got: "+couponState);
  }

  /**
   * The itemType comparison is case-sensitive, so it expects the upper-case form that
   * checkItemType returns.
   */
  public static String getImageURL(String itemType, String itemNo, Integer colorId) {
    final boolean isNoColor = colorId == null;

    switch(itemType) {
      case "ORIGINAL_BOX": return "https://img.bricklink.com/ItemImage/ON/0/"+itemNo+".png";
      case "INSTRUCTION":  return "https://img.bricklink.com/ItemImage/IN/0/"+itemNo+".png";
      case "UNSORTED_LOT": return null;
      case "SET":          return "https://img.bricklink.com/ItemImage/SN/0/"+itemNo+".png";
      case "CATALOG":      return "https://img.bricklink.com/ItemImage/CN/0/"+itemNo+".png";
      case "PART":         return isNoColor ? "https://www.bricklink.com/PL/"+itemNo+".jpg" : "https://img.bricklink.com/ItemImage/PN/"+colorId+"/"+itemNo+".png";
      case "GEAR":         return "https://img.bricklink.com/ItemImage/GN/0/"+itemNo+".png";
      case "BOOK":         return "https://www.bricklink.com/BL/"+itemNo+".jpg";
      case "MINIFIG":      return "https://www.bricklink.com/ML/"+itemNo+".jpg";
    }

    // Both UNSORTED_LOT and any unlisted type end with null, so callers must handle a missing
    // image URL.
    return null;
  }

  public static int checkInteger(CallRuntime cr, String line) {
    try {
      // Null input, non-numeric text and values outside the int range such as "2147483648" all
      // throw NumberFormatException, which is reported as an ExecError.
      return Integer.parseInt(line);
    } catch (NumberFormatException e) {
      throw new ExecError(cr, "Invalid integer number", "Got: "+line);
    }
  }

  static String getBricklinkUrl(CallRuntime cr, BL_METHOD method, String url, BL_Auth auth, Map<String, String> properties) {
    // The signer receives the same properties that go into the query string, so the parameters
    // that are signed match the ones that are sent.
    Map<String, String> params = getBricklinkMap(cr, method, url, auth, properties);
    var obj = new JsonObject();
    obj.addAll(params);
    String jsonString = obj.toString();

    // Each property is followed by "&", so "Authorization" can always be appended last. For
    // example, {direction=in} on "/orders" gives "/orders?direction=in&Authorization={...}".
    String args = "?";
    if(properties != null)
      for(Entry<String, String> e : properties.entrySet())
        args += e.getKey() +"="+e.getValue() +"&";

    try {
      // This URI constructor quotes characters that are illegal in a URI, and toASCIIString also
      // escapes non-ASCII characters. The JSON braces and quotes therefore arrive percent-encoded.
      URI uri = new URI("https", "//api.bricklink.com/api/store/v1"+url+args+"Authorization="+jsonString, null);
      return uri.toASCIIString();
    }
    catch (URISyntaxException e) {
      throw Err.exit(e);
    }
  }

  private static Map<String, String> getBricklinkMap(CallRuntime cr, BL_METHOD method, String url, BL_Auth auth, Map<String, String> properties) {
    // Missing credentials are reported before any signer is built.
    if(auth == null) throw new ExecError(cr, "Authentification-Error", "No authentification informations set.");
    BLAuthSigner signer = new BLAuthSigner(auth.consumerKey(cr), auth.consumerSecret(cr));
    signer.setToken(auth.tokenValue(cr), auth.tokenSecret(cr));
    signer.setVerb(method.getString());
    signer.setURL("https://api.bricklink.com/api/store/v1"+url);

    if( properties != null)
      for(Entry<String, String> e : properties.entrySet())
        signer.addParameter(e.getKey(), e.getValue());

    // If getFinalOAuthParams throws, the exception is only printed and the empty map is returned,
    // so the Authorization JSON becomes "{}".
    Map<String,String> params = Collections.emptyMap();
    try {
      params = signer.getFinalOAuthParams();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return params;
  }

  /**
   * Each entry is inserted independently. For example, {"a.b":"1","a.c":"2","d":"3"} becomes
   * {a={b=1,c=2}, d=3}.
   */
  public static Map<String, Object> convertDotToTree(Map<String, String> props) {
    Map<String, Object> target = new HashMap<>();
    for(Entry<String,String> e: props.entrySet())
      Lib_Bricklink.iconvertDotAdd(target, e.getKey(), e.getValue());
    return target;
  }

  // Splits the key at its first dot and stores the rest in a nested map
  private static void iconvertDotAdd(Map<String, Object> target, String key, String value) {
    if(!key.contains(".")) {
      target.put(key, value);
      return;
    }
    // Only the first dot is consumed per call, so "a.b.c" recurses with "b.c" and nests two levels
    // deep.
    int dotIdx = key.indexOf('.');
    var base = key.substring(0, dotIdx);
    var next = key.substring(dotIdx+1);

    Map<String, Object> target2 = null;
    // An existing entry for the base is reused so that sibling keys sharing a prefix end up in the
    // same nested map.
    if(target.containsKey(base))
      target2 = (Map<String, Object>)target.get(base);
    else {
      target2 = new HashMap<>();
      target.put(base, target2);
    }

    iconvertDotAdd(target2, next, value);
  }

}
