/*
 * Outcomes passed to finishGame; None closes a game without a decided result.
 */
package com.veldavia.braziliancheckers;

public enum GameResult {
	None,
	WhiteWin,
	BlackWin,
	Draw,
	DrawRepetitionPosition,
	DrawStalemate,
	DrawInsufficientMaterial
}
