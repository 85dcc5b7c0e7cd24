/*
 * Stand-in for the AppLovin MAX SDK (not served by any registry here): a failed load, handed to
 * the listener; the app reads nothing from it.
 */
package com.applovin.mediation;

public class MaxError {
}
