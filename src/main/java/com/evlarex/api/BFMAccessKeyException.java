/*
 * Checked BFMException subtype for access key failures, with an optional message.
 */
package com.evlarex.api;

public class BFMAccessKeyException extends BFMException {

	private static final long serialVersionUID = 1L;

	public BFMAccessKeyException(){
		
	}
	public BFMAccessKeyException(String err){
		super(err);
	}

}
