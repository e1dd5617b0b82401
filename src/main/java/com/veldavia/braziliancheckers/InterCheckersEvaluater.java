/*
 * Scores a position for the international game as material plus a square bonus for each piece: a
 * plain checker counts 100 and a queen 300, white pieces add, black pieces subtract, and the sum
 * is negated when color 2 asks. Square bonuses come from InterCheckersFieldsValues, with separate
 * tables for white and black checkers and one table shared by queens. Only fields marked enable
 * are counted.
 */
package com.veldavia.braziliancheckers;

import java.util.ArrayList;

public class InterCheckersEvaluater extends Evaluater {
	protected final int CHECKER_VALUE = 100;
	protected final int QUEEN_VALUE = 300;
	
	public InterCheckersEvaluater(){
		super();
		checkerValue = CHECKER_VALUE;
		queenValue = QUEEN_VALUE;
		// Game's createEvaluater sets this back to false after construction.
		onlyMaterial = true;
	}
	
	@Override
	public float evaluate(int color){	
		// Example: a white checker and a white queen against one black checker give 100 + 300 -
		// 100 = 300 before square bonuses, and -300 when color is 2.
		float evaluation = 0f;
    	ArrayList<Field> figures = board.getWhiteFigures();
    	int currentFigureValue;
    	int fieldsValue;
    	if (figures.size() > 0){
    		for (byte i = 0; i < figures.size(); i++){
    			Field field = figures.get(i);
    			if (!field.enable) continue;    			
    			
    			// figure 4 is a plain checker, anything else a queen
    			currentFigureValue = field.figure == 4 ? checkerValue : queenValue;
    			evaluation += currentFigureValue;
    			if (field.figure == 4)
    				fieldsValue = InterCheckersFieldsValues.WHITE_CHECKER_FIELDS[field.y - 2][field.x - 2];
    			else
    				fieldsValue = InterCheckersFieldsValues.QUEEN_FIELDS[field.y - 2][field.x - 2];
    			evaluation += fieldsValue;
    		}    		    		
    	}
    	figures = board.getBlackFigures();
    	if (figures.size() > 0){
    		for (byte i = 0; i < figures.size(); i++){
    			Field field = figures.get(i);
    			if (!field.enable) continue;    			
    			
    			currentFigureValue = field.figure == 4 ? checkerValue : queenValue;
    			evaluation -= currentFigureValue;
    			if (field.figure == 4)
    				fieldsValue = InterCheckersFieldsValues.BLACK_CHECKER_FIELDS[field.y - 2][field.x - 2];
    			else
    				fieldsValue = InterCheckersFieldsValues.QUEEN_FIELDS[field.y - 2][field.x - 2];
    			evaluation -= fieldsValue;
    		}    		    		
    	}
    	// The evaluation is built from white's side, so color 2 gets its negation.
    	return color == 2 ? -evaluation : evaluation;		
	}
	
	
	/**
	 * Sums piece values only, with the same signs and the same negation for color 2 as evaluate,
	 * but no square bonuses.
	 */
	private float evaluateMaterial(int color){		
		float material = 0f;
    	ArrayList<Field> figures = board.getWhiteFigures();
    	if (figures.size() > 0){
    		for (byte i = 0; i < figures.size(); i++){
    			if (figures.get(i).enable)
    				if (figures.get(i).figure == 4) 
    					material += checkerValue;
        			else
        				material += queenValue;
    		}    		    		
    	}
    	figures = board.getBlackFigures();
    	if (figures.size() > 0){
    		for (byte i = 0; i < figures.size(); i++){
    			if (figures.get(i).enable)
    				if (figures.get(i).figure == 4) 
    					material -= checkerValue;
        			else
        				material -= queenValue;        			
    		}    		    		
    	}
    	return color == 2 ? -material : material;		
	}
	
	/**
	 * Gives the same sum as evaluate: material plus square bonuses, negated for color 2.
	 */
	private float evaluateWithMaterial(int color){
		float evaluation = 0;
    	ArrayList<Field> figures = board.getWhiteFigures();
    	int currentFigureValue;
    	int fieldsValue;
    	if (figures.size() > 0){
    		for (byte i = 0; i < figures.size(); i++){
    			Field field = figures.get(i);
    			if (!field.enable) continue;    			    			    				
    			
    			currentFigureValue = field.figure == 4 ? checkerValue : queenValue;
    			evaluation += currentFigureValue;
    			if (field.figure == 4)
    				fieldsValue = InterCheckersFieldsValues.WHITE_CHECKER_FIELDS[field.y - 2][field.x - 2];    			
    			else
    				fieldsValue = InterCheckersFieldsValues.QUEEN_FIELDS[field.y - 2][field.x - 2];
    			evaluation += fieldsValue;
    		}    		    		
    	}
    	figures = board.getBlackFigures();
    	if (figures.size() > 0){
    		for (byte i = 0; i < figures.size(); i++){
    			Field field = figures.get(i);
    			if (!field.enable) continue;    			    			    				
    			
    			currentFigureValue = field.figure == 4 ? checkerValue : queenValue;
    			evaluation -= currentFigureValue;
    			if (field.figure == 4)
    				fieldsValue = InterCheckersFieldsValues.BLACK_CHECKER_FIELDS[field.y - 2][field.x - 2];    			
    			else
    				fieldsValue = InterCheckersFieldsValues.QUEEN_FIELDS[field.y - 2][field.x - 2];
    			evaluation -= fieldsValue;
    		}    		    		
    	}
    	return color == 2 ? -evaluation : evaluation;
	}	
}
