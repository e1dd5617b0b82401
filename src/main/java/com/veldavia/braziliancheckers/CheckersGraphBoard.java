package com.veldavia.braziliancheckers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The board on screen. It keeps the game on an engine Board, draws it, takes the user's moves by
 * two taps (the piece, then where it goes), hands the computer (player1) its turns, writes the game
 * text and steps through the moves made.
 */
public class CheckersGraphBoard extends View {
	/**
	 * Light and dark squares of the nine board skins.
	 */
	private static final int[][] FIELDS_SKINS = {
			{0xFFE8E8E8, 0xFF606060}, {0xFFF4D0C8, 0xFFA02828}, {0xFFD0DCF4, 0xFF2850A0},
			{0xFFD8ECD0, 0xFF3C7838}, {0xFFF0D9B5, 0xFFB58863}, {0xFFF6E3B4, 0xFFC8964B},
			{0xFFE6C8A0, 0xFF6E4628}, {0xFFF8F0DC, 0xFFA08C64}, {0xFFDCDCE1, 0xFF78828C}};
	/**
	 * Pieces of colour 1 and of colour 2 of the nine pieces skins.
	 */
	private static final int[][] FIGURES_SKINS = {
			{0xFFFFFFFF, 0xFF424242}, {0xFFFFFFFF, 0xFFD32F2F}, {0xFFE1F5FE, 0xFF0288D1},
			{0xFFFFE0B2, 0xFF6D4C41}, {0xFFFFFFFF, 0xFF000000}, {0xFFFFF3E0, 0xFF8E0000},
			{0xFFFFEB3B, 0xFF1A237E}, {0xFFC8E6C9, 0xFF2E7D32}, {0xFFFFD54F, 0xFFB0BEC5}};
	/**
	 * Alpha 0x99 (153 of 255) leaves the square's colour showing under each mark.
	 */
	private static final int LAST_MOVE_COLOR = 0x99FFEB3B;
	private static final int SELECTED_COLOR = 0x9900B0FF;
	private static final int LEGAL_MOVE_COLOR = 0x9900C853;

	public boolean lastMove;
	public boolean legalMoves;
	public Generator generator;
	public Player player1;
	public BoardMode mode;
	/**
	 * The colour to move; 0 while nobody may move.
	 */
	public int currentColor;

