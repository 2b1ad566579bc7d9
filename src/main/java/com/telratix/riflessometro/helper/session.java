package com.telratix.riflessometro.helper;

/**
 * One stored test session: its average and the ten times as stored.
 */
public class session {
	public int media;
	public int[] tests;
}
