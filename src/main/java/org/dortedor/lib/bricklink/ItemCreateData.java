package org.dortedor.lib.bricklink;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Atomic;
import org.dortedor.object.atom.A_DecNumber;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;

/**
 * Data of a new inventory item. Keys are in dot notation ("item.no", "item.type", "color_id" …),
 * lower case; every value is kept as text.
 */
public class ItemCreateData {

	private static final String[]		REQUIRED	= { "item.no", "item.type", "color_id", "quantity", "unit_price", "new_or_used" };

	private final Map<String, String>	data		= new LinkedHashMap<>();


	/**
	 * Takes each entry of the script map. An unknown key or a value of a wrong type throws an
	 * ExecError; the keys are lowercased first.
	 */
	public void fill( final CallRuntime cr, final HashMap<I_Object, I_Object> map ) {
		for( final Entry<I_Object, I_Object> e : map.entrySet() ) {
			final String key = Lib_Convert.getStringValue( cr, e.getKey() ).toLowerCase();
			final I_Object value = e.getValue();
			final String text;

			switch( key ) {
				case "item.no":
					text = cr.argType( value, A_Atomic.class ).toString();
					break;
				case "item.type":
					text = Lib_Bricklink.checkItemType( cr, cr.argType( value, Str.class ).toString() );
					break;
				case "new_or_used":
					text = cr.argType( value, Str.class ).toString().toUpperCase();
					if( !text.equals( "N" ) && !text.equals( "U" ) ) throw new ExecError( cr, "Invalid value for new_or_used", "Valid are ('N','U') but got: " + value );
					break;
				case "completeness":
					text = Lib_Bricklink.checkSetCompleteness( cr, cr.argType( value, Str.class ).toString() );
					break;
				case "stock_room_id":
					text = Lib_Bricklink.checkStockRoomID( cr, cr.argType( value, Str.class ).toString() );
					break;
				case "description":
				case "remarks":
					text = cr.argType( value, Str.class ).toString();
					break;
				case "is_retain":
				case "is_stock_room":
					text = cr.argType( value, Bool.class ).toString();
					break;
				case "color_id":
				case "quantity":
				case "bulk":
				case "sale_rate":
				case "tier_quantity1":
				case "tier_quantity2":
				case "tier_quantity3":
					text = cr.argType( value, A_IntNumber.class ).toString();
					break;
				case "unit_price":
				case "my_cost":
				case "tier_price1":
				case "tier_price2":
				case "tier_price3":
					text = cr.argType( value, A_DecNumber.class ).toString();
					break;
				default:
					throw new ExecError( cr, "Invalid key", "Key is not known: " + key );
			}
			this.data.put( key, text );
		}
	}

	/**
	 * Checks the item as a whole: all required keys are given, the quantity is above 0, the
	 * completeness only goes with a set and a stockroom id only with is_stock_room true.
	 */
	public void check( final CallRuntime cr ) {
		for( final String key : ItemCreateData.REQUIRED )
			if( !this.data.containsKey( key ) ) throw new ExecError( cr, "Missing item data", "Required key is missing: " + key );

		if( Lib_Bricklink.checkInteger( cr, this.data.get( "quantity" ) ) < 1 ) throw new ExecError( cr, "Invalid quantity", "Quantity must be at least 1, got: " + this.data.get( "quantity" ) );
		if( this.data.containsKey( "completeness" ) && !this.data.get( "item.type" ).equals( "SET" ) ) throw new ExecError( cr, "Invalid item data", "Completeness is only valid for a SET, got type: " + this.data.get( "item.type" ) );
		if( this.data.containsKey( "stock_room_id" ) && !"true".equals( this.data.get( "is_stock_room" ) ) ) throw new ExecError( cr, "Invalid item data", "stock_room_id needs is_stock_room = true" );
	}

	/**
	 * Keys in dot notation with their values as text.
	 */
	public Map<String, String> getMap() {
		return this.data;
	}

}
