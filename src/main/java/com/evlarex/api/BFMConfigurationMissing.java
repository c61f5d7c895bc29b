/*
 * Checked exception, outside the BFMException family, signalling missing configuration.
 */
package com.evlarex.api;

public class BFMConfigurationMissing extends Exception {

	private static final long serialVersionUID = 1L;

	public BFMConfigurationMissing(){
		
	}
	
	public BFMConfigurationMissing(String err){
		super(err);
	}

}
