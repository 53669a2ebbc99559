package de.mn77.base.error;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Eine Exception, die die Daten besser dokumentiert, als der Standard,
 * weil zusätzlich Mehrere Objekte angegeben werden können.
 */
public class Err_Exception extends Exception implements I_Error {

	private static final long serialVersionUID = 7371608900155161922L;


	/**
	 * string only
	 * 
	 * @param message a message of any object
	 * @param oa some additional objects for details
	 */
	public Err_Exception(final String message, final Object... oa) {
		super(message);
		this.addDetail(oa);
	}

	/**
	 * @param cause a object
	 * @param oa some additional objects for details
	 */
	public Err_Exception(final Throwable cause, final Object... oa) {
		// The cause's message becomes this message; a null cause throws NullPointerException here.
		super(cause.getMessage(), cause);
		this.addDetail(oa);
	}


	// I_Error - Interface - Methodes -------------------------------------

	private ArrayList<Object> details;


	@Override
	public Collection<Object> getDetails() {
		// Created on first use and returned live, so changes made through it reach this exception.
		if(this.details == null)
			this.details = new ArrayList<>();
		return this.details;
	}

	@Override
	public void addDetail(final Object... oa) {
		if(this.details == null)
			this.details = new ArrayList<>();
		// Details are appended in order; duplicates and null entries are kept.
		for(final Object o : oa)
			this.details.add(o);
	}

}
