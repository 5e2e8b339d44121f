/*
 * Mutable static ad settings shared by every screen; Anuncios reads the first network entry and
 * the failure count.
 */
package com.es.sand.drawing;

/**
 * Ad settings: the interstitial network and the banner network, and the count of failed
 * interstitial loads. "admob" is the only network the app has.
 */
public class Aviso {

	public static String[] interstitialNetwork = { "admob" };
	public static String[] bannerNetwork = { "admob" };
	public static int failedInterstitials = 0;
}
