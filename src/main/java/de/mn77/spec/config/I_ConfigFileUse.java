/*
 * Typed access to labeled settings. Each getter has a Std form that takes a default, and each
 * setter stores a string, integer or boolean value.
 */
package de.mn77.spec.config;

public interface I_ConfigFileUse {

	public String  getString( String label );
	public String  getStringStd( String label, String standard );
	public Integer getInteger( String label );
	public Integer getIntegerStd( String label, Integer standard );

	public Boolean getBoolean( String label );
	public Boolean getBooleanStd( String label, Boolean standard );

	public void setString( String label, String value );
	public void setInteger( String label, Integer value );
	public void setBoolean( String label, Boolean value );

}
