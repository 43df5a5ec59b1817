/*
 * Each test lays out a table through the saved-game preferences or a fresh deal, plays it with
 * simulated taps and drags, and compares places as card strings, so a failure shows which pile
 * differs. The last test runs a small script in a bare SolitaireState, with no game around it.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

/** The Klondike rules of game.sol and the script that runs them, played through KSGame. */
public class RulesTest extends GameTestBase {

	/**
	 * Joins every place in placesInt as name:cards; so a whole table compares as one string,
	 * face-down marks included.
	 */
	String table()
	{
		StringBuilder s=new StringBuilder();
		for (String k : state.placesInt) s.append(k).append(':').append(cards(k)).append(';');
		return s.toString();
	}

	/**
	 * The stock's spot in stage units; press turns it into screen pixels.
	 */
	void tapStock()
	{
		tap(155, 690);
	}

	@Test
	public void newGameDealsAFreshShuffleOfTheChosenKind()
	{
		start();
		// Kept to check that New Game deals a new shuffle rather than the same order.
		String first=state.deckOrder;
		tapButton("New Game");
		tapButton("Hard");
		assertEquals("klondikehard", state.gametype);
		assertEquals(3, state.varInt.get("draw").intValue());
		assertNotEquals(first, state.deckOrder);
		assertEquals(0, game.grSubInterface.color.a, 0);
		// The menu must be reopened before New Game can be tapped again.
		tap(game.buttoninterface);
		tapButton("New Game");
		tapButton("Easy");
		assertEquals(1, state.varInt.get("anyempty").intValue());
		assertEquals(7, place("t7").cards.size());
	}

	@Test
	public void restartDealsTheSameCardsAgain()
	{
		start();
		// Snapshot before any move; Restart must bring back exactly this table with points at 0.
		String dealt=table();
		tapButton("Continue");
		tapStock();
		assertNotEquals(dealt, table());
		tap(game.buttoninterface);
		tapButton("New Game");
		tapButton("Restart");
		assertEquals(dealt, table());
		assertEquals(0, state.varInt.get("points").intValue());
	}

	@Test
	public void stockTurnsCardsAndTakesTheWasteBack()
	{
		// The top card is the last in the string, so c2 turns first, then c1; the third tap finds
		// the stock empty and takes the waste back face down in the old order. Points rise by one
		// for each of the three taps.
		start("stock:-c1,-c2", "");
		tapStock();
		assertEquals("c2", cards("waste"));
		tapStock();
		tapStock();
		assertEquals("-c1,-c2", cards("stock"));
		assertEquals("", cards("waste"));
		assertEquals(3, state.varInt.get("points").intValue());
	}

	@Test
	public void hardTurnsThreeCards()
	{
		// The three top cards turn in one tap, c4 first, so c2 ends on top of the waste.
		start("stock:-c1,-c2,-c3,-c4", "draw=3");
		tapStock();
		assertEquals("c4,c3,c2", cards("waste"));
		assertEquals("-c1", cards("stock"));
	}

	@Test
	public void dragMovesARunAndTurnsTheCardItFreed()
	{
		// Dragging h6 takes c5 with it onto c7, and the freed s2 is turned face up.
		start("t1:-s2,h6,c5;t2:c7", "");
		drag("t1", 1, "t2");
		assertEquals("c7,h6,c5", cards("t2"));
		assertEquals("s2", cards("t1"));
		// Each card in a pile sits 45 units below the one under it, so the third is 90 below py.
		assertEquals(place("t2").py-2*45, place("t2").cards.get(2).element.y, 0.01f);
		tapCard("t2", 1);
		assertEquals("c7,h6,c5", cards("t2"));
	}

	@Test
	public void refusedDropsAndEmptyTapsChangeNothing()
	{
		// Each drop is refused: c6 on c7 is the same colour, a six cannot open a foundation, and
		// an empty pile takes only a king on Medium. The taps hit an empty foundation, bare table
		// and an empty stock with an empty waste.
		start("t1:c6;t2:c7;t3:h8", "");
		String before=table();
		drag("t1", 0, "t2");
		drag("t1", 0, "f1");
		drag("t1", 0, "t4");
		tap(place("f2").px+50, place("f2").py+50);
		tap(640, 40);
		tapStock();
		assertEquals(before, table());
		// The refused card snaps back to its pile's x, and no undo entry or point is added.
		assertEquals(place("t1").px, place("t1").cards.get(0).element.x, 0.01f);
		assertEquals(0, state.undoStack.size());
		assertEquals(0, state.varInt.get("points").intValue());
	}

	@Test
	public void aRefusedDropOnTheBorderOfTwoPilesMovesNothing()
	{
		// s8 is released where t4 and t5 meet, t5 starting at x 720; neither d11 nor h13 can take
		// an eight, so nothing moves.
		start("t2:-d13,s8;t3:-c11,-c3,s6;t4:-h9,-s3,-d5,d11;t5:-c10,-h5,-d7,-h7,h13", "");
		String before=table();
		SolElement s8=place("t2").cards.get(1).element;
		press(s8.x+s8.width/2, s8.y+s8.height/2);
		moveTo(700, 450);
		moveTo(795, 400);
		release();
		frames(60);
		assertEquals(720, place("t5").px, 0.01f);
		assertEquals(before, table());
	}

