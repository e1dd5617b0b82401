/*
 * Stores a position key together with the depth, score and move recorded for it.
 */
package com.veldavia.braziliancheckers;

public class HashItem {	
	public long key;
	public byte depth;
	public float score;
	public Move move;
}
