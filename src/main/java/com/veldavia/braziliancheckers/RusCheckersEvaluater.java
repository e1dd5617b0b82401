/*
 * Scores a position as material plus square bonuses. Each enabled white figure adds its value plus
 * a table entry, and each enabled black figure subtracts the same amounts. The sum is negated when
 * color is 2, so the result is seen from the asking side. Plain checkers (figure 4) are worth 100
 * and every other figure 300 as a queen, with checkers and queens read from separate square
 * tables.
 */
package com.veldavia.braziliancheckers;

import java.util.ArrayList;

public class RusCheckersEvaluater extends Evaluater
{
    final protected int CHECKER_VALUE = 100;
    final protected int QUEEN_VALUE = 300;
    
    public RusCheckersEvaluater()
    {
        checkerValue = CHECKER_VALUE;
        queenValue = QUEEN_VALUE;
        onlyMaterial = true;
    }
    
    /* figure 4 is a plain checker, color 2 is scored from the opposite side */
    public float evaluate(int color)
    {
        float evaluation = 0;
        ArrayList<Field> figures = board.getWhiteFigures();
        if(figures.size() > 0)
        for(byte i = 0; i < figures.size(); i++)
        {
        	Field f = figures.get(i);
        	if(f.enable)
        		if(f.figure == 4)
        			evaluation += checkerValue + RusCheckersFieldsValues.WHITE_CHECKER_FIELDS[f.y - 2][f.x - 2];
        		else
        			evaluation += queenValue + RusCheckersFieldsValues.QUEEN_FIELDS[f.y - 2][f.x - 2];
        }
        
        figures = board.getBlackFigures();
        if(figures.size() > 0)
        for(byte i = 0; i < figures.size(); i++)
        {
        	Field f = figures.get(i);
        	if(f.enable)
        		if(f.figure == 4)
        			evaluation -= checkerValue + RusCheckersFieldsValues.BLACK_CHECKER_FIELDS[f.y - 2][f.x - 2];
        		else 
        			evaluation -= queenValue + RusCheckersFieldsValues.QUEEN_FIELDS[f.y - 2][f.x - 2];
        }
        
        // Example: a lone white checker at x = 3, y = 3 gives 150 for color 1 and -150 for color
        // 2.
        if(color == 2) 
        	evaluation = -evaluation;

        return evaluation;
    }
    
    /**
     * Uses the same signs and colour flip as evaluate but counts figure values only. Two white
     * checkers against one black queen give 200 - 300 = -100 for color 1 and 100 for color 2.
     */
    private float evaluateMaterial(int color)
    {
    	float evaluation = 0;
        ArrayList<Field> figures = board.getWhiteFigures();
        if(figures.size() > 0)
        for(byte i = 0; i < figures.size(); i++)
        	if(figures.get(i).enable)
	        	if(figures.get(i).figure == 4)
	    			evaluation += checkerValue;
	    		else
	    			evaluation += queenValue;
        	
        figures = board.getBlackFigures();
        if(figures.size() > 0)
        for(byte i = 0; i < figures.size(); i++)
        	if(figures.get(i).enable)
	        	if(figures.get(i).figure == 4)
	    			evaluation -= checkerValue;
	    		else 
	    			evaluation -= queenValue;
                
        if(color == 2) 
        	evaluation = -evaluation;
        return evaluation;
    }
    
    /**
     * Computes the same sum as evaluate, square bonuses included.
     */
    private float evaluateWithMaterial(int color)
    {
    	float evaluation = 0;
    	ArrayList<Field> figures = board.getWhiteFigures();
        if(figures.size() > 0)
        for(byte i = 0; i < figures.size(); i++)
        {
        	Field f = figures.get(i);
        	if(f.enable)
        		if(f.figure == 4)
        			evaluation += checkerValue + RusCheckersFieldsValues.WHITE_CHECKER_FIELDS[f.y - 2][f.x - 2];
        		else
        			evaluation += queenValue + RusCheckersFieldsValues.QUEEN_FIELDS[f.y - 2][f.x - 2];
        }
        
        figures = board.getBlackFigures();
        if(figures.size() > 0)
        for(byte i = 0; i < figures.size(); i++)
        {
        	Field f = figures.get(i);
        	if(f.enable)
        		if(f.figure == 4)
        			evaluation -= checkerValue + RusCheckersFieldsValues.BLACK_CHECKER_FIELDS[f.y - 2][f.x - 2];
        		else
        			evaluation -= queenValue + RusCheckersFieldsValues.QUEEN_FIELDS[f.y - 2][f.x - 2];
        }
        
        if(color == 2) 
        	evaluation = -evaluation;
        return evaluation;
    }

}
