/*
 * Adds a list of categories to GenericResponseClient's inherited fields.
 */
package com.evlarex.model;

import java.util.List;

public class CategoryResponse extends GenericResponseClient {

	private List<Category> result;

	public List<Category> getResult() {
		return result;
	}

}
