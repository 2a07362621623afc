/*
 * Kinds of ad the plug-in's listener is told about.
 */
package com.smartads.ads;

public enum AdType {
	Banner, Ngs
}
