package de.mn77.base.error;

import java.util.ArrayList;

/**
 * Eine Exception, die die Daten besser dokumentiert, als der Standard,
 * weil zusätzlich Mehrere Objekte angegeben werden können.
 */
public class Err_Runtime extends RuntimeException implements I_Error {

	private static final long serialVersionUID = 8587625424636880856L;


	/**
	 * Konstruktor Message
	 * 
	 * @param message
	 * @param oa
	 */
	public Err_Runtime(final String message, final Object... oa) {
		super(message);
		this.addDetail(oa);
	}

	/**
	 * Konstruktor Throwable
	 */
	public Err_Runtime(final Throwable t, final Object... oa) {
		// The message is taken from t, which is also kept as the cause; a null t throws
		// NullPointerException.
		super(t.getMessage(), t);
		this.addDetail(oa);
	}


	// I_Error - Interface - Methodes -------------------------------------

	private ArrayList<Object> details;


	@Override
	public ArrayList<Object> getDetails() {
		// Created on first use and returned live; callers may change it.
		if(this.details == null)
			this.details = new ArrayList<>();
		return this.details;
	}

	@Override
	public void addDetail(final Object... oa) {
		if(this.details == null)
			this.details = new ArrayList<>();
		// Appended in order; duplicates and nulls are kept.
		for(final Object o : oa)
			this.details.add(o);
	}

}
