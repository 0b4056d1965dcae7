/*
 * Plays the game through the single MIDlet the host started, pressing keys and firing the
 * canvases' soft-key commands as a player would, and reads private fields by reflection to check
 * the menu, the help and about alerts, level layouts, matching and scoring, the clock, pause and
 * the way back to the menu. Most tests first reach the menu through toMenu, directly or via choose
 * or newGame, and newGame then waits out the level intro with playing. The helpers pick and clear
 * move the cursor and press FIRE on cells that find locates on the board.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job, each through the MIDlet that MicroEmulator's headless host started; exit is in
 * ExitTest and ExitCommandTest, each in a JVM of its own.
 */
public class SuperMateTest {

    /**
     * The one menu canvas that every test uses; it is set once, because Host.start starts the
     * MIDlet only on its first call.
     */
    static MenuCanvas menu;

    /**
     * Later calls to Host.start return at once, so the logo and timing readings checked below come
     * from the first start.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
        menu = SuperMate.mainCanvas;
    }

    @Test
    public void startShowsLogoThenMenuAfterAboutTwoSeconds() throws Exception {
        assertTrue("logo shown first", Host.logoShown);
        assertNotNull(menu);
        assertSame(menu, Host.current());
        // The time is measured from just after the host returned until the menu became current, so
        // 1000 to 3500 ms leaves slack around the logo's two seconds on a slow host.
        assertTrue("menu after " + Host.menuAfterMillis + " ms", Host.menuAfterMillis >= 1000 && Host.menuAfterMillis <= 3500);
    }

    @Test
    public void menuHighlightMovesAndStopsAtBothEnds() throws Exception {
        toMenu();
        // The highlight stops at item 1 rather than wrapping, so five UP presses reach item 1 from
        // any of the four items.
        for (int i = 0; i < 5; i++)
            Host.key(menu, Canvas.UP);
        assertEquals(1, Host.getInt(menu, "selectedItem"));
        Host.key(menu, Canvas.DOWN);
        assertEquals(2, Host.getInt(menu, "selectedItem"));
        // The same stop holds at the bottom: from item 2, five DOWN presses end on item 4.
        for (int i = 0; i < 5; i++)
            Host.key(menu, Canvas.DOWN);
        assertEquals(4, Host.getInt(menu, "selectedItem"));
        Host.key(menu, Canvas.UP);
        assertEquals(3, Host.getInt(menu, "selectedItem"));
    }

    @Test
    public void helpShowsItsAlert() throws Exception {
        assertEquals("游戏帮助", ((Alert) choose(2)).getTitle());
    }

    @Test
    public void aboutShowsItsAlert() throws Exception {
        assertEquals("关于", ((Alert) choose(3)).getTitle());
    }

    @Test
    public void newGameShowsLevelOneIntroThenFourByFourBoardWithSixtySecondClock() throws Exception {
        // Item 1 is new game; state 1 is the level intro, and playing waits for state 2, which is
        // play.
        PlayCanvas play = (PlayCanvas) choose(1);
        assertSame(SuperMate.playCanvas, play);
        assertEquals(1, Host.getInt(play, "state"));
        assertEquals(1, Host.getInt(play, "level"));
        TileBoard board = playing(play);
        // The clock counts elapsed upward toward timeLimit, so the seconds left are their
        // difference, read under the lock so both come from the same tick.
        synchronized (play) {
            assertEquals(60, Host.getInt(play, "timeLimit") - Host.getInt(play, "elapsed"));
        }
        assertEquals(4, board.columns);
        assertEquals(4, board.rows);
        assertFalse(play.paused);
    }

    @Test
    public void cursorWrapsAndFireFlipsMatchesAndIgnoresClearedCells() throws Exception {
        PlayCanvas play = newGame();
        TileBoard board = (TileBoard) Host.get(play, "board");

        // From the starting corner, LEFT wraps to column 3 and RIGHT wraps back to 0 on the 4-wide
        // board; UP and DOWN wrap the rows the same way.
        Host.key(play, Canvas.LEFT);
        assertEquals(3, board.cursorX);
        Host.key(play, Canvas.RIGHT);
        assertEquals(0, board.cursorX);
        Host.key(play, Canvas.UP);
        assertEquals(3, board.cursorY);
        Host.key(play, Canvas.DOWN);
        assertEquals(0, board.cursorY);

        // Cell states as asserted here: 1 is face down, 2 is face up and 0 is cleared; a second
        // FIRE on the same cell turns it back down.
        Host.key(play, Canvas.FIRE);
        assertEquals(2, board.cellStates[0][0]);
        Host.key(play, Canvas.FIRE);
        assertEquals(1, board.cellStates[0][0]);

        // A mismatched pair is turned back face down and scores nothing, while a matching pair
        // clears both cells and scores 10.
        int[] corner = {0, 0};
        int[] other = find(board, 0, 0, false);
        pick(play, board, corner, other);
        assertEquals(1, board.cellStates[0][0]);
        assertEquals(1, board.cellStates[other[0]][other[1]]);
        assertEquals(0, Host.getInt(play, "score"));

        int[] partner = find(board, 0, 0, true);
        pick(play, board, corner, partner);
        assertEquals(0, board.cellStates[0][0]);
        assertEquals(0, board.cellStates[partner[0]][partner[1]]);
        assertEquals(10, Host.getInt(play, "score"));

        // After pick the cursor still rests on the partner, so this FIRE lands on a cleared cell.
        Host.key(play, Canvas.FIRE);
        assertEquals(0, board.cellStates[partner[0]][partner[1]]);
        assertEquals(10, Host.getInt(play, "score"));
    }

    @Test
    public void clearingEachLevelAddsTenPerSecondLeftAndLevelSixEndsTheGame() throws Exception {
        PlayCanvas play = newGame();
        // Each row holds columns, rows and seconds for levels 1 to 6: the limit drops by 5 per
        // level, and the board grows every two levels.
        int[][] layouts = {{4, 4, 60}, {4, 4, 55}, {4, 5, 50}, {4, 5, 45}, {5, 5, 40}, {5, 5, 35}};
        for (int level = 1; level <= 6; level++) {
            TileBoard board = playing(play);
            assertEquals(level, Host.getInt(play, "level"));
            assertEquals(layouts[level - 1][0], board.columns);
            assertEquals(layouts[level - 1][1], board.rows);
            assertEquals(layouts[level - 1][2], Host.getInt(play, "timeLimit"));
            // A 5×5 board has 25 cells, an odd count, so the corner is left empty and 24 cells
            // remain for pairs.
            if (level >= 5)
                assertEquals("5x5 corner empty", 0, board.cellStates[0][0]);

            int score, timeLimit, elapsed;
            // Holding the canvas's lock keeps the clock from ticking between the last match and
            // the readings.
            synchronized (play) {
                // Level 1 is cleared in its last second: it still counts, with no bonus.
                if (level == 1)
                    Host.set(play, "elapsed", Host.getInt(play, "timeLimit") - 1);
                clear(play, board);
                score = Host.getInt(play, "score");
                timeLimit = Host.getInt(play, "timeLimit");
                elapsed = Host.getInt(play, "elapsed");
            }
            // The next tick counts one more second, then pays the bonus.
            int bonus = level < 6 ? (timeLimit - elapsed - 1) * 10 : 0;
            // The loop variable changes each pass, so the lambda needs this fixed copy. Worked
            // bonus: on level 1, elapsed is forced to 59 of 60, giving (60 − 59 − 1) × 10 = 0; on
            // level 2, clearing at 20 of 55 gives 340.
            int cleared = level;
            // The wait ends when the level advances, or, after level 6, when the game is over.
            Host.await(() -> Host.getInt(play, "level") != cleared || (Boolean) Host.get(play, "gameOver"), 2000);
            synchronized (play) {
                assertEquals(score + bonus, Host.getInt(play, "score"));
            }
        }
        // Clearing level 6 ends the game, and the level stays at 6.
        assertTrue((Boolean) Host.get(play, "gameOver"));
        assertEquals(6, Host.getInt(play, "level"));
    }

    @Test
    public void clockReachingTheLimitEndsTheGameAndKeysAreIgnored() throws Exception {
        PlayCanvas play = newGame();
        TileBoard board = (TileBoard) Host.get(play, "board");
        synchronized (play) {
            // One second short of the limit, so the next tick reaches it; the lock keeps the write
            // from landing in the middle of a tick.
            Host.set(play, "elapsed", Host.getInt(play, "timeLimit") - 1);
        }
        Host.await(() -> (Boolean) Host.get(play, "gameOver"), 2000);
        assertTrue((Boolean) Host.get(play, "gameOver"));

        // After game over these keys change nothing: the cursor stays on column 0 and the corner
        // stays face down.
        Host.key(play, Canvas.RIGHT);
        Host.key(play, Canvas.FIRE);
        assertEquals(0, board.cursorX);
        assertEquals(1, board.cellStates[0][0]);
    }

    @Test
    public void pauseCommandStopsTheClockAndResumesIt() throws Exception {
        PlayCanvas play = newGame();
        TileBoard board = (TileBoard) Host.get(play, "board");
        // The same command toggles: this call pauses, and the second call resumes.
        Host.command(play, "pauseCommand");
        assertTrue(play.paused);
        int elapsed = Host.getInt(play, "elapsed");
        Host.key(play, Canvas.RIGHT);
        Host.key(play, Canvas.FIRE);
        assertEquals(0, board.cursorX);
        assertEquals(1, board.cellStates[0][0]);
        // Waiting 1300 ms spans more than one one-second tick, so an unchanged elapsed shows that
        // the clock stopped.
        Thread.sleep(1300);
        assertEquals(elapsed, Host.getInt(play, "elapsed"));

        Host.command(play, "pauseCommand");
        assertFalse(play.paused);
        // The FIRE pressed while paused had no effect, so this one turns the corner up from 1 to
        // 2.
        Host.key(play, Canvas.FIRE);
        assertEquals(2, board.cellStates[0][0]);
        Thread.sleep(1300);
        assertTrue(Host.getInt(play, "elapsed") > elapsed);
    }

    @Test
    public void backShowsTheMenuAndNewGameStartsAtLevelOneWithScoreZero() throws Exception {
        PlayCanvas play = newGame();
        TileBoard board = (TileBoard) Host.get(play, "board");
        // Scoring a match first makes the reset to zero checkable.
        pick(play, board, new int[] {0, 0}, find(board, 0, 0, true));
        assertTrue(Host.getInt(play, "score") > 0);

        Host.command(play, "backCommand");
        assertSame(menu, Host.waitFor(menu, 1000));

        // New game reuses the same PlayCanvas and resets its level and score.
        assertSame(play, choose(1));
        assertEquals(1, Host.getInt(play, "level"));
        assertEquals(0, Host.getInt(play, "score"));
    }

    /** Back to the menu as a player gets there: 返回 from play, or the alert's dismissal. */
    static void toMenu() throws Exception {
        // Any other screen is taken to be the menu already; the assertion fails if the menu is not
        // current within a second.
        if (Host.current() instanceof PlayCanvas)
            Host.command(Host.current(), "backCommand");
        else
            if (Host.current() instanceof Alert)
                // What dismissing the alert does: the screen shown before it comes back.
                Display.getDisplay(Host.midlet).setCurrent(menu);
        assertSame(menu, Host.waitFor(menu, 1000));
    }

