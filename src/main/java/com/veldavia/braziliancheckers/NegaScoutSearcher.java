/*
 * Chooses a move by iterative deepening over a NegaScout search. The search uses a transposition
 * table, killer moves, multi-cut, futility and razoring pruning, and extends past the nominal
 * depth while captures remain. search calls negaScout for depths 0 up to depth, and each pass
 * leaves its root choice in fCurrentMove. The board is changed in place with makeMove and restored
 * with unmakeMove around every recursive call. The hash table persists across passes, so earlier,
 * shallower results order the moves of deeper passes.
 */
package com.veldavia.braziliancheckers;

import java.util.List;

public class NegaScoutSearcher extends Searcher {
    /**
     * Must stay a power of two, because the slot is hash & (MAX_HASH_ITEM - 1), which keeps the
     * low 14 bits; for example, hash 16385 goes to slot 1.
     */
    private int MAX_HASH_ITEM = 16384 ;
    private HashItem hashTable[] = new HashItem[MAX_HASH_ITEM];
    /**
     * Root window that search passes to every pass.
     */
    public float alpha;
    public float beta;
    private Move fCurrentMove = null;
    /**
     * One remembered quiet move per ply, indexed by depth - 1 and reallocated at each search.
     */
    private Move killers[];
    private int KILLERS_COUNT = 10;
    private int FUTILITY_MARGIN = 50;
    private int RAZORING_MARGIN = 300;


    /**
     * Multi-cut runs only with at least REDUCE plies left and probes at depth - REDUCE - 1.
     */
    private int REDUCE = 6;
    private int MULTICUT_COUNT_MOVES = 6;     // 1 or bigger(not used otherwise)
    /**
     * Number of probes that must reach beta for the node to be pruned.
     */
    private int CUTOFFS = 3;

    /**
     * Counts makeMove calls and is reset at each search.
     */
    private int posCount;

    public Move search(byte color) {
        // Fails at once if the evaluater or the generator was never set.
        if(evaluater == null || generator == null) throw new Error();
        posCount = 0;
        float score;
        fSearchDepth = depth;
        fBestMove = null;
        fCurrentMove = Types.getEmptyMove();
        overtime = false;
        killers = new Move[depth];
        // The evaluater reads the same board object that the search mutates.
        evaluater.board = board;

        // iterative deepening
        for(fSearchDepth = 0; fSearchDepth <= depth && overtime == false; fSearchDepth++) {
            score = negaScout(fSearchDepth, color, alpha, beta, false);
            fCurrentMove.score = score;

            // A pass cut short by overtime is discarded unless no earlier pass produced a move.
            if(overtime == false || fBestMove == null) {
                fBestMove = fCurrentMove;
            }
        }

        return fBestMove;
    }

