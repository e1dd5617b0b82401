/*
 * Generates one side's moves for Russian checkers on a position array whose board squares run from
 * 2 to 9 on both axes, and reports squares as (y - 2) * 8 + (x - 2). Captures collect in one list
 * and quiet moves in another, and generate returns the capture list whenever it is non-empty.
 * Capture chains are followed recursively, with the origin emptied and each taken figure marked
 * 0x80 during deeper steps, then restored. Only chains with no further jump are recorded, and
 * moves with sort at least maxSort go to the front.
 */
package com.veldavia.braziliancheckers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RusCheckersGenerator extends Generator
{
	/* 0x80 marks a figure already captured in the current sequence */
	private void checkersCaptures(byte x, byte y, int[][] position, byte enemy, List<Move> moves, Move move)
	{
		int sortCoef;
		
		// Checks all four diagonal combinations, backward ones included. A jump needs an adjacent
		// figure whose colour bits equal enemy and that is not yet marked 0x80, plus an empty
		// square right behind it.
		for(byte dy = 0; dy <= 1; dy++)
        for(byte dx = 0; dx <= 1; dx++)
        {
        	if(
        			(position[y + DY_DIRECTION[dy]][x + DX_DIRECTION[dx]] & enemy) == enemy
        			&& (position[y + DY_DIRECTION[dy]*2][x + DX_DIRECTION[dx]*2] == 0)
        			&& (position[y + DY_DIRECTION[dy]][x + DX_DIRECTION[dx]] & 0x80) == 0
        			)
        	{
        		Move NM = new Move();
        		
        		// A continuation keeps the chain's origin square and accumulated sort, while a
        		// first jump takes its origin from the current square.
        		if(!Types.moveIsEmpty(move))
        		{
        			NM.src = move.src;
        			NM.sort = move.sort;
        		}
        		else NM.src = (byte)((y - 2)*8 + (x - 2));
        		
        		NM.transformation = false;
        		
        		byte newX = (byte)(x + DX_DIRECTION[dx]*2);
        		byte newY = (byte)(y + DY_DIRECTION[dy]*2);
        		NM.dst = (byte)((newY - 2)*8 + (newX - 2));
        		
        		Field beaten = new Field();
        		beaten.x = (byte)(x + DX_DIRECTION[dx]);
        		beaten.y = (byte)(y + DX_DIRECTION[dy]);
        		beaten.figure = (byte)position[y + DY_DIRECTION[dy]][x + DX_DIRECTION[dx]];
        		beaten.enable = false;
        		beaten.numInList = 0;
        		
        		// Figure bits 0x3C equal to 4 mean a plain checker. Taking one adds 3 to sort, and
        		// any other figure adds 9.
        		sortCoef = (beaten.figure & 0x3C) == 4 ? 3 : 9;
        		NM.sort += sortCoef;
        		
        		byte NMDst = NM.dst;
        		
        		// Each branch gets fresh lists, filled with the parent's captures and landing
        		// squares, so sibling branches do not grow one shared list.
        		NM.captured = new ArrayList<Field>();
        		NM.fields = new ArrayList<Byte>();
        		
        		if(!Types.moveIsEmpty(move))
        		{
        			for(byte i = 0; i < move.captured.size(); i++)
                		NM.captured.add(move.captured.get(i));
        			
        			for(byte i = 0; i < move.fields.size(); i++)
                		NM.fields.add(move.fields.get(i));
        		}
        		
        		// enemy 1 means the mover is colour 2, which promotes on row 9. enemy 2 means
        		// colour 1, which promotes on row 2. Promotion adds 5 to sort.
        		if((enemy == 1 && (y + DY_DIRECTION[dy]*2) == 9)
        				|| (enemy == 2 && (y + DY_DIRECTION[dy]*2) == 2))
        		{
        			
        			NM.transformation = true;
        			NM.initFigure = 4;
                    NM.finalFigure = 8;
                    NM.sort += 5;
        		}
        		
        		NM.captured.add(beaten);
        		NM.fields.add(NMDst);
        		
        		int oldsize = moves.size();
        		
        		// The origin is emptied so later jumps may cross or land on it. The taken figure
        		// keeps its value with 0x80 added, so it still blocks landing and sliding but
        		// cannot be taken twice.
        		int saveinit = position[y][x];
        		position[y][x] = 0;
        		position[y + DX_DIRECTION[dy]][x + DX_DIRECTION[dx]] |= 0x80;
        		
        		if(!NM.transformation) 
        			checkersCaptures(newX, newY, position, enemy, moves, NM);
        		else 
        			queenMoves(newX, newY, position, enemy, moves, null, NM);
        		
        		position[y][x] = saveinit;
                position[y + DX_DIRECTION[dy]][x + DX_DIRECTION[dx]] &= 0x7f;
        		
                // If the recursive call added nothing, no further jump follows and NM is a
                // finished chain. A checker taking a checker and then a queen ends with sort 3 + 9
                // = 12 and, being at least maxSort, goes to the front.
                if(oldsize >= moves.size())
                {
                	if(NM.sort >= maxSort)
                	{
                		moves.add(0, NM);
                    	maxSort = NM.sort;
                	} else moves.add(NM);
                }
        	}
        }
	}
	
	private void queenMoves(byte x, byte y, int[][] position, byte enemy, List<Move> moves, List<Move> decides, Move move)
	{
		// Once a capture has been found for this side, or while a capture chain is being
		// continued, quiet queen slides are skipped.
		boolean captureExists = false;
        if(moves.size() > 0 || (!Types.moveIsEmpty(move) && Types.moveIsCapture(move)))
        	captureExists = true;
        for(byte dy = 0; dy <= 1; dy++)
        for(byte dx = 0; dx <= 1; dx++)
        {
        	/* простые ходы */
        	byte val = 1;
        	// Slides over empty cells and stops at the first non-zero one, leaving val on it.
        	// Quiet slides get sort 1 and go to the front only when strictly above maxSort, so
        	// with maxSort 0 the first slide leads.
        	while(position[y + DY_DIRECTION[dy]*val][x + DX_DIRECTION[dx]*val] == 0)
        	{
        		if(!captureExists)
        		{
        			Move NM = new Move();
                    NM.src = (byte)((y - 2)*8 + (x - 2));
                    NM.dst = (byte)((y + DY_DIRECTION[dy]*val - 2)*8 + (x + DX_DIRECTION[dx]*val - 2));
                    
                    NM.sort = 1;
                    
                    if(NM.sort > maxSort)
                    {
                    	decides.add(0, NM);
                    	maxSort = NM.sort;
                    } else
                    {
                    	decides.add(NM);
                    }
        		}
        		val++;
        	}
        	/* взятия */
        	if(
        			((position[y + DY_DIRECTION[dy]*val][x + DX_DIRECTION[dx]*val] & enemy) == enemy)
        			&& (position[y + DY_DIRECTION[dy]*val][x + DX_DIRECTION[dx]*val] & 0x80) == 0
        			)
        	{
        		Field beaten = new Field();
                beaten.x = (byte)(x + DX_DIRECTION[dx]*val);
                beaten.y = (byte)(y + DX_DIRECTION[dy]*val);
                beaten.figure = (byte)position[y + DY_DIRECTION[dy]*val][x + DX_DIRECTION[dx]*val];
                beaten.enable = false;
                beaten.numInList = 0;
                
                byte sortCoef;
                // A queen taking a plain checker adds 2 and any other figure 6. The first capture
                // of a chain gets 1 more, giving 3 or 7.
                if((beaten.figure & 0x3C) == 4) sortCoef = 2;
                else sortCoef = 6;
                
                int oldsize = moves.size();
                
                /* every empty square behind the captured figure is a landing square */
                List<Move> eatresult = new ArrayList<Move>();
                byte start = 1;
                // Every empty cell after the taken figure, up to the next non-zero cell, is tried
                // as a landing square, with the chain continued from each.
                while(position[y + DY_DIRECTION[dy]*(val + start)][x + DX_DIRECTION[dx]*(val + start)] == 0)
                {
                	
                	Move NM = new Move();
                    
                    if(!Types.moveIsEmpty(move))
                    {
                        NM.src = move.src;
                        NM.initFigure = move.initFigure;
                        NM.finalFigure = move.finalFigure;
                        NM.transformation = move.transformation;
                        NM.sort = move.sort + sortCoef;
                    } else
                    {
                        NM.src = (byte)((y - 2)*8 + (x - 2));
                        NM.sort = sortCoef + 1;
                    }
                    
                    byte newX = (byte)(x + DX_DIRECTION[dx]*(val + start));
                    byte newY = (byte)(y + DY_DIRECTION[dy]*(val + start));
                    NM.dst = (byte)((newY - 2)*8 + (newX - 2));
                    
                    byte NMDst = NM.dst;
                    
                    NM.captured = new ArrayList<Field>();
                    NM.fields = new ArrayList<Byte>();
                    
                    if(!Types.moveIsEmpty(move))
            		{
            			for(byte i = 0; i < move.captured.size(); i++)
                    		NM.captured.add(move.captured.get(i));
            			
            			for(byte i = 0; i < move.fields.size(); i++)
                    		NM.fields.add(move.fields.get(i));
            		}
                    
                    NM.captured.add(beaten);
                	NM.fields.add(NMDst);
                    
                    int oldsize2 = moves.size();
                    
                    int saveinit = position[y][x];
                	position[y][x] = 0;
                	position[y + DX_DIRECTION[dy]*val][x + DX_DIRECTION[dx]*val] |= 0x80;
                    queenMoves(newX, newY, position, enemy, moves, decides, NM);
                    position[y][x] = saveinit;
                    position[y + DX_DIRECTION[dy]*val][x + DX_DIRECTION[dx]*val] &= 0x7f;
                    
                    // A landing is a finished chain only if continuing from it added no moves.
                    if(oldsize2 >= moves.size())
                    	eatresult.add(NM);
                    
                    start++;
                }
                
                // Finished landings are stored only when no landing of this capture led to a
                // longer chain. For example, with two landings where the second allows another
                // capture, moves grows during the scan and the first landing's single-capture move
                // is dropped.
                if(eatresult.size() > 0 && oldsize >= moves.size())
                for(byte i = 0; i < eatresult.size(); i++)
                {
                	Move m = eatresult.get(i);
                	if(m.sort >= maxSort)
                	{
                    	moves.add(0, m);
                    	maxSort = m.sort;
                	} else moves.add(m);
                }
        	}
        }
	}
	
	public List<Move> generate(Board board, int color)
    {
        List<Move> decides = new ArrayList<Move>();
        List<Move> moves = new ArrayList<Move>();
        // Reset on each call so that front insertion orders only this call's moves.
        maxSort = 0;
        
        int enemy;
        if(color == 1) enemy = 2;
        else enemy = 1;
        
        int[][] position = board.getPosition();
        
        List<Field> figures = board.getBlackFigures();
        if(color == 1)
        {
            figures = board.getWhiteFigures();
        }
        
        if(figures.size() == 0) return new LinkedList<Move>();
        
        for(byte i = 0; i < figures.size(); i++)
        {
            Field f = figures.get(i);
            if(f.enable)
            {
                byte y = f.y;
                byte x = f.x;
                
                // Bit 8 in the position cell marks a queen and bit 4 a plain checker.
                if((position[y][x] & 8) == 8)
                {
                    /* шашечный ферзь */
                    queenMoves(x, y, position, (byte)enemy, moves, decides, Types.getEmptyMove());
                } else if((position[y][x] & 4) == 4)
                {
                    /* простая шашка */
                	checkersCaptures(x, y, position, (byte)enemy, moves, Types.getEmptyMove());
                    // Once any capture is found, quiet moves stop being produced for the remaining
                    // checkers, and quiet moves already in decides are discarded by the final
                    // check.
                    if(moves.size() == 0) /*нет взятий*/
                    {
                    	// Colour 1 steps toward lower y and promotes on row 2, while other colours
                    	// step toward higher y and promote on row 9. A colour 1 checker at y = 3
                    	// stepping to y = 2 becomes a promotion with sort 5, put at the front.
                    	byte axis = (byte)(color == 1 ? -1 : 1);
                    	boolean transform = false;
                    	if((color == 1 && (y + axis) == 2)
                    			|| (color != 1 && (y + axis) == 9))
                    	{
                    		transform = true;
                    	}
                    	
                    	if(position[y + axis][x + 1] == 0)
                    	{
	                    	Move m = new Move();
	                    	m.src = (byte)((y - 2)*8 + (x - 2));
	                    	m.dst = (byte)((y + axis - 2)*8 + (x + 1 - 2));
	                    	
	                    	if(transform)
	                    	{
	                    		m.transformation = true;
	                    		m.initFigure = 4;
	                    		m.finalFigure = 8;
	                    		m.sort = 5;
	                    		
	                    		decides.add(0, m);
	                    		maxSort = 5;
	                    	} else decides.add(m);
                    	}
                    	
                    	if(position[y + axis][x - 1] == 0) 
                    	{
	                    	Move m = new Move();
	                    	m.src = (byte)((y - 2)*8 + (x - 2));
	                    	m.dst = (byte)((y + axis - 2)*8 + (x - 1 - 2));
	                    	
	                    	if(transform)
	                    	{
	                    		m.transformation = true;
	                    		m.initFigure = 4;
	                    		m.finalFigure = 8;
	                    		m.sort = 5;
	                    		
	                    		decides.add(0, m);
	                    		maxSort = 5;
	                    	} else decides.add(m);
	                    }
                    }
                }
            }
        }
        if(moves.size() > 0)
        	return moves;
        
        return decides;
    }
	
	public RusCheckersGenerator()
	{
		notationType = NotationType.Russian;
	}

}
