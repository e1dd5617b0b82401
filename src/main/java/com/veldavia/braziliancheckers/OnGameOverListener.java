/*
 * Callback that receives an int game-over type and its GameResult.
 */
package com.veldavia.braziliancheckers;

public interface OnGameOverListener {
	public void onGameOver(int type, GameResult result);
}
