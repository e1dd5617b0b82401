/*
 * Sets up the main game screen. On each start it finds the board view, sizes it from the screen's
 * shorter side, and places the scroll view and the two button panels beside the board in landscape
 * or under it in portrait. Only on the first start does it also build the Game from the board, the
 * private preferences, the application context and the assets. It stores that Game on MainActivity
 * and hands it the game text view and the localized strings. initBoard must run first because it
 * sets orientation, which the three layout methods read.
 */
package com.veldavia.braziliancheckers;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MainFragment extends Fragment {
	private static final int PORTRAIT = 0;
	private static final int LANDSCAPE = 1;
	private CheckersGraphBoard board;
	/**
	 * Board size in pixels, set by setSize from the display metrics and passed to the board view.
	 */
	private int boardSize;
	/**
	 * Kept in dp and converted with pxFromDp each time it is used as a margin or as part of the
	 * board size.
	 */
	private int offset = 16; // 16dp 
	/**
	 * PORTRAIT or LANDSCAPE, chosen in setSize by comparing the screen's width and height.
	 */
	private int orientation;
	private boolean isStart = false;
	/**
	 * Guards the one-time Game creation, so later starts only redo the layout and keep the
	 * existing game.
	 */
	private boolean isCreate = false;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

	@Override
	public void onStart() {
		super.onStart();
		isStart = true;
		// Layout runs on every start and before the Game is built, so the board field is already
		// set when the constructor receives it.
		initInterface();
		if (!isCreate) {
			((MainActivity) getActivity()).game = new Game(
					board,
					getActivity().getSharedPreferences(Game.APP_PREFERENCES, Context.MODE_PRIVATE), 
					getActivity().getApplicationContext(),
					getActivity().getAssets()
					);
			((MainActivity) getActivity()).game.setGameTextView((TextView) getActivity().findViewById(R.id.game_text));
			// Both setters call through MainActivity.game, so they must come after its creation.
			setAbbr();
			setDrawText();
			isCreate = true;
		}
	}
	
	private void setSize() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);
		// Equal width and height fall into the landscape branch.
		if (outMetrics.widthPixels < outMetrics.heightPixels) {
			// In portrait the full screen width becomes the board size.
			boardSize = outMetrics.widthPixels;
			orientation = PORTRAIT;
		} else {
			// For example, with density 2 and a height of 720 px, 2*16 + 40 = 72 dp is 144 px, so
			// the board gets 576 px.
			boardSize = outMetrics.heightPixels - (int) pxFromDp(2*offset + 40); // 40dp (высота кнопок) и 2 оффсета
			orientation = LANDSCAPE;
		}
		pxFromDp(2*offset);
		board.setSize(boardSize);
	}
	
	private float dpFromPx(final float px) { 
	    return px / getActivity().getApplicationContext().getResources().getDisplayMetrics().density; 
	}

	/**
	 * Multiplies by the display density; for example, density 1.5 turns the 16 dp offset into 24
	 * px.
	 */
	private float pxFromDp(final float dp) { 
	    return dp * getActivity().getApplicationContext().getResources().getDisplayMetrics().density; 
	}    
	
	private void initInterface() {
		initBoard();
		initScrollView();
		initBoardButtons();
		initHistoryButtons();
	}
	
	private void initBoard() {
		board = (CheckersGraphBoard) getActivity().findViewById(R.id.board);
		setSize();
	}
	
	private void initActButtons() {
		ImageButton buttonUnmake = (ImageButton) getActivity().findViewById(R.id.buttonUnmake);
	}
	
	private void initScrollView() {
		ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.scroll_container);
		RelativeLayout mainLayout = (RelativeLayout) getActivity().findViewById(R.id.mainLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Landscape puts the scroll view to the right of the board buttons with a 16 dp gap;
		// portrait stacks it below them.
		if (orientation == LANDSCAPE) {
			params.addRule(RelativeLayout.RIGHT_OF, R.id.board_buttons);
			params.leftMargin = (int) pxFromDp(offset);
		} else {
			params.addRule(RelativeLayout.BELOW, R.id.board_buttons);
		}
		
		scrollView.setLayoutParams(params);
	}
	
	private void initBoardButtons() {
		RelativeLayout boardButtons = (RelativeLayout) getActivity().findViewById(R.id.board_buttons);
		LinearLayout boardButtonsLayout = (LinearLayout) getActivity().findViewById(R.id.board_buttons_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Landscape stacks the buttons vertically to the right of the board; portrait lays them
		// out in a row below it.
		if (orientation == LANDSCAPE) {
			params.addRule(RelativeLayout.RIGHT_OF, R.id.board);
			params.leftMargin = (int) pxFromDp(offset);
			boardButtonsLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			params.addRule(RelativeLayout.BELOW, R.id.board);
			boardButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		boardButtons.setLayoutParams(params);
	}
	
	private void initHistoryButtons() {
		RelativeLayout historyButtons = (RelativeLayout) getActivity().findViewById(R.id.history_buttons);
		LinearLayout historyButtonsLayout = (LinearLayout) getActivity().findViewById(R.id.history_buttons_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchored to the board with the same rule and orientation switch as the board buttons.
		if (orientation == LANDSCAPE) {
			params.addRule(RelativeLayout.RIGHT_OF, R.id.board);
			params.leftMargin = (int) pxFromDp(offset);
			historyButtonsLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			params.addRule(RelativeLayout.BELOW, R.id.board);
			historyButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		historyButtons.setLayoutParams(params);
	}
	
	public void setAbbr() {
		// Game.setAbbr receives the five strings in this order: king, queen, rook, bishop, knight.
		String[] abbr = {
				getActivity().getResources().getString(R.string.king_abbr),
				getActivity().getResources().getString(R.string.queen_abbr),
				getActivity().getResources().getString(R.string.rook_abbr),
				getActivity().getResources().getString(R.string.bishop_abbr),
				getActivity().getResources().getString(R.string.knight_abbr)};
		((MainActivity) getActivity()).game.setAbbr(abbr);
	}
	
	public void setDrawText() {
		// Passes the general draw text, then the repetition message, then the stalemate message.
		String[] drawText = {
				getActivity().getResources().getString(R.string.draw_text),
				getActivity().getResources().getString(R.string.repetition_of_position),
				getActivity().getResources().getString(R.string.stalemate)};
		((MainActivity) getActivity()).game.setDrawText(drawText);
	}
}
