/*
 * Generates the legal moves for one side in Spanish checkers on an int board whose cells 2 to 9
 * form the 8x8 playing area, with square numbers (y - 2) * 8 + (x - 2). generate walks the side's
 * enabled pieces, sending queens to queenMoves and men to mensCaptures. Both explore capture
 * chains by recursion, marking jumped pieces in place and restoring the board afterwards. All
 * captures go into one shared list, and when it is non-empty generate returns only filtered
 * captures instead of the quiet moves.
 */
package com.veldavia.braziliancheckers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SpanishCheckersGenerator extends Generator {

	public SpanishCheckersGenerator() {
		notationType = NotationType.Checkers;
	}

	@Override
	public List<Move> generate(Board board, int playerColor) {
		List<Move> moves = new ArrayList<>();
		List<Move> captures = new ArrayList<>();
		Move move = Types.getEmptyMove();
		byte color, enemyColor;
		int [][] pos;
		List<Field> figures;

		enemyColor = playerColor == 1 ? (byte)2 : (byte)1;
		pos = board.getPosition();
		figures = board.getBlackFigures();
		if (playerColor == 1)
		{
			figures = board.getWhiteFigures();
			color = 1;
		}
		else
			color = 2;

		if (figures.size() == 0)
		{
			return new LinkedList<>();
		}

		for (byte k = 0; k < figures.size(); k++)
		{
			if (!figures.get(k).enable)
				continue;
			byte y = figures.get(k).y;
			byte x = figures.get(k).x;
			// move is reused for every piece, so its source and flags are reset here; for example
			// x = 3, y = 4 gives square 17.
			move.src = (byte)((y - 2) * 8 + (x - 2));
			move.transformation = false;
			move.captured = null;
			move.fields = null;
			// Bit 8 marks a queen and bit 4 a man; an empty move passed in means no capture chain
			// has started yet.
			if ((pos[y][x] & 8) == 8)
			{
				queenMoves(x, y, pos, enemyColor, captures, moves, Types.getEmptyMove());
			}
			else if ((pos[y][x] & 4) == 4)
			{
				mensCaptures(x, y, pos, enemyColor, captures, Types.getEmptyMove());

				// captures is shared across pieces, so once any piece has a capture, later men add
				// no quiet moves, and quiet moves collected earlier are dropped because only
				// captures are returned.
				if (captures.size() == 0)
				{
					byte dy = color == 1 ? (byte)(-1) : (byte)1;
					// A step onto row 2 (white) or row 9 (black) promotes figure 4 to 8, and
					// promoting moves are inserted at the front of the list.
					if (color == 1 && y + dy == 2 || color == 2 && y + dy == 9)
					{
						move.transformation = true;
						move.initFigure = 4;
						move.finalFigure = 8;
					}
					if (pos[y + dy][x + 1] == 0)
					{
						move.dst = (byte)((y - 2 + dy) * 8 + (x - 1));
						if (move.transformation)
							moves.add(0, Types.copyMove(move));
						else
							moves.add(Types.copyMove(move));
					}

					if (pos[y + dy][x - 1] == 0)
					{
						move.dst = (byte)((y - 2 + dy) * 8 + (x - 3));
						if (move.transformation)
							moves.add(0, Types.copyMove(move));
						else
							moves.add(Types.copyMove(move));
					}
				}
			}
		}

		if (captures.size() > 0)
		{
			List<Move> ml = new LinkedList<>();
			// Captures are measured against the length of the last recorded capture. Among those
			// of that length, only the ones taking the most queens survive, and the list is
			// cleared whenever a higher queen count appears. For example, of two 2-piece captures
			// where one takes a queen, only that one is kept.
			int maxCaptured = captures.get(captures.size() - 1).captured.size();
			int maxQueens = 0;
			for (int k = 0; k < captures.size(); k++)
			{
				move = captures.get(k);
				if (move.captured.size() > maxCaptured)
				{
					ml.add(move);
				}
				else if (move.captured.size() == maxCaptured)
				{
					int queensCount = 0;
					for (int i = 0; i < move.captured.size(); i++)
					{
						Field fi = move.captured.get(i);
						if ((pos[fi.y][fi.x] & 8) == 8)
							queensCount++;
					}
					if (maxQueens == queensCount)
						ml.add(move);
					else if (queensCount > maxQueens)
					{
						ml.clear();
						ml.add(move);
						maxQueens = queensCount;
					}
				}
			}

			return ml;
		}

		return moves;
	}

	/* Проверка возможности хода ферзя */
	private void queenMoves(byte x, byte y, int [][] pos, byte enemyColor, List<Move> captures, List<Move> moves, Move move)
	{
		// m continues the chain held in move, or starts a new one at the queen's square when move
		// is empty.
		Move m = Types.getEmptyMove();

		if (!Types.moveIsEmpty(move))
		{
			m.src = move.src;
			m.initFigure = move.initFigure;
			m.finalFigure = move.finalFigure;
			m.transformation = move.transformation;
		}
		else
		{
			m.src = (byte)((y - 2) * 8 + (x - 2));
		}
		// Quiet queen moves are produced only when no capture is known, whether already recorded
		// or in the chain being extended.
		boolean captureExists = captures.size() > 0 || (!Types.moveIsEmpty(move) && Types.moveIsCapture(move));

		for (byte i = 0; i <= 1; i++)
		{
			for (byte j = 0; j <= 1; j++)
			{
				/* **********************************************************
				   **************** Проверка ходов без рубки ****************
				   **********************************************************/
				byte d = 1;
				// Slides along one diagonal while cells are empty; the first occupied cell ends
				// the slide and is the only capture candidate in that direction.
				while (pos[y + DY_DIRECTION[i] * d][x + DX_DIRECTION[j] * d] == 0)
				{
					if (!captureExists)
					{
						m.dst = (byte)((y - 2 + DY_DIRECTION[i] * d) * 8 + (x - 2 + DX_DIRECTION[j] * d));
						moves.add(0, Types.copyMove(m));
					}
					d++;
				}

				/* ********************************************************
				   **************** Проверка ходов с рубкой ****************
				   ********************************************************/
				if ((pos[y + DY_DIRECTION[i] * d][x + DX_DIRECTION[j] * d] & enemyColor) == enemyColor)
				{
					// Bit 0x80 marks a piece already jumped earlier in this chain, which may not
					// be jumped again.
					if ((pos[y + DY_DIRECTION[i] * d][x + DX_DIRECTION[j] * d] & 0x80) == 0)
					{
						Field fi = new Field();
						fi.x = (byte)(x + DX_DIRECTION[j] * d);
						fi.y = (byte)(y + DX_DIRECTION[i] * d);
						fi.figure = (byte)(pos[y + DY_DIRECTION[i] * d][x + DX_DIRECTION[j] * d]);
						fi.enable = false;
						fi.numInList = 0;
						// landing squares lie beyond the captured piece at distance d
						byte dist = (byte)(d + 1);
						while (pos[y + DY_DIRECTION[i] * dist][x + DX_DIRECTION[j] * dist] == 0)
						{
							byte xx = (byte)(x + DX_DIRECTION[j] * dist);
							byte yy = (byte)(y + DY_DIRECTION[i] * dist);
							m.dst = (byte)((yy - 2) * 8 + (xx - 2));
							byte dst = m.dst;
							// Each landing square gets fresh lists carrying over the chain so far,
							// so branches never share captured or fields lists.
							m.captured = new LinkedList<>();
							m.fields = new LinkedList<>();

							if (!Types.moveIsEmpty(move))
							{
								for(byte h = 0; h < move.captured.size(); h++)
								{
									m.captured.add(move.captured.get(h));
								}
								for(byte h = 0; h < move.fields.size(); h++)
								{
									m.fields.add(move.fields.get(h));
								}
							}
							m.captured.add(fi);
							m.fields.add(dst);

							byte prevCount = (byte)captures.size();
							byte prevPiece = (byte)pos[y][x];
							// The queen is lifted from its origin and the jumped piece is marked
							// before recursing; both are undone right after, so pos is unchanged
							// for the caller and for the next branch.
							pos[y][x] = 0;
							pos[y + DX_DIRECTION[i] * d][x + DX_DIRECTION[j] * d] = (byte)(pos[y + DX_DIRECTION[i] * d][x + DX_DIRECTION[j] * d] | 0x80);

							queenMoves(xx, yy, pos, enemyColor, captures, moves, m);

							pos[y][x] = prevPiece;
							pos[y + DX_DIRECTION[i] * d][x + DX_DIRECTION[j] * d] = (byte)(pos[y + DX_DIRECTION[i] * d][x + DX_DIRECTION[j] * d] & 0x7f);

							// A branch is recorded only when the recursion added no continuation
							// and it is not shorter than the last recorded capture, so partial
							// chains are not stored as moves.
							if (prevCount < captures.size() || captures.size() > 0 && m.captured.size() < captures.get(captures.size() - 1).captured.size())
							{
								dist++;
								continue;
							}
							captures.add(Types.copyMove(m));
							dist++;
						}
					}
				}
			}
		}
	}

	/* Проверка возможности рубки пешки */
	private void mensCaptures(byte x, byte y, int [][] pos, byte enemyColor, List<Move> captures, Move move)
	{
		Move m = Types.getEmptyMove();

		if (!Types.moveIsEmpty(move))
			m.src = move.src;
		else
			m.src = (byte)((y - 2) * 8 + (x - 2));
		// Men capture only toward one vertical direction, chosen by the enemy colour, across both
		// horizontal directions.
		byte i = enemyColor == 1 ? (byte)1 : (byte)0;
		for (byte j = 0; j <= 1; j++)
		{
			if ((pos[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]] & enemyColor) == enemyColor && pos[y + DY_DIRECTION[i] * 2][x + DX_DIRECTION[j] * 2] == 0)
			{
				if ((pos[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]] & 0x80) == 0)
				{
					m.transformation = false;
					byte xx = (byte)(x + DX_DIRECTION[j] * 2);
					byte yy = (byte)(y + DY_DIRECTION[i] * 2);
					m.dst = (byte)((yy - 2) * 8 + (xx - 2));
					Field fi = new Field();
					fi.x = (byte)(x + DX_DIRECTION[j]);
					fi.y = (byte)(y + DX_DIRECTION[i]);
					fi.figure = (byte)pos[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]];
					fi.enable = false;
					fi.numInList = 0;
					byte dst = m.dst;
					m.captured = new LinkedList<>();
					m.fields = new LinkedList<>();

					if (!Types.moveIsEmpty(move))
					{
						for (byte h = 0; h < move.captured.size(); h++)
						{
							m.captured.add(move.captured.get(h));
						}
						for (byte h = 0; h < move.fields.size(); h++)
						{
							m.fields.add(move.fields.get(h));
						}
					}

					// Landing on the far row promotes the man, and the chain is recorded right
					// there without searching for further jumps.
					if (enemyColor == 1 && y + DY_DIRECTION[i] * 2 == 9 || enemyColor == 2 && y + DY_DIRECTION[i] * 2 == 2)
					{
						m.transformation = true;
						m.initFigure = 4;
						m.finalFigure = 8;
					}
					m.captured.add(fi);
					m.fields.add(dst);

					if (m.transformation == true)
					{
						captures.add(Types.copyMove(m));
					}
					else
					{
						// Otherwise the same lift, mark, recurse and restore sequence used for
						// queens continues the chain from the landing square.
						byte prevCount = (byte)captures.size();
						byte prevPiece = (byte)pos[y][x];
						pos[y][x] = 0;
						pos[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] = (byte)(pos[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] | 0x80);

						mensCaptures(xx, yy, pos, enemyColor, captures, m);

						pos[y][x] = prevPiece;
						pos[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] = (byte)(pos[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] & 0x7f);

						if (prevCount < captures.size() || captures.size() > 0 && m.captured.size() < captures.get(captures.size() - 1).captured.size())
							continue;
						captures.add(Types.copyMove(m));
					}
				}
			}
		}
	}
}