	@Test
	public void anEmptyPileTakesAKingOrOnEasyAnyCard()
	{
		// On Medium only the king h13 fills an empty pile and d12 stays; with anyempty=1, as Easy
		// sets it, d12 moves too.
		start("t1:-s2,h13;t3:d12", "");
		drag("t1", 1, "t2");
		assertEquals("h13", cards("t2"));
		assertEquals("s2", cards("t1"));
		drag("t3", 0, "t4");
		assertEquals("d12", cards("t3"));
		start("t3:-s2,d12", "anyempty=1");
		drag("t3", 0, "t4");
		assertEquals("d12", cards("t4"));
	}

	@Test
	public void doubleTapSendsATopCardToItsFoundation()
	{
		// h1 goes up and frees s5, then h2 follows it; d1 lies under c3, so tapping it does
		// nothing.
		start("t1:-s5,h1;waste:h2;t2:d1,c3", "");
		doubleTap("t1", 1);
		assertEquals("h1", cards("f1"));
		assertEquals("s5", cards("t1"));
		doubleTap("waste", 0);
		assertEquals("h1,h2", cards("f1"));
		doubleTap("t2", 0);
		assertEquals("d1,c3", cards("t2"));
	}

	@Test
	public void undoTakesBackEachMoveWithTheCardItTurned()
	{
		// Undo takes the stock turn back first, then the drag with the s2 it turned; a third undo
		// with nothing left keeps the table.
		start("t1:-s2,h6;t2:c7;stock:-d9", "");
		String before=table();
		drag("t1", 1, "t2");
		tapStock();
		tap(game.buttonback);
		assertEquals("-d9", cards("stock"));
		tap(game.buttonback);
		assertEquals(before, table());
		tap(game.buttonback);
		assertEquals(before, table());
	}

	@Test
	public void hintTintsEachLegalMoveInTurn()
	{
		// c6 can go onto d7 or h7: the first hint tints c6 (red 0.5) and d7 (blue 0.5), the second
		// clears d7 and marks h7. With no move left the hint orders a message instead.
		start("t1:c6;t2:d7;t3:h7", "");
		tap(game.buttonhint);
		SolitaireCard c6=place("t1").cards.get(0);
		assertEquals(0.5f, c6.element.color.r, 0);
		assertEquals(0.5f, place("t2").cards.get(0).element.color.b, 0);
		tap(game.buttonhint);
		assertEquals(1, place("t2").cards.get(0).element.color.b, 0);
		assertEquals(0.5f, place("t3").cards.get(0).element.color.b, 0);
		assertEquals("c6", cards("t1"));
		start("t1:c6", "");
		tap(game.buttonhint);
		assertTrue(orders.contains("No more moves."));
	}

	@Test
	public void movesThatOnlyShiftAWholePileAreNoMoves()
	{
		// Only d3 onto s4, which frees c5, counts, so hintCount is 1 and neither c1 on f1 nor the
		// lone king s13 is tinted.
		start("f1:c1;t1:s13;t3:-h9,s4;t4:-c5,d3;stock:-h2", "");
		tap(game.buttonhint);
		assertEquals(1, game.hintCount);
		assertEquals(0.5f, place("t4").cards.get(1).element.color.r, 0);
		assertEquals(1, place("f1").cards.get(0).element.color.r, 0);
		assertEquals(1, place("t1").cards.get(0).element.color.r, 0);
		start("f1:c1;f2:d1;f3:h1;t1:-h5,d12;t2:-s5,c13;t3:-c2,s9;t4:-d2,c8;t5:-h2,s7;t6:-s1,h4;t7:-c3,h11", "");
		drag("t1", 1, "t2");
		assertEquals("-s5,c13,d12", cards("t2"));
		assertTrue(state.nomoves);
	}

	@Test
	public void fiftyTwoCardsOnTheFoundationsWin()
	{
		// Points 9 plus the winning move make the score 10, stored under bestScore followed by the
		// game and game type; undo is cleared and the foundation cards start fading after 60
		// frames.
		startOneMoveFromTheEnd();
		doubleTap("t1", 0);
		assertTrue(state.finished);
		assertTrue(game.congratulations.visible);
		assertTrue(orders.contains(":Congratulations! Your final score: 10"));
		assertEquals(10, Gdx.app.getPreferences("best").getInteger("bestScoreklondikeklondikemedium"));
		assertEquals(0, state.undoStack.size());
		frames(60);
		assertTrue(place("f4").cards.get(12).element.color.a<1);
	}

	@Test
	public void aStuckGameIsToldSo()
	{
		// nomoves stays false until c2 goes up; then neither h4 nor d4 has anywhere to go.
		start("f1:c1;t1:c2;t2:-h9,d4;t3:-s9,h4", "");
		assertFalse(state.nomoves);
		doubleTap("t1", 0);
		assertTrue(state.nomoves);
		assertTrue(orders.contains(":No more moves!"));
	}

	@Test
	public void aRunawayScriptStopsAtTheCap()
	{
		// An endless goto stops after CAP+1 jumps, an endless call never reaches its add, and an
		// unknown label returns without throwing. labelgotos is reset so the second script gets a
		// full count.
		state=new SolitaireState();
		state.load(":loop\ngoto :loop\n:deep\ncall :deep\nadd n 1\n");
		state.doLabel(":loop");
		assertEquals(SolitaireState.CAP+1, state.labelgotos);
		state.labelgotos=0;
		state.varInt.put("n", 0);
		state.doLabel(":deep");
		assertEquals(0, state.varInt.get("n").intValue());
		state.doLabel(":none");
	}
}
