/*
 * Stand-in for the AppLovin MAX SDK (not served by any registry here): a loaded ad. The stand-in
 * never loads one, so nothing implements it.
 */
package com.applovin.mediation;

public interface MaxAd {
}
