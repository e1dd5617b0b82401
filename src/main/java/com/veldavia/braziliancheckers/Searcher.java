/*
 * Holds the board, generator, evaluater, depth and overtime flag a search uses, and subclasses
 * implement search for one side.
 */
package com.veldavia.braziliancheckers;

public abstract class Searcher
{
	public Board board;
    public Generator generator;
    public Evaluater evaluater;
    public byte depth;
    public boolean overtime;
    
    protected byte fSearchDepth;
    protected Move fBestMove;
    
    public Move getBestMove()
    {
        return fBestMove;
    }
    
    abstract public Move search(byte side);
}
