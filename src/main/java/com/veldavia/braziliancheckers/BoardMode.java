package com.veldavia.braziliancheckers;

/**
 * Who moves on the board: the user with colour 1 against the computer, the user with colour 2
 * against the computer, two users, or nobody while a stored game is looked through.
 */
public enum BoardMode {
    /**
     * CheckersGraphBoard.isHuman gives false for History, so taps do nothing.
     */
    HumanVsComp, CompVsHuman, HumanVsHuman, History
}
