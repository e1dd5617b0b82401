/*
 * Runs one computer side in a game. search() generates the side's moves and answers at once if
 * there is no move, exactly one move, or a one-off random pick is requested. Otherwise it starts a
 * time limit and runs searcher.search on a background thread. The result is posted back through a
 * Handler to playerOnSearchMove, which stops the timer and gives the move to graphBoard when this
 * object is its player1. If the timer fires first, overtime sets searcher.overtime so the search
 * returns early. stopSearch also sets stopFlag so that the pending result is dropped.
 */
package com.veldavia.braziliancheckers;

import android.os.Handler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Player
{
	public int color;
	public Generator generator;
	public Searcher searcher;
    public ChessClock clock;
    public CheckersGraphBoard graphBoard;
    
    private Board fBoard;
    /**
     * Made with the no-argument Handler constructor in createTimer, so it is bound to the Looper
     * of the thread that calls search(), and results run on that thread.
     */
    private Handler searchHandler;
    private Timer timer;
    private SearcherTimerTask timerTask;
    public int timeForMove;
    private boolean stopFlag;
    public boolean randomMove;
    private float lastEval = 0;
    
    class SearcherTimerTask extends TimerTask 
    {
        public void run()
        {
            overtime();
        }           
    }
    
    class SearchThread extends Thread
    {
    	Move move;
    	public void run()
    	{
            // The searcher works on this player's own board, the one filled through setPosition.
            searcher.board = fBoard;
            move = searcher.search((byte)color);
            // Kept for acceptDraw.
            lastEval = move.score;
            searchHandler.post(new Runnable() 
            {
                public void run() 
                {
                    playerOnSearchMove(move);
                }
            });
    	}
    }
    
    /*public:*/
    public Player(int color)
    {
        this.color = color;
        fBoard = new Board();
        timeForMove = 10;
        stopFlag = false;
        randomMove = false;
    }
    
    public Player(int color, boolean internationalBoard)
    {
        this.color = color;
        fBoard = new Board(internationalBoard);
        timeForMove = 10;
        stopFlag = false;
        randomMove = false;
    }
    
    public void setPosition(int[][] position)
    {
        fBoard.setPosition(position);
    }
    
    public void setPosition(int[][] position, int restXCoef)
    {
        fBoard.setPosition(position, restXCoef);
    }
    
    /*private:*/
    private void createTimer()
    {
	        timer = new Timer();
	        timerTask = new SearcherTimerTask();
	        searchHandler = new Handler();
    }
    
    private void startTimer()
    {
        int time;
        // Without a game clock the budget is timeForMove seconds, so the default 10 gives 10000
        // ms.
        time = timeForMove * 1000;
        if((clock != null) && (clock.gameTime > 0))
        {
            // With a running clock the budget is one twentieth of the remaining time: 300 s left
            // gives 300 * 1000 / 20 = 15000 ms, and only zero remaining time gives 0, which is
            // raised to 100 ms.
            time = clock.getRemainedTime() * 1000 / 20;
            if(time == 0) time = 100;
        }
        // A new Timer and task are built for each search because stopTimer cancels the old Timer,
        // and a cancelled Timer cannot schedule again.
        createTimer();
        startTimer(time);
    }
    
    private void startTimer(int time)
    {
        timer.schedule(timerTask, time);
    }
    
    private void stopTimer()
    {
    	if(timer != null)
    	{
	        try
	        {
	            timer.cancel();
	            timer.purge();
	            timer = null;
	        }
	        catch(Exception e){ timer = null; }
    	}
    }
    
    private void overtime()
    {
        // Runs on the Timer thread. Each time-out lowers searcher.depth by one, never below zero,
        // and then flags the running search to stop.
        if(searcher.depth > 0)
            searcher.depth--;
        forceMove();
        stopTimer();
    }
    
    private void playerOnSearchMove(Move move)
    {
        // A result that arrives after stopSearch is dropped without being played. The flag is then
        // cleared so that only one result is dropped.
        if(!stopFlag)
        {
            if(timer != null)
            {
                stopTimer();
            }
            if(graphBoard != null)
            	if(graphBoard.player1 == this)
                graphBoard.makeMove(move);
        }
        stopFlag = false;
    }
    
    private void searchAsync()
    {
    	(new SearchThread()).start();
    }
    
	public int[][] getPosition()
	{
		return fBoard.getPosition();
	}
	
    public void search()
    {
    	List<Move> generated = generator.generate(fBoard, color);
    	if(generated.size() == 0)
    	{
    		// With no legal move an empty move is reported synchronously, with no timer or thread
    		// started.
    		playerOnSearchMove(Types.getEmptyMove());
    	} else if(generated.size() == 1)
    	{
    		playerOnSearchMove(generated.get(0));
    	} else if(randomMove)
    	{
    		// The random choice applies to one call only, so the flag is cleared before picking.
    		randomMove = false;
    		playerOnSearchMove(generated.get((int)(Math.random()*generated.size())));
    	}
    	else 
    	{
	        stopFlag = false;
	        startTimer();
	        searchAsync();
    	}
    }
    
    public void stopSearch()
    {
        stopFlag = true;
        searcher.overtime = true;
    }
    
    public void forceMove()
    {
        searcher.overtime = true;
    }
    
    public boolean acceptDraw()
    {
    	// lastEval is the score of the last searched move. With RusCheckersEvaluater's checker
    	// value of 100, a draw is accepted only when the score is below minus one checker.
    	if(lastEval < -100) return true;
    	return false;
    }
}
