/*
 * Response wrapper whose result holds the SDKinfo configuration.
 */
package com.evlarex.model;

public class SDKResponse extends GenericResponseClient {

	private SDKinfo result;

	public SDKinfo getResult() {
		return result;
	}

	public void setResult(SDKinfo result) {
		this.result = result;
	}
}