	private Board board = new Board();
	private boolean international;
	private int size;
	private boolean rotate;
	private int fieldsSkin;
	private int figuresSkin;
	private String[] abbr;
	private TextView gameTextView;
	private OnMoveListener onMoveListener;
	private OnGameOverListener onGameOverListener;
	/**
	 * The moves of the game; the first shownMoves of them are made on board.
	 */
	private final List<Move> moves = new ArrayList<Move>();
	/**
	 * Moves past shownMoves are taken back on board but kept for nextMove.
	 */
	private int shownMoves;
	private SelectFieldCoord selected;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckersGraphBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int size) {
		this.size = size;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (size > 0)
			setMeasuredDimension(size, size);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int cells() {
		// The same row stride as Board's square indices.
		return board.getBoardSize() + 1;
	}

	public void setInternationalBoard(boolean international) {
		this.international = international;
		board = new Board(international);
	}

	/**
	 * The starting position of the board, with no moves and nothing selected.
	 */
	public void reset() {
		setPosition(international ? Types.INIT_INTER_CHECKERS_POSITION : Types.INIT_CHECKERS_POSITION);
	}

	public void setPosition(int[][] position) {
		board.setPosition(position);
		moves.clear();
		shownMoves = 0;
		selected = null;
		showGameText();
		invalidate();
	}

	public void setRotate(boolean rotate) {
		this.rotate = rotate;
		invalidate();
	}

	public void rotate() {
		setRotate(!rotate);
	}

	public void setFieldsSkin(int fieldsSkin) {
		this.fieldsSkin = fieldsSkin;
		invalidate();
	}

	public void setFiguresSkin(int figuresSkin) {
		this.figuresSkin = figuresSkin;
		invalidate();
	}

	/**
	 * King, queen, rook, bishop and knight, in that order; a crowned piece shows the queen's.
	 */
	public void setAbbr(String[] abbr) {
		this.abbr = abbr;
		invalidate();
	}

	public void setGameTextView(TextView view) {
		gameTextView = view;
		showGameText();
	}

	public void setOnMoveListener(OnMoveListener listener) {
		onMoveListener = listener;
	}

	public void setOnGameOverListener(OnGameOverListener listener) {
		onGameOverListener = listener;
	}

	public int getCountMoves() {
		return moves.size();
	}

	/**
	 * The game's moves as Types.moveToStr writes them, separated by spaces.
	 */
	public String getMovesAsString() {
		StringBuilder text = new StringBuilder();
		for (int index = 0; index < moves.size(); index++) {
			if (index > 0)
				text.append(' ');
			text.append(Types.moveToStr(moves.get(index), board.getBoardSize()));
		}
		return text.toString();
	}

	/**
	 * Replays a text of getMovesAsString from the current position, color moving first; it stops
	 * at a move that is not legal there.
	 */
	public void setMovesFromString(String text, int color) {
		// trim keeps leading blanks from giving an empty first part; an empty text yields one
		// empty part, which is skipped.
		for (String part : text.trim().split("\\s+")) {
			if (part.isEmpty())
				continue;
			Move read = Types.strToMove(part, board.getBoardSize());
			Move found = null;
			for (Move move : generator.generate(board, color)) {
				// The generated move is the one played and stored, since Board.makeMove takes its
				// captured pieces from the move. Where several match, the last wins.
				if (Types.moveInMoves(read, Collections.singletonList(move)))
					found = move;
			}
			if (found == null)
				break;
			board.makeMove(found);
			moves.add(found);
			color = color == 1 ? 2 : 1;
		}
		shownMoves = moves.size();
		showGameText();
		invalidate();
	}

	private String notation(Move move) {
		if (international)
			return Types.moveToStrInternational(move);
		switch (generator.notationType) {
			case Russian:
				return Types.moveToStrRussian(move);
			case Brazilian:
				return Types.moveToStrBrazilian(move);
			default:
				return Types.moveToStrCheckers(move);
		}
	}

	/**
	 * One line a pair of moves: "1. 22-18 11-15".
	 */
	private void showGameText() {
		if (gameTextView == null)
			return;
		StringBuilder text = new StringBuilder();
		for (int index = 0; index < moves.size(); index++) {
			if (index % 2 == 0)
				text.append(index / 2 + 1).append(". ");
			// An even index opens a numbered line, an odd one ends it: index 2 writes "2. ".
			text.append(notation(moves.get(index))).append(index % 2 == 0 ? " " : "\n");
		}
		gameTextView.setText(text);
	}

	/**
	 * Makes a move of the side to move at the end of the game, then ends the game or passes the
	 * turn, to the computer where it plays that colour. An empty move changes nothing.
	 */
	public void makeMove(Move move) {
		if (Types.moveIsEmpty(move) || currentColor == 0)
			return;
		// The board must stand at the end of the game, since the move is appended there.
		lastMove();
		int color = currentColor;
		board.makeMove(move);
		moves.add(move);
		shownMoves = moves.size();
		selected = null;
		showGameText();
		invalidate();
		if (onMoveListener != null)
			onMoveListener.onMove();

		int next = color == 1 ? 2 : 1;
		// No legal move for the next side ends the game, checked before repetition.
		if (generator.generate(board, next).size() == 0) {
			currentColor = 0;
			if (onGameOverListener != null)
				onGameOverListener.onGameOver(color, GameResult.None);
		} else if (board.isDraw()) {
			currentColor = 0;
			if (onGameOverListener != null)
				onGameOverListener.onGameOver(0, GameResult.DrawRepetitionPosition);
		} else {
			currentColor = next;
			if (player1 != null && next == player1.color) {
				// The computer gets the live array, not a copy.
				player1.setPosition(board.getPosition());
				player1.search();
			}
		}
	}

	private boolean isHuman(int color) {
		switch (mode) {
			case HumanVsComp:
				return color == 1;
			case CompVsHuman:
				return color == 2;
			case HumanVsHuman:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Takes back the last moves, as many as it needs for a user's side to be to move again; the
	 * computer's search, if it runs, is stopped.
	 */
	public void unmakeMove() {
		if (currentColor == 0)
			return;
		int back = 0;
		int color = currentColor;
		// At least one move goes back, stepping colours until a user's side moves. In HumanVsComp
		// with colour 1 to move that is two moves, in HumanVsHuman one. A game too short is left
		// unchanged.
		do {
			if (back == moves.size())
				return;
			back++;
			color = color == 1 ? 2 : 1;
		} while (!isHuman(color));

		// The search runs only while the computer's colour is to move.
		if (player1 != null && currentColor == player1.color)
			player1.stopSearch();
		// Rewinding to the end first keeps board.unmakeMove in step with the moves removed from
		// the list.
		lastMove();
		for (int index = 0; index < back; index++) {
			board.unmakeMove();
			moves.remove(moves.size() - 1);
		}
		shownMoves = moves.size();
		currentColor = color;
		selected = null;
		showGameText();
		invalidate();
	}

	public void firstMove() {
		while (shownMoves > 0)
			prevMove();
	}

	public void prevMove() {
		if (shownMoves > 0) {
			board.unmakeMove();
			shownMoves--;
			selected = null;
			invalidate();
		}
	}

	public void nextMove() {
		if (shownMoves < moves.size()) {
			board.makeMove(moves.get(shownMoves++));
			selected = null;
			invalidate();
		}
	}

	public void lastMove() {
		while (shownMoves < moves.size())
			nextMove();
	}

	private List<Move> movesOfSelected() {
		List<Move> result = new ArrayList<Move>();
		for (Move move : generator.generate(board, selected.color)) {
			// selected holds coordinates without the border, as square indices do: with 8 a row, x
			// = 3, y = 2 is 19.
			if (move.src == selected.y * cells() + selected.x)
				result.add(move);
		}
		return result;
	}

	/**
	 * While a user's side is to move at the end of the game: a tap on one of its pieces selects
	 * it, a tap where a legal move of the selected piece ends makes that move, others do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		int n = cells();
		// Scaling by the view size maps a tap to a cell: width 800, 8 cells, x = 250 gives column
		// 2.
		int x = (int) (event.getX() * n / getWidth());
		int y = (int) (event.getY() * n / getHeight());
		// Taps are ignored while an earlier move is shown.
		if (x < 0 || x >= n || y < 0 || y >= n || currentColor == 0 || !isHuman(currentColor)
				|| shownMoves != moves.size())
			return true;
		// Rotation flips both axes, as onDraw does.
		if (rotate) {
			x = n - 1 - x;
			y = n - 1 - y;
		}
		int piece = board.getPosition()[y + 2][x + 2];
		// Colours 1 and 2 are bits of the cell, so a tap on another own piece moves the selection
		// to it.
		if ((piece & currentColor) != 0) {
			selected = new SelectFieldCoord();
			selected.x = (byte) x;
			selected.y = (byte) y;
			selected.color = currentColor;
			invalidate();
		} else if (selected != null) {
			for (Move move : movesOfSelected()) {
				if (move.dst == y * n + x) {
					makeMove(move);
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = cells();
		// The view is square once setSize has given it a size.
		float cell = (float) getWidth() / n;
		int[][] position = board.getPosition();
		// Only a shown move is marked as last.
		Move last = lastMove && shownMoves > 0 ? moves.get(shownMoves - 1) : null;
		List<Move> targets = legalMoves && selected != null ? movesOfSelected() : Collections.<Move>emptyList();
		int[] figures = FIGURES_SKINS[figuresSkin];
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(cell / 2);

		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				float left = (rotate ? n - 1 - x : x) * cell;
				float top = (rotate ? n - 1 - y : y) * cell;
				int square = y * n + x;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(FIELDS_SKINS[fieldsSkin][(x + y) % 2]);
				canvas.drawRect(left, top, left + cell, top + cell, paint);
				if (last != null && (last.src == square || last.dst == square))
					mark(canvas, LAST_MOVE_COLOR, left, top, cell);
				if (selected != null && selected.x == x && selected.y == y)
					mark(canvas, SELECTED_COLOR, left, top, cell);
				for (Move move : targets) {
					if (move.dst == square)
						mark(canvas, LEGAL_MOVE_COLOR, left, top, cell);
				}

				int piece = position[y + 2][x + 2];
				if (piece == Types.EMPTY_FIELD)
					continue;
				// The fill is the piece's own colour and the ring the other side's.
				int own = figures[(piece & Types.WHITE_FIGURE) != 0 ? 0 : 1];
				int other = figures[(piece & Types.WHITE_FIGURE) != 0 ? 1 : 0];
				paint.setColor(own);
				canvas.drawCircle(left + cell / 2, top + cell / 2, cell * 0.4f, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(cell / 20);
				paint.setColor(other);
				canvas.drawCircle(left + cell / 2, top + cell / 2, cell * 0.4f, paint);
				if ((piece & Types.CHECKER_QUEEN) != 0) {
					canvas.drawCircle(left + cell / 2, top + cell / 2, cell * 0.25f, paint);
					paint.setStyle(Paint.Style.FILL);
					// A king shows abbr[1], or no text when no abbr is set.
					canvas.drawText(abbr != null ? abbr[1] : "", left + cell / 2, top + cell * 0.68f, paint);
				}
			}
		}
	}

	private void mark(Canvas canvas, int color, float left, float top, float cell) {
		paint.setColor(color);
		canvas.drawRect(left, top, left + cell, top + cell, paint);
	}
}
