package com.veldavia.braziliancheckers;

import java.util.LinkedList;
import java.util.List;

/**
 * Move generator for Italian draughts: the pieces move as in checkers, but a man may not capture a
 * king, and of the capture chains only the best may be played: the one taking the most pieces;
 * among those, capturing with a king before capturing with a man; then the one taking more kings;
 * then the one that takes a king earliest.
 */
public class ItalianCheckersGenerator extends CheckersGenerator {

	@Override
	protected boolean canCapture(boolean queen, int captured)
	{
		// A king may take anything, a man only a piece without bit 8.
		return queen || (captured & 8) == 0;
	}

	@Override
	protected List<Move> chooseCaptures(List<Move> captures, int [][] pos)
	{
		List<Move> best = new LinkedList<>();
		int[] bestPriority = null;
		for (int k = 0; k < captures.size(); k++)
		{
			Move move = captures.get(k);
			int[] priority = priority(move, pos);
			// The first capture seeds the best list; a better one clears it and a tie joins it.
			int compare = bestPriority == null ? 1 : compare(priority, bestPriority);
			if (compare > 0)
			{
				best.clear();
				bestPriority = priority;
			}
			if (compare >= 0)
				best.add(move);
		}
		return best;
	}

	/**
	 * The rules in their order: pieces taken, taken by a king, kings taken, how early the first
	 * king is taken (a later one scores lower).
	 */
	private int[] priority(Move move, int [][] pos)
	{
		int kings = 0;
		// With no king taken firstKing is the chain length, so -firstKing is lowest. Three
		// captures with a king second score -1, with none -3.
		int firstKing = move.captured.size();
		for (int k = 0; k < move.captured.size(); k++)
		{
			if ((move.captured.get(k).figure & 8) == 8 && kings++ == 0)
				firstKing = k;
		}
		// pos still holds the moving piece at src, since the capture search restores every cell it
		// changes.
		int byKing = (pos[move.src / 8 + 2][move.src % 8 + 2] & 8) == 8 ? 1 : 0;
		return new int[] {move.captured.size(), byKing, kings, -firstKing};
	}

	private int compare(int[] first, int[] second)
	{
		for (int k = 0; k < first.length; k++)
		{
			if (first[k] != second[k])
				return first[k] > second[k] ? 1 : -1;
		}
		return 0;
	}
}
