/*
 * Plain holder for a cell's x and y and a colour.
 */
package com.veldavia.braziliancheckers;

public class SelectFieldCoord
{
    public byte x;
    public byte y;
    public int color;
}