    private float negaScout(byte depth, byte color, float alpha, float beta, boolean is_cut_node) {
        // A draw scores as a loss for a side whose static evaluation is positive and as a win
        // otherwise; for example, an evaluation of 30 yields MIN_SCORE.
        if(board.isDraw()) {
            return evaluater.evaluate(color) > 0 ? Types.MIN_SCORE : Types.MAX_SCORE;
        }

        List<Move> moves = generator.generate(board, color);
        // Having no legal move is the worst result for the side to move.
        if(moves.size() == 0) {
            return Types.MIN_SCORE;
        }
        Move first_move = moves.get(0);
        // Only the first generated move is tested for a capture. The result decides quiescence,
        // killer use and pruning at this node.
        boolean isCaptureMove = Types.moveIsCapture(first_move);

        // Below depth 0 the search goes on while a capture is available and otherwise returns the
        // static score.
        if(depth < 0 && !isCaptureMove) {
            return evaluater.evaluate(color);
        }

        // Colors 1 and 2 swap, and any other value maps to 1.
        byte opposite_color = (byte) (color == 1 ? 2 : 1);
        float candidate;
        byte current_depth = (byte) (depth - 1);

        int ind = (int) (board.hash & (MAX_HASH_ITEM - 1));
        HashItem item = hashTable[ind];

        boolean hash_move_in_list = false;
        // The full key comparison separates positions that share a slot.
        if(item != null && item.key == board.hash) {
            // An entry at least as deep can raise alpha and cut off, but only if its stored move
            // is legal here.
            if(item.depth >= depth) {
                if(item.score > alpha && Types.moveInMoves(item.move, moves)) {
                    alpha = item.score;
                    if(alpha >= beta) {
                        if (depth == fSearchDepth) {
                            fCurrentMove = item.move;
                        }
                        return beta;
                    }
                }
            } else {
                // A shallower entry only affects ordering, by putting its move first.
                if(item.score > alpha) {
                    pick(moves, item.move, (byte) 0);
                    first_move = moves.get(0);
                    hash_move_in_list = true;
                }
            }
        } else if(depth > 4 && !isCaptureMove) {
            pick(moves, killers[current_depth], (byte) 0);
            first_move = moves.get(0);
        }

        // At the root, the first move is the answer if no move beats alpha.
        if(depth == fSearchDepth) {
            fCurrentMove = first_move;
        }

        int num_moves = moves.size();

        // multi-cut
        if(depth >= REDUCE && is_cut_node) {
            byte cutoff = 0;
            for (int i = 0; i < MULTICUT_COUNT_MOVES && i < num_moves && !overtime; i++) {
                Move move = moves.get(i);
                board.makeMove(move);
                posCount++;

                candidate = -negaScout((byte) (depth - REDUCE - 1), opposite_color, -beta, -alpha, !is_cut_node);
                board.unmakeMove();
                if(candidate >= beta) {
                    cutoff++;
                    if(cutoff == CUTOFFS) {
                        return beta;
                    }
                }
            }
        }

        board.makeMove(first_move);
        posCount++;

        // Futility: with 2 or fewer plies left, a quiet move whose evaluation plus 50 is still at
        // or below alpha is not searched and counts as alpha.
        if(current_depth <= 2 && !Types.moveIsCapture(first_move) && evaluater.evaluate(color) + FUTILITY_MARGIN <= alpha) {
            candidate = alpha;
        } else if(current_depth <= 4 && !Types.moveIsCapture(first_move) && evaluater.evaluate(color) + RAZORING_MARGIN <= alpha) {
            current_depth--;
            candidate = alpha;
        } else {
            // The first move gets the full window; the moves in the loop below get a null window
            // first.
            candidate = -negaScout(current_depth, opposite_color, -beta, -alpha, !is_cut_node);
        }
        board.unmakeMove();

        // The hash slot is overwritten only by an equal or deeper search. Otherwise a quiet
        // improving move at positive depth becomes the killer.
        if(candidate > alpha) {
            HashItem hash_item = hashTable[ind];
            if(hash_item == null) {
                HashItem newItem = new HashItem();
                newItem.key = board.hash;
                newItem.depth = depth;
                newItem.score = candidate;
                newItem.move = first_move;
                hashTable[ind] = newItem;
            } else {
                if(hash_item.depth <= depth) { // Замещение всегда более глубокой
                    hash_item.key = board.hash;
                    hash_item.depth = depth;
                    hash_item.score = candidate;
                    hash_item.move = first_move;
                } else if(!isCaptureMove && depth > 0) {
                    killers[current_depth] = first_move;
                }
            }
            alpha = candidate;
        }

        // When the hash move took slot 0, the killer is moved into slot 1 so it is still tried
        // early.
        if(depth > 4 && !isCaptureMove && hash_move_in_list && alpha < beta) {
            pick(moves, killers[current_depth], (byte) 1);
        }

        // Stops once alpha reaches beta or time runs out.
        for (byte i = 1; i < num_moves && alpha < beta && !overtime; i++) {
            Move move = moves.get(i);
            board.makeMove(move);
            posCount++;

            if(current_depth <= 2 && !Types.moveIsCapture(move) && evaluater.evaluate(color) + FUTILITY_MARGIN <= alpha) {
                candidate = alpha;
            } else if(current_depth <= 4 && !Types.moveIsCapture(move) && evaluater.evaluate(color) + RAZORING_MARGIN <= alpha) {
                current_depth--;
                candidate = alpha;
            } else {
                // Null-window probe that only tests whether the move beats alpha.
                candidate = -negaScout(current_depth, opposite_color, -(alpha + 1), -alpha, !is_cut_node);
            }

            // re-search with the full window
            if (candidate > alpha && candidate < beta) {
                candidate = -negaScout(current_depth, opposite_color, -beta, -candidate, !is_cut_node);
            }
            board.unmakeMove();

            if(candidate > alpha) {
                // At the root the improving move replaces fCurrentMove; elsewhere a quiet one
                // becomes the killer for this ply.
                if(depth == fSearchDepth) {
                    fCurrentMove = move;
                } else if(!isCaptureMove && depth > 0) {
                    killers[current_depth] = move;
                }
                HashItem hash_item = hashTable[ind];
                if (hash_item == null) {
                    HashItem newItem = new HashItem();
                    newItem.key = board.hash;
                    newItem.depth = depth;
                    newItem.score = candidate;
                    newItem.move = move;
                    hashTable[ind] = newItem;
                } else {
                    if(hash_item.depth <= depth) { // Замещение всегда более глубокой
                        hash_item.key = board.hash;
                        hash_item.depth = depth;
                        hash_item.score = candidate;
                        hash_item.move = move;
                    }
                }
                alpha = candidate;
            }
        }

        return alpha;
    }

    /**
     * Moves the entry matching move to startInd and shifts the others back. A match needs equal
     * src, equal dst and an equal fields sequence, with null and empty treated alike. Nothing
     * changes if move is null or absent, or if no element follows startInd; for example, startInd
     * 1 with two moves.
     */
    private void pick(List<Move> moves, Move move, byte startInd) {
        int num = moves.size();

        if (move == null || num <= startInd + 1) {
            return;
        }

        // pick up the move and place it at startInd
        for (int j = startInd; j < num; j++) {
            Move currentMove = moves.get(j);
            if (currentMove.src == move.src && currentMove.dst == move.dst) {
                if ((currentMove.fields == null || currentMove.fields.size() == 0)
                        && (move.fields == null || move.fields.size() == 0)) {
                    moves.remove(j);
                    moves.add(startInd, currentMove);
                    return;
                } else if (currentMove.fields != null && move.fields != null && currentMove.fields.size() == move.fields.size()) {
                    boolean flag = false;
                    for (int i = 0; i < currentMove.fields.size(); i++)
                        if(currentMove.fields.get(i).byteValue() != move.fields.get(i).byteValue()) {
                            flag = true;
                            break;
                        }
                    if(!flag) {
                        moves.remove(j);
                        moves.add(startInd, currentMove);
                        return;
                    }
                }
            }
        }
    }
}
