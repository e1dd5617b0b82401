/*
 * Generates one side's legal moves for Brazilian checkers from a board's int grid. generate walks
 * the side's enabled pieces: pieces with bit 8 go through queenMoves, which both slides and
 * searches capture chains, and pieces with bit 4 go through checkersCaptures. Men get one-step
 * forward moves only while no capture has been stored. Both capture searches recurse one jump at a
 * time over the shared position array, flagging jumped pieces with 0x80 and clearing the flag
 * after each recursive call, and append finished chains to one shared list. When any capture
 * exists, only the longest chains are returned; otherwise the quiet moves are.
 */
package com.veldavia.braziliancheckers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BrazCheckersGenerator extends Generator {
    /**
     * Largest playable coordinate, reset from the board on every generate call; the helpers read
     * this field, so they only work after generate has set it. Squares are numbered row by row,
     * with boardSize + 1 squares per row.
     */
    private byte boardSize = 7;

    public BrazCheckersGenerator() {
        notationType = NotationType.Brazilian;
    }

    /**
     * fig 1 selects white and any other value selects black; with captures present, the returned
     * list holds only maximal chains.
     */
    @Override
    public List<Move> generate(Board board, int fig) {
        List<Move> list = new ArrayList<Move>();
        List<Move> captureMoves = new ArrayList<Move>();
        // One scratch move is reused for every piece, so it is stored only through Types.copyMove
        // and never itself, since it keeps being overwritten.
        Move move = Types.getEmptyMove();
        // цвета: 1 - белые, 2 - черные
        byte toMove, color;
        int[][] position;

        // toMove holds the opponent's color bit, the mask a cell must match to be capturable:
        // white (fig 1) captures cells with bit 2, and black captures cells with bit 1.
        if (fig == 1) {
            toMove = 2;
        }
        else {
            toMove = 1;
        }

        boardSize = board.getBoardSize();
        position = board.getPosition();
        List<Field> figuresList = board.getBlackFigures();

        if (fig == 1) {
            figuresList = board.getWhiteFigures();
            color = 1;
        } else {
            color = 2;
        }

        // When pieces exist but all are disabled, the normal path below also ends with an empty
        // list.
        if (figuresList.size() == 0) {
            // нет фигур у игрока
            return new LinkedList<Move>();
        }

        for (byte i = 0; i < figuresList.size(); ++i) {
            if (figuresList.get(i).enable) {
                byte y = figuresList.get(i).y;
                byte x = figuresList.get(i).x;

                // базовая часть хода
                move.src = (byte) (((boardSize + 1) * (y - 2)) + (x - 2));
                move.transformation = false;
                move.captured = null;
                move.fields = null;

                // The queen bit 8 is tested first, so a cell with both 8 and 4 set moves as a
                // queen.
                if ((position[y][x] & 8) == 8) {
                    // ходы дамкой, бьем фигуру и становимся на любое доступное поле
                    queenMoves(x, y, position, toMove, captureMoves, list, Types.getEmptyMove());
                } else if ((position[y][x] & 4) == 4) {
                    // ходы простой фигурой, бьем любую подряд и становимся на любое доступное поле

                    checkersCaptures(x, y, position, toMove, captureMoves, Types.getEmptyMove());
                    // captureMoves is shared by all pieces, so once an earlier piece has a
                    // capture, later men skip their quiet moves; quiet moves already in list are
                    // dropped at the end anyway.
                    if (captureMoves.size() == 0) {
                        // если нет бьющих ходов, то берем обычные

                        // направление: для белых -1, для черных 1
                        byte direction = (color == 1) ? (byte) -1 : (byte) 1;

                        // проверяем превращение
                        if ((color == 1) && (y + direction == 2) ||
                                (color == 2) && (y + direction == boardSize + 2)) {
                            // нужно проверить, что после хода фигура оказалась на последней линии
                            move.transformation = true;
                            // Set before either target square is checked, so it holds for both
                            // directions and is reset by the next piece at the top of the loop.
                            // Example: a white man on row 3 moving to row 2, the last row for
                            // white, is marked as promoting.
                            move.initFigure = 4;
                            move.finalFigure = 8;
                        }

                        // соответственно одной горизонталью вверх или вниз (в зависимоти от цвета)
                        if (position[y + direction][x + 1] == 0) {
                            // прописываем конечную позицию
                            move.dst = (byte) (((y - 2 + direction) * (boardSize + 1)) + (x - 1));
                            // Promoting moves are placed at the front of the list, ahead of plain
                            // ones.
                            if (move.transformation) {
                                list.add(0, Types.copyMove(move));
                            } else {
                                list.add(Types.copyMove(move));
                            }
                        }
                        // The left target reuses the same move with a new dst: column x - 1 minus
                        // the offset of 2 gives x - 3. Example with rows of 8: white at x 4, y 5
                        // lands on (2 * 8) + 1 = 17, and the right target would be (2 * 8) + 3 =
                        // 19.
                        if (position[y + direction][x - 1] == 0) {
                            // прописываем конечную позицию
                            move.dst = (byte) (((y - 2 + direction) * (boardSize + 1)) + (x - 3));
                            if (move.transformation) {
                                list.add(0, Types.copyMove(move));
                            } else {
                                list.add(Types.copyMove(move));
                            }
                        }

                    }
                }
            }
        }

        // если есть ходы, бьющие фигуру, то возвращаем только взятия не короче последнего найденного
        if (captureMoves.size() > 0){
            List<Move> fullCaptures = new LinkedList<Move>();
            // Every append to captureMoves needs a length at least that of the current last entry,
            // so the list never gets shorter chains and its last entry has the most captures. The
            // filter keeps exactly the chains of that length: for example, lengths 1, 2, 2 keep
            // the two chains of 2.
            int maxAmountCapture = captureMoves.get(captureMoves.size() - 1).captured.size();
            for (int j = 0; j < captureMoves.size(); ++j) {
                if (captureMoves.get(j).captured.size() >= maxAmountCapture) {
                    fullCaptures.add(captureMoves.get(j));
                }
            }
            return fullCaptures;
        } else {
            return list;
        }
    }

    /**
     * Depth-first search of a man's capture chains from (x, y), in four direction pairs. move is
     * empty on the first call and otherwise holds the chain so far. A chain is appended to
     * captureMoves only when the deeper call appended no longer continuation.
     */
    private void checkersCaptures(byte x, byte y, int[][] position, byte toMove, List<Move> captureMoves, Move move) {
        Move mv = Types.getEmptyMove();
        byte x1, y1;
        Field field;

        // A continuation keeps the chain's original source square, so the whole chain is one move
        // starting from where the man began.
        if (!Types.moveIsEmpty(move)) {
            // дополнительный ход
            mv.src = move.src;
        } else {
            mv.src = (byte) (((y - 2) * (boardSize + 1)) + (x - 2));
        }

        // проходимся по 4-м направлениям
        for (byte i = 0; i <= 1; ++i) {
            for (byte j = 0; j <= 1; ++j) {

                // соседняя позиция имеет фигуру обратного цвета
                // за этой фигурой пустая клетка
                // эта фигура еще не была взята в текущей цепочке
                if (((position[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]] & toMove) == toMove) &&
                        (position[y + (DY_DIRECTION[i] * 2)][x + (DX_DIRECTION[j] * 2)] == 0) &&
                        ((position[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]] & 0x80) == 0)) {
                        // возможно взятие
                    mv.transformation = false;

                    // поле после взятия
                    x1 = (byte) (x + (DX_DIRECTION[j] * 2));
                    // The landing square is two cells past (x, y) in the same direction, just
                    // beyond the captured piece.
                    y1 = (byte) (y + (DY_DIRECTION[i] * 2));

                    // прописываем конечную позицию
                    mv.dst = (byte) (((y1 - 2) * (boardSize + 1)) + (x1 - 2));

                    // записываем информацию о взятой фигуре
                    field = new Field();

                    field.x = (byte) (x + DX_DIRECTION[j]);
                    field.y = (byte) (y + DX_DIRECTION[i]);
                    field.figure = (byte)position[y + DY_DIRECTION[i]][x + DX_DIRECTION[j]];
                    field.enable = false;
                    field.numInList = 0;

                    byte dst = mv.dst;

                    // Fresh lists are made on each branch, so the lists handed to the recursive
                    // call and to copyMove are never appended to by a later sibling branch; the
                    // chain so far is copied in first.
                    mv.captured = new LinkedList<Field>();
                    mv.fields = new LinkedList<Byte>();

                    // копируем инфу из предыдущего хода (если есть)
                    if (!Types.moveIsEmpty(move)) {
                        // есть предыдущие ходы
                        for (byte k = 0; k < move.captured.size(); ++k) {
                            mv.captured.add(move.captured.get(k));
                        }
                        for (byte k = 0; k < move.fields.size(); ++k) {
                            mv.fields.add(move.fields.get(k));
                        }
                    }

                    // Promotion looks only at this jump's landing row, and transformation is reset
                    // before each jump, so a chain that goes on after reaching the last row is
                    // stored without it. toMove 1 means black is moving, which promotes at row
                    // boardSize + 2.
                    if (((toMove == 1) && ((y + DY_DIRECTION[i]*2) == boardSize + 2)) ||
                            (toMove == 2) && ((y + DY_DIRECTION[i]*2) == 2)) {
                        // фигура оказалась на последней линии
                        mv.transformation = true;
                        mv.initFigure = 4;
                        mv.finalFigure = 8;
                    }

                    // добавляем текущий ход
                    mv.captured.add(field);
                    mv.fields.add(dst);

                    // есть возможность взятия, теперь запускаем рекурсивно
                    int size = captureMoves.size();
                    // сохраняем
                    byte keep = (byte) position[y][x];
                    // убираем свою фигуру с поля
                    position[y][x] = 0;
                    // помечаем поле как съеденное, чтобы фигура больше не могла бить эту же фигуру
                    position[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] = (byte) (position[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] | 0x80);

                    // The deeper call sees the man gone from its start and the jumped cell
                    // flagged, so that piece fails the 0x80 test and is not jumped twice, and the
                    // start square counts as empty.
                    checkersCaptures(x1, y1, position, toMove, captureMoves, mv);
                    // восстанавливаем поле
                    position[y][x] = keep;
                    position[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] = (byte) (position[y + DX_DIRECTION[i]][x + DX_DIRECTION[j]] & 0x7f);

                    // A size equal to the current count means the deeper call appended nothing, so
                    // mv is a finished chain, and it is kept only if it is at least as long as the
                    // last stored chain. Example: with 2 captures stored last, a finished chain of
                    // 1 is dropped.
                    if ((size >= captureMoves.size()) && ((captureMoves.size() <= 0) || (mv.captured.size() >= captureMoves.get(captureMoves.size() - 1).captured.size()))) {
                        // добавить ход
                        captureMoves.add(Types.copyMove(mv));
                    }
                }
            }
        }
    }

    /**
     * The same search for a queen, which slides any distance: quiet moves go into list and capture
     * chains into captureMoves. The scans stop only at a nonzero cell, so the cells bordering the
     * playable squares must be nonzero for the loops to end.
     */
    private void queenMoves(byte x, byte y, int[][] position, byte toMove, List<Move> captureMoves, List<Move> list, Move move) {
        Move mv = Types.getEmptyMove();
        byte x1, y1;
        Field field;

        // A continuation also carries over the chain's promotion fields.
        if (!Types.moveIsEmpty(move)) {
            // дополнительный ход
            mv.src = move.src;
            mv.initFigure = move.initFigure;
            mv.finalFigure = move.finalFigure;
            mv.transformation = move.transformation;
        } else {
            // обычный ход
            mv.src = (byte) (((y - 2) * (boardSize + 1)) + (x - 2));
        }

        // Quiet moves are skipped inside a capture chain and once any capture has been stored.
        // Captures found later in this same call do not change the flag, because list is discarded
        // whenever captureMoves is not empty.
        boolean captureExists = ((captureMoves.size() > 0) || (!Types.moveIsEmpty(move) && (Types.moveIsCapture(move))));

        // 4 направления
        for (byte i = 0; i <= 1; ++i) {
            for (byte j = 0; j <= 1; ++j) {
                // delta counts cells from (x, y) along the direction; the first loop stops at the
                // first occupied cell.
                byte delta = 1;
                // идем пустые клетки
                while (position[y + (DY_DIRECTION[i] * delta)][x + (DX_DIRECTION[j] * delta)] == 0) {
                    // только если взятий нет
                    if (!captureExists) {
                        // Example with rows of 8: a queen at x 2, y 2 moving one row and one
                        // column per step reaches (3 * 8) + 3 = 27 at delta 3.
                        mv.dst = (byte) (((y - 2 + (DY_DIRECTION[i] * delta)) * (boardSize + 1)) + (x - 2 + (DX_DIRECTION[j] * delta)));
                        // добавляем ход в самое начало списка
                        list.add(0, Types.copyMove(mv));
                    }
                    delta += 1;
                }
                // A capture needs the first occupied cell to hold an opponent piece not yet jumped
                // in this chain; an own piece or a flagged one ends this direction.
                if (((position[y + (DY_DIRECTION[i] * delta)][x + (DX_DIRECTION[j] * delta)] & toMove) == toMove) &&
                        ((position[y + (DY_DIRECTION[i] * delta)][x + (DX_DIRECTION[j] * delta)] & 0x80) == 0)) {
                    // нашли фигуру для проверки

                    // фиксируем информацию о шашке
                    field = new Field();

                    field.x = (byte) (x + (DX_DIRECTION[j] * delta));
                    field.y = (byte) (y + (DX_DIRECTION[i] * delta));
                    field.figure = (byte)position[y + (DY_DIRECTION[i] * delta)][x + (DX_DIRECTION[j] * delta)];
                    field.enable = false;
                    field.numInList = 0;

                    // расстояние до взятой фигуры
                    byte captureDelta = delta;

                    // delta now points just past the captured piece; each empty cell from here on
                    // is a separate landing choice, and each is searched recursively.
                    delta += 1;

                    // смотрю, насколько далеко хочу отойти
                    boolean exitFromLoop = false;
                    while (!exitFromLoop) {
                        // The first nonzero cell beyond the piece ends the choices, including a
                        // second piece lying right behind it.
                        if (position[y + (DY_DIRECTION[i] * delta)][x + (DX_DIRECTION[j] * delta)] == 0) {
                            // мы нашли свободное поле
                            // прописываем конечную позицию
                            x1 = (byte) (x + DX_DIRECTION[j] * delta);
                            y1 = (byte) (y + DY_DIRECTION[i] * delta);
                            mv.dst = (byte) (((y1 - 2) * (boardSize + 1)) + (x1 - 2));

                            byte dst = (mv.dst);

                            mv.captured = new LinkedList<Field>();
                            mv.fields = new LinkedList<Byte>();

                            // копируем инфу из предыдущего хода (если есть)
                            if (!Types.moveIsEmpty(move)) {
                                // есть предыдущие ходы
                                for (byte k = 0; k < move.captured.size(); ++k) {
                                    mv.captured.add(move.captured.get(k));
                                }
                                for (byte k = 0; k < move.fields.size(); ++k) {
                                    mv.fields.add(move.fields.get(k));
                                }
                            }

                            mv.captured.add(field);
                            mv.fields.add(dst);

                            byte size = (byte) captureMoves.size();

                            // ход зафиксирован, сохраняем позицию
                            byte keep = (byte) position[y][x];
                            // убираем фигуру
                            position[y][x] = 0;
                            // помечаем взятую фигуру
                            position[y + (DX_DIRECTION[i] * captureDelta)][x + (DX_DIRECTION[j] * captureDelta)] = (byte) (position[y + (DX_DIRECTION[i] * captureDelta)][x + (DX_DIRECTION[j] * captureDelta)] | 0x80);

                            // Called with mv as the chain so far, so the deeper call copies its
                            // captured and fields lists before adding to them.
                            queenMoves(x1, y1, position, toMove, captureMoves, list, mv);
                            // восстанавливаем
                            position[y][x] = keep;
                            position[y + (DX_DIRECTION[i] * captureDelta)][x + (DX_DIRECTION[j] * captureDelta)] = (byte) (position[y + (DX_DIRECTION[i] * captureDelta)][x + (DX_DIRECTION[j] * captureDelta)] & 0x7f);

                            // Same finished-chain rule as in checkersCaptures: kept only if the
                            // deeper call added nothing and mv is at least as long as the last
                            // stored chain.
                            if ((size >= captureMoves.size()) && ((captureMoves.size() <= 0) || (mv.captured.size() >= captureMoves.get(captureMoves.size() - 1).captured.size()))) {
                                // добавить ход
                                captureMoves.add(Types.copyMove(mv));
                            }

                            // Moves on to the next landing cell; mv's lists are replaced on the
                            // next pass, so the copy just stored keeps its own lists.
                            delta += 1;
                        } else {
                            // нет места на поле
                            exitFromLoop = true;
                        }
                    }
                }
            }
        }
    }
}
