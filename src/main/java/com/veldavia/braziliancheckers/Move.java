/*
 * Mutable move record holding byte src and dst squares, captured Fields, a byte fields list,
 * score, sort key and transformation figures.
 */
package com.veldavia.braziliancheckers;

import java.util.List;

public class Move {
    public List<Field> captured;
    public byte src;
    public byte dst;
    public float score;
    public int sort; // для сортировки
    public boolean transformation = false; // если ход - превращение
    public byte initFigure;
    public byte finalFigure;
    public List<Byte> fields = null;
}