    /** Highlights the item with the cursor keys, presses OK and returns what the menu then shows. */
    static Displayable choose(int item) throws Exception {
        toMenu();
        // Because the top item stops the highlight, three UP presses reach item 1 from anywhere;
        // choose(3), for example, then presses DOWN twice.
        for (int i = 0; i < 3; i++)
            Host.key(menu, Canvas.UP);
        for (int i = 1; i < item; i++)
            Host.key(menu, Canvas.DOWN);
        Host.command(menu, "okCommand");
        // After a second this returns whatever is current, even the menu, and the caller's cast or
        // assertion then fails.
        Host.await(() -> Host.current() != menu, 1000);
        return Host.current();
    }

    static PlayCanvas newGame() throws Exception {
        PlayCanvas play = (PlayCanvas) choose(1);
        playing(play);
        return play;
    }

    /** Waits out the level intro; returns the board once play has begun. */
    static TileBoard playing(PlayCanvas play) throws Exception {
        // The wait ends early once play begins, and the assertion reports an intro still running
        // after 3 s.
        Host.await(() -> Host.getInt(play, "state") == 2, 3000);
        assertEquals("playing", 2, Host.getInt(play, "state"));
        return (TileBoard) Host.get(play, "board");
    }

    /** A face-down cell other than (x, y) whose code is (same) or is not (!same) that of (x, y). */
    static int[] find(TileBoard board, int x, int y, boolean same) {
        // The scan runs column by column and returns the first cell that qualifies; tile codes are
        // compared as strings with equals.
        for (int i = 0; i < board.columns; i++)
            for (int j = 0; j < board.rows; j++)
                if ((i != x || j != y) && board.cellStates[i][j] == 1
                        && board.tileCodes[i][j].equals(board.tileCodes[x][y]) == same)
                    return new int[] {i, j};
        // fail throws, so the return below only satisfies Java's rule that this method return a
        // value.
        fail("no such cell");
        return null;
    }

    /** Turns up the tile at a, then the one at b, with the cursor keys and FIRE. */
    static void pick(PlayCanvas play, TileBoard board, int[] a, int[] b) {
        // The cursor moves only RIGHT and DOWN and relies on wrapping to reach cells left of or
        // above it: from column 3 to column 1 it goes 0, then 1.
        for (int[] cell : new int[][] {a, b}) {
            while (board.cursorX != cell[0])
                Host.key(play, Canvas.RIGHT);
            while (board.cursorY != cell[1])
                Host.key(play, Canvas.DOWN);
            Host.key(play, Canvas.FIRE);
        }
    }

    /** Clears every pair with the cursor keys and FIRE. */
    static void clear(PlayCanvas play, TileBoard board) {
        // Cells already cleared, including a partner taken earlier and the empty 5×5 corner, are
        // in state 0 and are skipped.
        for (int x = 0; x < board.columns; x++)
            for (int y = 0; y < board.rows; y++)
                if (board.cellStates[x][y] == 1)
                    pick(play, board, new int[] {x, y}, find(board, x, y, true));
    }
}
