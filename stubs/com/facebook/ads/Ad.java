/*
 * Stand-in for the ad network's SDK (not the real one): an ad that listeners are told about.
 */
package com.facebook.ads;

public interface Ad {
}
