/*
 * Base checked exception for this package, with constructors that take no message or one.
 */
package com.evlarex.api;

public class BFMException extends Exception {
	private static final long serialVersionUID = 1L;

	public BFMException(){
		
	}

	public BFMException(String err){
		super(err);
	}
}
