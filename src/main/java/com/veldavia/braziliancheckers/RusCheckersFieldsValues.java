/*
 * Square bonus tables indexed [y - 2][x - 2], with non-zero entries only where row plus column is
 * even. Checker bonuses rise row by row toward row 1 for white and row 6 for black. Queen bonuses
 * peak at 70 on [3][3] and [4][4], the middle of the main diagonal.
 */
package com.veldavia.braziliancheckers;

public class RusCheckersFieldsValues 
{
	final public static int[][] WHITE_CHECKER_FIELDS = {{0, 0, 0, 0, 0, 0, 0, 0},
        {0, 50, 0, 50, 0, 50, 0, 50},
        {40, 0, 40, 0, 40, 0, 40, 0},
        {0, 35, 0, 35, 0, 35, 0, 35},
        {30, 0, 30, 0, 30, 0, 30, 0},
        {0, 20, 0, 20, 0, 20, 0, 20},
        {10, 0, 10, 0, 10, 0, 10, 0},
        {0, 0, 0, 0, 0, 0, 0, 0}};
    
    final public static int[][] BLACK_CHECKER_FIELDS = {{0, 0, 0, 0, 0, 0, 0, 0},
        {0, 10, 0, 10, 0, 10, 0, 10},
        {20, 0, 20, 0, 20, 0, 20, 0},
        {0, 30, 0, 30, 0, 30, 0, 30},
        {35, 0, 35, 0, 35, 0, 35, 0},
        {0, 40, 0, 40, 0, 40, 0, 40},
        {50, 0, 50, 0, 50, 0, 50, 0},
        {0, 0, 0, 0, 0, 0, 0, 0}};
    
    final public static int[][] QUEEN_FIELDS = {{0, 0, 0, 0, 0, 0, 0, 0},
        {0, 30, 0, 10, 0, 10, 0, 0},
        {0, 0, 60, 0, 40, 0, 10, 0},
        {0, 10, 0, 70, 0, 40, 0, 0},
        {0, 0, 40, 0, 70, 0, 10, 0},
        {0, 10, 0, 40, 0, 60, 0, 0},
        {0, 0, 10, 0, 10, 0, 30, 0},
        {0, 0, 0, 0, 0, 0, 0, 0}};
}
