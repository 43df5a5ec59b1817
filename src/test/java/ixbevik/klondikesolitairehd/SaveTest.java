/*
 * Each test plays through the real app, then pauses, disposes and recreates it, or pauses and
 * resumes it, and checks what comes back from the preferences.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Saving and resuming, settings kept between runs, statistics, and the rules and stats pages. */
public class SaveTest extends GameTestBase {

	@Test
	public void quittingAndStartingAgainKeepsTheGame()
	{
		start();
		tapButton("Continue");
		tap(155, 690);
		String waste=cards("waste");
		String t7=cards("t7");
		// timestart is set 100 seconds back so the restored clock can be checked, with one second
		// of slack for the run.
		state.timestart=state.getUnixtime()-100;
		restart();
		assertEquals(waste, cards("waste"));
		assertEquals(t7, cards("t7"));
		assertEquals(1, state.varInt.get("points").intValue());
		assertEquals(state.getUnixtime()-100, state.timestart, 1);
	}

	@Test
	public void aWonGameShowsTheCongratulationsOnTheNextStart()
	{
		startOneMoveFromTheEnd();
		doubleTap("t1", 0);
		restart();
		assertTrue(state.finished);
		assertTrue(game.congratulations.visible);
		assertTrue(game.pleaseReview.visible);
	}

	@Test
	public void settingsStayBetweenRuns()
	{
		start();
		changeEverySetting();
		restart();
		assertEverySettingChanged();
	}

	@Test
	public void timeAwayDoesNotCount()
	{
		start();
		tapButton("Continue");
		SolitairePlace t1=place("t1");
		state.timestart=state.getUnixtime()-100;
		app.pause();
		// Whatever timestart holds while paused, resume sets it back to 100 seconds before now,
		// and the same t1 place object is kept.
		state.timestart-=600;
		app.resume();
		assertEquals(state.getUnixtime()-100, state.timestart, 1);
		assertSame(t1, place("t1"));
	}

	@Test
	public void statsPageShowsTheRecordedNumbers()
	{
		startOneMoveFromTheEnd();
		doubleTap("t1", 0);
		tap(game.buttoninterface);
		tapButton("New Game");
		tapButton("Medium");
		tap(155, 690);
		tap(game.buttoninterface);
		tapButton("New Game");
		tapButton("Easy");
		// The two columns after each row name hold 0 and the Medium figures: two games played, one
		// won, no streak left and best score 10.
		assertEquals(0, state.getGameTypeNr());
		tap(game.buttoninterface);
		tap(game.buttonstats);
		String page=orders.get(orders.size()-1);
		assertTrue(page.startsWith("*<html>"));
		assertTrue(page.contains("<td>Games played</td><td>0</td><td>2</td>"));
		assertTrue(page.contains("<td>Games won</td><td>0</td><td>1</td>"));
		assertTrue(page.contains("<td>Win streak</td><td>0</td><td>0</td>"));
		assertTrue(page.contains("<td>Best score (moves)</td><td>0</td><td>10</td>"));
	}

	@Test
	public void hintWithTheMenuOpenShowsTheRules()
	{
		start();
		// With the menu open, the hint button opens the rules page instead of hinting.
		tap(game.buttonhint);
		assertEquals("http://games.example/solitaires/klondike.html", urls.get(0));
	}
}
