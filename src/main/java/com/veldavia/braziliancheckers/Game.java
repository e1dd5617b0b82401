/*
 * Coordinates one checkers game on an Android board view. It loads options from shared
 * preferences, builds a move generator, an evaluater, a NegaScout searcher and an engine player
 * for the chosen game kind, and wires them to the board. Board callbacks route each move and each
 * game end back here, where sounds, toast messages and the final result are handled. Ended games,
 * whether decided, resigned, drawn or replaced, pass through finishGame, which stops the engine
 * and may store the move list in the SQLite games table. Generator, evaluater, searcher and player
 * must be built in that order, since each later one takes the earlier ones.
 */
package com.veldavia.braziliancheckers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class Game {
	private boolean gameOver;
	public static final String APP_PREFERENCES = "settings";
	/**
	 * Game kind value that selects the international board, the international evaluater, the
	 * international start position and the international flag passed to Player.
	 */
	private final int INTERNATIONAL_CHECKERS = 3;
	
	private Sounds sounds;
	private SQLiteDatabase db;
	private GameSettings settings;
	/**
	 * Set when a draw is offered and cleared by every move, so only one offer can be made between
	 * moves.
	 */
	private boolean isDrawOffer;
	private Player player;
	private GameResult result;
	private Generator generator;
	private CheckersGraphBoard board;
	private NegaScoutSearcher searcher;
	private Evaluater evaluater;
	private Context context;
	private String[] drawText;
	/**
	 * Kind of the game now on the board; it can differ from settings.gameKind until the next
	 * newGame or loaded game copies it.
	 */
	private int currentGameKind; 

	private AssetManager assetManager; 
	private SharedPreferences preferences;

	public Game(CheckersGraphBoard board, SharedPreferences preferences, Context ctx, AssetManager assetManager){
		gameOver = false;
		isDrawOffer = false;
		
		this.assetManager = assetManager;
		this.preferences = preferences;
		
		// Defaults come first and stored values are laid over them, so any key absent from
		// preferences keeps its default.
		setDefaultSettings();
		loadSettings();
		
		currentGameKind = settings.gameKind;
		createGenerator();
		createEvaluater();
		createSearcher();		

		createPlayer();
		
		this.board = board; 			
		// initBoard needs the generator and player built above, so it cannot run earlier.
		initBoard(BoardMode.HumanVsComp);
		
		board.setOnMoveListener(new OnMoveListener() {
			@Override
			public void onMove() {
				onMoveHandler();
			}
		});
		
		board.setOnGameOverListener(new OnGameOverListener() {
			@Override
			public void onGameOver(int winColor, GameResult result) {
				onGameOverHandler(winColor, result);
			}
		});
				
		Hash.stringKeysToLongKeys();
		
		applySettings();
		this.context = ctx;					
		db = new CheckersDBHelper(ctx).getWritableDatabase();
		// initSounds builds Sounds from context, so it must follow the assignment above.
		initSounds();		
	}
		
	private void playSound(int soundId){
		if (settings.sounds && (sounds != null)){
			switch (soundId){
			case R.raw.applause:
				sounds.playApplauseSound();
				break;
			case R.raw.game_over:
				sounds.playGameOverSound();
				break;
			case R.raw.move:
				sounds.playMoveSound();
				break;
			case R.raw.new_game:
				sounds.playNewGameSound();
				break;
			}
		}
	}

	/**
	 * Level n from 0 to 7 gives search depth 2n, so level 3 gives depth 6 and 30 for timeForMove;
	 * any other level leaves both values as they were. It returns early while the searcher or
	 * player is not built yet.
	 */
	private void setLevel(){
		if (searcher == null || player == null) return;
		switch (settings.level){
		case 0:
			searcher.depth = 0;
			player.timeForMove = 1;
			break;
		case 1:
			searcher.depth = 2;
			player.timeForMove = 3;
			break;
		case 2:
			searcher.depth = 4;
			player.timeForMove = 10;
			break;
		case 3:
			searcher.depth = 6;
			player.timeForMove = 30;
			break;
		case 4:
			searcher.depth = 8;
			player.timeForMove = 30;
			break;
		case 5:
			searcher.depth = 10;
			player.timeForMove = 30;
			break;
		case 6:
			searcher.depth = 12;
			player.timeForMove = 30;
			break;
		case 7:
			searcher.depth = 14;
			player.timeForMove = 60;
			break;
		}
	}
	
	private void applySettings(){
		board.lastMove = settings.lastMove;
		board.legalMoves = settings.legalMoves;
		setLevel();
		board.setFieldsSkin(settings.fieldsSkin);
		board.setFiguresSkin(settings.figuresSkin);
	}
	
	/**
	 * Skins and level are read as longs because saveSettings writes them with putLong; the casts
	 * bring them back to int.
	 */
	private void loadSettings() {
		if (preferences.contains("sounds"))
			settings.sounds = preferences.getBoolean("sounds", settings.sounds);
		if (preferences.contains("lastMove"))
			settings.lastMove = preferences.getBoolean("lastMove", settings.lastMove);
		if (preferences.contains("legalMoves"))
			settings.legalMoves = preferences.getBoolean("legalMoves", settings.legalMoves);
		if (preferences.contains("autosave"))
			settings.autosave = preferences.getBoolean("autosave", settings.autosave);
		if (preferences.contains("gameKind"))
			settings.gameKind = preferences.getInt("gameKind", settings.gameKind);
		if (preferences.contains("fieldsSkin"))
			settings.fieldsSkin = (int) preferences.getLong("fieldsSkin", settings.fieldsSkin);
		if (preferences.contains("figuresSkin"))
			settings.figuresSkin = (int) preferences.getLong("figuresSkin", settings.figuresSkin);
		if (preferences.contains("level"))
			settings.level = (int) preferences.getLong("level", settings.level);
		if (preferences.contains("book"))
			settings.useOpeningsBook = preferences.getBoolean("book", settings.useOpeningsBook);
		if (preferences.contains("lang"))
			settings.lang = preferences.getString("lang", settings.lang);
	}
	
	private void saveSettings() {
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean("sounds", settings.sounds);
		ed.putBoolean("lastMove", settings.lastMove);
		ed.putBoolean("legalMoves", settings.legalMoves);
		ed.putBoolean("autosave", settings.autosave);
		ed.putInt("gameKind", settings.gameKind);
		ed.putLong("fieldsSkin", settings.fieldsSkin);
		ed.putLong("figuresSkin", settings.figuresSkin);		
		ed.putLong("level", settings.level);
		ed.putBoolean("book", settings.useOpeningsBook);
		ed.putString("lang", settings.lang);
		ed.apply();		
	}
	
	private void setDefaultSettings(){
		this.settings = new GameSettings();
		settings.sounds = true;
		settings.lastMove = true;
		settings.legalMoves = false;
		settings.autosave = true;
		settings.gameKind = 1; 
		settings.fieldsSkin = 4;
		settings.figuresSkin = 0;
		settings.level = 0;
		settings.useOpeningsBook = true;
		settings.lang = "en";
	}

	/**
	 * Kinds 1 and 3 both use BrazCheckersGenerator, and any kind outside 0 to 5 falls back to
	 * RusCheckersGenerator.
	 */
	private void createGenerator(){
		switch (currentGameKind){
		case 0:
			generator = new RusCheckersGenerator();
			break;
		case 1:
			generator = new BrazCheckersGenerator();
			break;
		case 2:
			generator = new CheckersGenerator();
			break;
		case 3:
			generator = new BrazCheckersGenerator();
			break;
		case 4:
			generator = new ItalianCheckersGenerator();
			break;
		case 5:
			generator = new SpanishCheckersGenerator();
			break;
		default:
			generator = new RusCheckersGenerator();
			break;
		}
	}
	
	private void createEvaluater(){
		// Kind 3 gets the international evaluater and every other kind the Russian one; the
		// material-only mode set by the constructor is turned off here.
		evaluater = currentGameKind == INTERNATIONAL_CHECKERS ? new InterCheckersEvaluater() : new RusCheckersEvaluater();
		evaluater.onlyMaterial = false;		
	}
	
	private void createSearcher(){
		searcher = new NegaScoutSearcher();
		searcher.generator = generator;
		searcher.evaluater = evaluater;
		// The search starts with the full score window; depth 6 stays only if setLevel does not
		// replace it.
		searcher.alpha = Types.MIN_SCORE;
		searcher.beta = Types.MAX_SCORE;
		searcher.depth = 6;
	}
	
	private void createPlayer(){			
		player = new Player(2, currentGameKind == INTERNATIONAL_CHECKERS);
		player.searcher = searcher;
		player.generator = generator;		
	}
	
	/**
	 * An existing Sounds object is kept while sounds stay on and dropped when they are turned off,
	 * which makes playSound do nothing.
	 */
	private void initSounds(){
		if (settings.sounds){
			if (sounds == null)
				sounds = new Sounds(context);
		}
		else
			sounds = null;
	}
	
	private void initBoard(BoardMode boardMode){
		board.setInternationalBoard(currentGameKind == INTERNATIONAL_CHECKERS);
		board.reset();
		board.generator = generator;
		board.player1 = player;
		board.mode = boardMode;
		// Each game starts with color 1 to move.
		board.currentColor = 1;
		player.graphBoard = board;
	}
		
	private void setPosition(int[][] xyPosition){
		board.setPosition(xyPosition);
		player.setPosition(xyPosition);		
	}
	
	private void newGame(BoardMode boardMode){
		// An unfinished game is closed with result None, which also saves it when autosave is on
		// and moves were made.
		if (!gameOver)
			finishGame(GameResult.None);
		
		gameOver = false;
		currentGameKind = settings.gameKind;
		
		createGenerator();
		createEvaluater();
		createSearcher();
		createPlayer();
		
		initBoard(boardMode);		
		applySettings();		
		
		player.randomMove = true;
		player.setPosition(currentGameKind == INTERNATIONAL_CHECKERS ? Types.INIT_INTER_CHECKERS_POSITION : Types.INIT_CHECKERS_POSITION);
		playSound(R.raw.new_game);
		
		// In CompVsHuman the engine takes color 1 and searches at once; in HumanVsComp it takes
		// color 2 and waits; HumanVsHuman removes the engine from the board.
		switch (boardMode){
		case CompVsHuman:{
			board.setRotate(true);
			player.color = 1;
			player.search();
			break;
		}
		case HumanVsComp:		
			board.setRotate(false);
			player.color = 2;
			break;
		case HumanVsHuman:
			board.setRotate(false);
			board.player1 = null;
			break;
		}
	}
	
	private void saveInDB(){
		// Nothing is stored when autosave is off or no move was made.
		if (!settings.autosave || board.getCountMoves() <= 0) return;		
		
		String whitePlayerName = context.getResources().getString(R.string.my_name);
		String blackPlayerName = context.getResources().getString(R.string.comp_name);
		
		// Names default to the user as white; a user on color 2 swaps them.
		if (getUserColor() == 2){
			blackPlayerName = context.getResources().getString(R.string.my_name);
			whitePlayerName = context.getResources().getString(R.string.comp_name);
		}
		
		long dateTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		ContentValues contentVal = new ContentValues();		
		contentVal.put("games_white_player", whitePlayerName);
		contentVal.put("games_black_player", blackPlayerName);
		// The date is stored as day/month/year text.
		contentVal.put("games_date", formatter.format(dateTime));
		contentVal.put("games_result", gamesResultToString());
		contentVal.put("games_text", board.getMovesAsString());
		contentVal.put("games_kind", currentGameKind);
	
		db.insert("games", "games_name", contentVal);						
	}
	
	/**
	 * WhiteWin gives "1 - 0", BlackWin "0 - 1" and Draw "1/2 - 1/2"; the other draw kinds and None
	 * give an empty string.
	 */
	private String gamesResultToString(){
		String result = "";
		switch (this.result){
		case WhiteWin:
			result = "1 - 0";
			break;
		case BlackWin:
			result = "0 - 1";
			break;
		case Draw:
			result = "1/2 - 1/2";
			break;
		case DrawInsufficientMaterial:
		case DrawRepetitionPosition:
		case DrawStalemate:
			break;
		case None:
			break;		
		}		
		return result;
	}
	
	/**
	 * A result other than None comes with draws: repetition shows drawText[1], stalemate
	 * drawText[2] and any other drawText[0]. None means winColor won, so the user gets applause or
	 * the game-over sound, and the result is rebuilt from winColor, 1 giving WhiteWin and anything
	 * else BlackWin.
	 */
	private void onGameOverHandler(int winColor, GameResult result){
		if (result != GameResult.None){
			String message = "";
			switch (result){
			case DrawRepetitionPosition:
				message = drawText[1];
				break;
			case DrawStalemate:
				message = drawText[2];
				break;
			default:
				message = drawText[0];
				break;
			}			
			showMessage(message);
		}
		else{
			if (winColor == getUserColor()){
				playSound(R.raw.applause);
				showMessage(context.getResources().getString(R.string.win));				
			}
			else{
				playSound(R.raw.game_over);
				showMessage(context.getResources().getString(R.string.lose));				
			}
			result = (winColor == 1 ? GameResult.WhiteWin : GameResult.BlackWin);				
		}
		finishGame(result);
	}
	
	private void showMessage(String message){
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();		
	}
	
	private void onMoveHandler(){
		isDrawOffer = false;
		playSound(R.raw.move);
	}

	/**
	 * Colors are 1 and 2 and the user has the one the engine does not, so an engine on 1 gives 2
	 * and any other engine color gives 1.
	 */
	public int getUserColor(){
		return player.color == 1 ? 2 : 1;
	}
	
	public int getCompColor(){
		return player.color;
	}
	
	public void newGameWhite(){
		newGame(BoardMode.HumanVsComp);
	}
	
	public void newGameBlack(){
		newGame(BoardMode.CompVsHuman);
	}
	
	/**
	 * Marks the game over, stops any engine search, sets the current color to 0, outside the
	 * playing colors 1 and 2, and then saves; saveInDB reads the result stored here.
	 */
	public void finishGame(GameResult result){
		gameOver = true;
		this.result = result;
		player.stopSearch();		
		board.currentColor = 0;
		saveInDB();
	}
	
	public void unmakeMove(){
		board.unmakeMove();
	}
	
	public void rotateBoard(){
		board.rotate();
	}
	
	public void setRotate(boolean rotate){
		board.setRotate(rotate);
	}
	
	public void forceMove(){		
		if (!gameOver){
			player.forceMove();			
		}
	}
	
	public void resign(){
		// Resigning needs at least one move, and the win goes to the other side, so a user on
		// color 1 gives BlackWin.
		if (!gameOver && board.getCountMoves() > 0){
			playSound(R.raw.game_over);			
			showMessage(context.getResources().getString(R.string.lose));			
			finishGame(getUserColor() == 1 ? GameResult.BlackWin : GameResult.WhiteWin);
		}
	}
	
	public void draw(){
		// The engine decides through acceptDraw; isDrawOffer blocks a second offer until
		// onMoveHandler clears it on the next move.
		if (!isDrawOffer && !gameOver && board.getCountMoves() > 0 ){
			isDrawOffer = true;
			if (player != null){
				String message;
				if (player.acceptDraw()){
					message = context.getResources().getString(R.string.draw_text);
					finishGame(GameResult.Draw);
				}
				else
					message = context.getResources().getString(R.string.offer_declined);	
				showMessage(message);			
			}			
		}
	}
	
	public void firstMove(){
		board.firstMove();
	}
	
	public void lastMove(){
		board.lastMove();
	}
	
	public void nextMove(){
		board.nextMove();
	}

	public void prevMove(){
		board.prevMove();
	}
	
	
	/**
	 * gameKind is stored but takes effect only at the next newGame, since applySettings does not
	 * rebuild the generator. Sounds are refreshed before the options are saved and applied.
	 */
	public void setSettings(GameSettings settings){
		this.settings.autosave = settings.autosave;
		this.settings.gameKind = settings.gameKind;
		this.settings.fieldsSkin = settings.fieldsSkin;
		this.settings.figuresSkin = settings.figuresSkin;
		this.settings.lastMove = settings.lastMove;
		this.settings.legalMoves = settings.legalMoves;
		this.settings.level = settings.level;
		this.settings.sounds = settings.sounds;
		this.settings.lang = settings.lang;
		
		initSounds();
		saveSettings();
		applySettings();
	}
	
	/**
	 * Returns a separate object, so callers can edit it and pass it back through setSettings
	 * without touching the live settings.
	 */
	public GameSettings getSettings(){
		GameSettings result = new GameSettings();
		result.autosave = settings.autosave;
		result.fieldsSkin = settings.fieldsSkin;
		result.figuresSkin = settings.figuresSkin;
		result.gameKind = settings.gameKind;
		result.lastMove = settings.lastMove;
		result.legalMoves = settings.legalMoves;
		result.level = settings.level;
		result.sounds = settings.sounds;
		result.useOpeningsBook = settings.useOpeningsBook;
		result.lang = settings.lang;
		return result;		
	}

	
	public void loadGameFromDB(long gameId){
		// gameId is a long, so building the query by concatenation can only produce a number.
		String query = "select * from games where _id = " + Long.toString(gameId);
		Cursor cursor = db.rawQuery(query, null);
        
		if (cursor.getCount() > 0){
        	cursor.moveToFirst();
        	// The running game is closed as newGame closes it, so it is saved once and the
        	// replayed game is not saved as a new one.
        	if (!gameOver)
        		finishGame(GameResult.None);
        	player.stopSearch();
        	
        	// Only the generator is rebuilt for the stored kind and handed to the board and the
        	// searcher; the evaluater and player stay as they were.
        	currentGameKind = cursor.getInt(cursor.getColumnIndex("games_kind"));
        	createGenerator();
        	board.generator = generator;
        	searcher.generator = generator;
        	
        	// The board is reset in History mode before the stored moves are loaded into it.
        	initBoard(BoardMode.History);
        	
        	String moves = cursor.getString(cursor.getColumnIndex("games_text"));
        	board.setMovesFromString(moves, 1);
        	board.setRotate(false);
        }
		// The cursor is closed whether or not a row was found.
		cursor.close();
	}
	
	public void setGameTextView(TextView view){
		board.setGameTextView(view);
	}
	
	public void setAbbr(String[] abbr) {
		board.setAbbr(abbr);
	}

	/**
	 * Index 0 is the general draw text, 1 repetition and 2 stalemate, as onGameOverHandler reads
	 * them.
	 */
	public void setDrawText(String[] drawText) {
		this.drawText = drawText; 
	}
}
