/*
 * BFMException subtype thrown by BFMAPIManager request methods, with or without a message.
 */
package com.evlarex.api;

public class BFMNetworkException extends BFMException {
	private static final long serialVersionUID = 1L;
	
	public BFMNetworkException(){
		
	}

	public BFMNetworkException(String err){
		super(err);
	}
}
