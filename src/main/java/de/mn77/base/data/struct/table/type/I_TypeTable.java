package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.sort.I_Sortable;

/**
 * Table whose columns each accept one class. TG is the row type, TART the column type.
 */
public interface I_TypeTable<TG, TART> extends I_Sortable<TG>, I_Sequence<TG> {

	@Override
	TG get( int row );

	TG getRow( int row );

	TART getCol( int column );

	<T> TART getCol( int column, Class<T> type );

	@Override
	I_TypeTable<TG, TART> copy();

	void add( Object... row );

	void insert( int pos, Object... objects );

	void set( int column, int row, Object object );

	void replace( int pos, Object... objects );

	TG remove( int row );

	TG removeLast();
}
