/*
 * Runs TileBoard.setup 50 times over a cycle of sizes, 4×4, 4×5, 5×5, then 4×4 again, on one
 * board, so a board that shrinks after a larger layout is covered too. After each setup, every
 * cell in play must be face down, and its code's first character must equal setup's first
 * argument. Every code must also appear an even number of times. On 5×5 the corner at (0, 0) must
 * be empty, and selectTile must return -1.
 */
import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The rules of TileBoard.setup for every board size the levels use, on one board reused from a
 * larger size to a smaller one as the game does.
 */
public class TileBoardTest {

    @Test
    public void setupFillsEveryCellFaceDownInPairsAndLeavesTheFiveByFiveCornerOut() {
        TileBoard board = new TileBoard();
        // Each row holds columns, rows and the first setup argument, which each tile code's
        // leading digit must match.
        int[][] sizes = {{4, 4, 0}, {4, 5, 1}, {5, 5, 2}, {4, 4, 0}};
        for (int round = 0; round < 50; round++)
            for (int s = 0; s < sizes.length; s++) {
                board.setup(sizes[s][2], sizes[s][0], sizes[s][1]);
                boolean corner = board.columns == 5 && board.rows == 5;
                // Counts each tile code; an odd count would leave a tile with no partner.
                Hashtable counts = new Hashtable();
                for (int x = 0; x < board.columns; x++)
                    for (int y = 0; y < board.rows; y++) {
                        if (corner && x == 0 && y == 0)
                            continue;
                        String code = board.tileCodes[x][y];
                        assertEquals(1, board.cellStates[x][y]);
                        assertEquals(sizes[s][2], code.charAt(0) - '0');
                        Integer n = (Integer) counts.get(code);
                        counts.put(code, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
                    }
                for (Enumeration e = counts.elements(); e.hasMoreElements();)
                    assertEquals(0, ((Integer) e.nextElement()).intValue() % 2);
                if (corner) {
                    assertEquals(0, board.cellStates[0][0]);
                    // With the cursor on the empty corner of a fresh board, selectTile is expected
                    // to return -1.
                    assertEquals("corner left out of matching", -1, board.selectTile());
                }
            }
    }
}
