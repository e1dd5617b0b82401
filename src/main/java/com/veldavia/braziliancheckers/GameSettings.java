/*
 * Holds user options that Game loads from preferences, saves back and copies one field at a time.
 */
package com.veldavia.braziliancheckers;

public class GameSettings {
	public boolean sounds;
	public boolean lastMove;
	public boolean legalMoves;
	public boolean autosave;
	public int gameKind;
	public int fieldsSkin;
	public int figuresSkin;
	public int level;
	public boolean useOpeningsBook;	
	public String lang;
}
