package com.media.ui.datastruct;

/**
 * A hot search word.
 */
public class HotJsonPair {
	public String name;
}
