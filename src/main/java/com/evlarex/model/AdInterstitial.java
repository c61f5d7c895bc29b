/*
 * Empty class with no fields or methods of its own.
 */
package com.evlarex.model;

public class AdInterstitial {

}
