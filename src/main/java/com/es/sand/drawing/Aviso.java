package com.es.sand.drawing;

/**
 * Ad settings: the interstitial network (d) and the banner network (e), and the count of failed
 * interstitial loads (g). "admob" is the only network the app has.
 */
public class Aviso {

	public static String[] d = { "admob" };
	public static String[] e = { "admob" };
	public static int g = 0;
}
