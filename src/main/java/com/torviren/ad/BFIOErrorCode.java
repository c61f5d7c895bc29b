/*
 * Four failure codes; the tests get NO_FILL for an unknown ad unit.
 */
package com.torviren.ad;

public enum BFIOErrorCode {

	ID_NOT_FOUND, NO_FILL, SERVER_ERROR, INTERNAL_ERROR

}
