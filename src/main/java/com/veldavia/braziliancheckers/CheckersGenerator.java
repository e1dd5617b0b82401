package com.veldavia.braziliancheckers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Move generator for checkers (English draughts). Men move and capture one square forward only;
 * kings move and capture one square in any direction. A capture is compulsory and a started chain
 * must be finished, but any capturing sequence may be chosen. A man that reaches the far row is
 * crowned and the move ends there.
 */
public class CheckersGenerator extends Generator {

	public CheckersGenerator() {
		notationType = NotationType.Checkers;
	}

	@Override
	public List<Move> generate(Board board, int playerColor) {
		List<Move> moves = new ArrayList<>();
		List<Move> captures = new ArrayList<>();
		// Colours 1 and 2 are bit flags in each square; 0x80 marks a piece already taken in the
		// chain being searched.
		byte enemyColor = playerColor == 1 ? (byte)2 : (byte)1;
		int [][] pos = board.getPosition();
		List<Field> figures = playerColor == 1 ? board.getWhiteFigures() : board.getBlackFigures();

		for (byte k = 0; k < figures.size(); k++)
		{
			// A piece taken by Board.makeMove stays in the list, disabled.
			if (!figures.get(k).enable)
				continue;
			byte y = figures.get(k).y;
			byte x = figures.get(k).x;
			// Bit 8 marks a king.
			boolean queen = (pos[y][x] & 8) == 8;
			// All pieces add to one list, so once any piece can capture, later pieces skip quiet
			// moves and earlier ones' are dropped below.
			captures(x, y, pos, enemyColor, queen, captures, Types.getEmptyMove());

			// Quiet moves only while no capture has been found, since any capture makes them
			// illegal.
			if (captures.size() == 0)
			{
				// A man steps forward only: colour 1 toward smaller y, colour 2 toward larger y.
				byte first = queen ? 0 : enemyColor == 1 ? (byte)1 : (byte)0;
				byte last = queen ? 1 : first;
				for (byte i = first; i <= last; i++)
				{
					for (byte j = 0; j <= 1; j++)
					{
						if (pos[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]] != 0)
							continue;
						Move move = Types.getEmptyMove();
						// Square index of the 8x8 board without its border: x = 3, y = 4 gives 2 *
						// 8 + 1 = 17.
						move.src = (byte)((y - 2) * 8 + (x - 2));
						move.dst = (byte)((y - 2 + DY_DIRECTION[i]) * 8 + (x - 2 + DX_DIRECTION[j]));
						// Promotions are put at the front so they come first in the list.
						if (!queen && isLastRow(enemyColor, y + DY_DIRECTION[i]))
						{
							move.transformation = true;
							move.initFigure = 4;
							move.finalFigure = 8;
							moves.add(0, move);
						}
						else
							moves.add(move);
					}
				}
			}
		}

		if (captures.size() > 0)
			return chooseCaptures(captures, pos);
		return moves;
	}

	/**
	 * Row 2 is the far row of colour 1, row 9 that of colour 2.
	 */
	private boolean isLastRow(byte enemyColor, int y)
	{
		return enemyColor == 1 && y == 9 || enemyColor == 2 && y == 2;
	}

	/**
	 * Whether a piece (a man, or a king when queen is set) may take the piece standing on a cell.
	 */
	protected boolean canCapture(boolean queen, int captured)
	{
		return true;
	}

	/**
	 * The captures that may be played out of all complete chains found; here any of them.
	 */
	protected List<Move> chooseCaptures(List<Move> captures, int [][] pos)
	{
		return captures;
	}

	/**
	 * Searches the capture chains from (x, y) one square at a time. The piece is lifted and the
	 * taken piece marked before recursing, then both are restored, so pos is unchanged on return.
	 * A chain is recorded only where it can't go on.
	 */
	private void captures(byte x, byte y, int [][] pos, byte enemyColor, boolean queen, List<Move> captures, Move move)
	{
		byte first = queen ? 0 : enemyColor == 1 ? (byte)1 : (byte)0;
		byte last = queen ? 1 : first;
		for (byte i = first; i <= last; i++)
		{
			for (byte j = 0; j <= 1; j++)
			{
				int over = pos[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]];
				// The 0x80 mark keeps a piece from being jumped twice in one chain; the landing
				// cell must be empty.
				if ((over & enemyColor) != enemyColor || (over & 0x80) != 0
						|| pos[y + DY_DIRECTION[i] * 2][x + DX_DIRECTION[j] * 2] != 0 || !canCapture(queen, over))
					continue;

				byte xx = (byte)(x + DX_DIRECTION[j] * 2);
				byte yy = (byte)(y + DY_DIRECTION[i] * 2);
				Move m = Types.getEmptyMove();
				// Every link of a chain keeps the square the chain started from.
				m.src = Types.moveIsEmpty(move) ? (byte)((y - 2) * 8 + (x - 2)) : move.src;
				m.dst = (byte)((yy - 2) * 8 + (xx - 2));
				Field fi = new Field();
				fi.x = (byte)(x + DX_DIRECTION[j]);
				fi.y = (byte)(y + DY_DIRECTION[i]);
				// The cell value is read before the 0x80 mark is set, so it holds no mark.
				fi.figure = (byte)over;
				fi.enable = false;
				fi.numInList = 0;
				m.captured = new LinkedList<>();
				m.fields = new LinkedList<>();
				if (!Types.moveIsEmpty(move))
				{
					// Copies, so sibling branches never share lists.
					m.captured.addAll(move.captured);
					m.fields.addAll(move.fields);
				}
				m.captured.add(fi);
				m.fields.add(m.dst);

				// Promotion ends the chain.
				if (!queen && isLastRow(enemyColor, yy))
				{
					m.transformation = true;
					m.initFigure = 4;
					m.finalFigure = 8;
					captures.add(m);
					continue;
				}

				int before = captures.size();
				int piece = pos[y][x];
				// Lifting the piece lets a chain pass over or land on its starting cell.
				pos[y][x] = 0;
				pos[fi.y][fi.x] |= 0x80;
				captures(xx, yy, pos, enemyColor, queen, captures, m);
				pos[y][x] = piece;
				pos[fi.y][fi.x] &= 0x7f;

				// No longer chain was added, so this one ends here.
				if (captures.size() == before)
					captures.add(m);
			}
		}
	}
}
