/*
 * Covers the table as dealt, the menu pages and options, and the scene and action classes under
 * them, driving them through a started game or calling actor methods directly with chosen deltas.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.libese.App;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateBy;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

/** The table, the menu and the engine layer under them, run through KSGame. */
public class TableTest extends GameTestBase {

	@Test
	public void startDealsTheTableUnderTheMenu()
	{
		start();
		// Pile n holds n cards with only the top one face up; the other 24 stay in the stock.
		for (int n=1;n<=7;n++)
		{
			SolitairePlace pile=place("t"+n);
			assertEquals(n, pile.cards.size());
			assertFalse(pile.cards.get(n-1).back);
			assertTrue(n==1 || pile.cards.get(n-2).back);
		}
		assertEquals(24, place("stock").cards.size());
		assertEquals(1, game.grSubInterface.color.a, 0);
		assertEquals("New Game", game.buttontype[0]);
		assertEquals("Continue", game.buttontype[1]);
		assertEquals("Options", game.buttontype[2]);
		assertTrue(orders.contains("init"));
		// The game renders on request, not every frame.
		verify(graphics).setContinuousRendering(false);
		// With the clock off and 100 frames to settle, only setCont's requests are counted: 20
		// frames give 11.
		state.timeOn=false;
		frames(100);
		clearInvocations(graphics);
		game.setCont(10);
		frames(20);
		verify(graphics, times(11)).requestRendering();
	}

	@Test
	public void actionsRunInFramesAndAct100EndsThem()
	{
		start();
		MaElement e=game.addElement(game.grInterface, game.getRegion("button"), 0, 0, true);
		// Delay 5 uses half of act(10) and leaves 5: MoveBy 100 over 10 reaches x 50 and RotateBy
		// 90 over 20 reaches 22.5.
		e.action(Sequence.$(Delay.$(5), Parallel.$(MoveBy.$(100, 0, 10), RotateBy.$(90, 20))));
		e.act(10);
		assertEquals(50, e.x, 0.01f);
		// Leftover time passes through, so act(100) ends every action in one call.
		e.act(100);
		assertEquals(100, e.x, 0.01f);
		assertEquals(90, e.rotation, 0.01f);
		// In one act(100) all three 2-unit moves complete, 10 each, for y 30.
		e.action(Repeat.$(MoveBy.$(0, 10, 2), 3));
		e.act(100);
		assertEquals(30, e.y, 0.01f);
		// Each colour step takes 5, a cycle 10: act(5) ends on red; act(1000) finishes the white
		// step with 5, runs 99 cycles and ends on red again.
		e.action(Forever.$(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 5), MaGdxActionColorTo.$(1, 1, 1, 1, 5))));
		e.act(5);
		assertEquals(0, e.color.g, 0.01f);
		e.act(1000);
		assertEquals(0, e.color.g, 0.01f);
	}

	@Test
	public void labelsAlignTheirTextInTheirBox()
	{
		start();
		SpriteBatch batch=mock(SpriteBatch.class);
		ArrayList<Float> firstGlyphX=new ArrayList<Float>();
		// The batch is mocked so each draw's vertex array is caught; its first float is the x of
		// the first glyph's first corner.
		doAnswer(i -> firstGlyphX.add(((float[])i.getArgument(1))[0])).when(batch).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
		Label l=new Label("Hi", new Label.LabelStyle(game.bigfont, Color.WHITE));
		l.width=500;
		l.height=100;
		float w=l.getTextBounds().width;
		// Expected left edges for align 8, 1 and 16; the tolerance of 2 covers the gap between the
		// layout's edge and the first glyph's quad.
		float[] want={0, (500-w)/2, 500-w};
		int[] align={8, 1, 16};
		for (int i=0;i<3;i++)
		{
			l.setAlignment(align[i]);
			l.draw(batch, 1);
		}
		for (int i=0;i<3;i++) assertEquals(want[i], firstGlyphX.get(i), 2);
	}

	@Test
	public void continueFadesTheMenuOutAndThePulseSettles()
	{
		start();
		// Stage point 640,438 is Continue (button[1]); the menu is half faded after five frames
		// and gone after 65, while the menu button settles at alpha 0.8.
		press(640, 438);
		release();
		frames(5);
		float mid=game.grSubInterface.color.a;
		assertTrue(mid>0 && mid<1);
		frames(60);
		assertEquals(0, game.grSubInterface.color.a, 0);
		assertEquals(0.8f, game.buttoninterface.color.a, 0.001f);
		tap(game.buttoninterface);
		assertEquals(1, game.grSubInterface.color.a, 0);
	}

	@Test
	public void tapsLandOnButtonsInAWideWindow()
	{
		// On a 1440-wide screen the 1280-wide stage is offset by -80, which press takes off each
		// touch so taps still hit the buttons.
		screenWidth=1440;
		start();
		assertEquals(-80, App.px, 0);
		assertEquals(1440, App.width, 0);
		tapButton("Continue");
		assertEquals(0, game.grSubInterface.color.a, 0);
	}

	@Test
	public void menuPagesAndOptionsTakeEffect()
	{
		start();
		tapButton("New Game");
		// The New Game page swaps the four button texts; prev goes back to the main page.
		assertEquals("Easy Medium Hard Restart", String.join(" ", game.buttontype));
		tap(game.prev);
		tapButton("Options");
		tapButton("Cards Classic");
		// Choosing the classic cards orders an upgrade message, and after 40 frames getpremium is
		// at scale 1.5.
		assertTrue(orders.contains(":Get Solitaires Premium for modern and fullHD cards."));
		frames(40);
		assertEquals(1.5f, game.getpremium.scaleX, 0.001f);
		tap(game.prev);
		changeEverySetting();
		assertEverySettingChanged();
	}

	@Test
	public void zoomAndPanFollowTheCamera()
	{
		start();
		OrthographicCamera cam=(OrthographicCamera)game.stage.getCamera();
		// Two zoom-in taps give 0.8: the screen centre still maps to x 640, the left edge to 640
		// minus 640 times 0.8, which is 128.
		tap(game.buttonzoomin);
		tap(game.buttonzoomin);
		assertEquals(0.8f, cam.zoom, 0.001f);
		Vector2 v=new Vector2();
		game.stage.toStageCoordinates(640, 400, v);
		assertEquals(640, v.x, 0.01f);
		game.stage.toStageCoordinates(0, 800, v);
		assertEquals(128, v.x, 0.01f);
		tapButton("Continue");
		// Dragging 100 units to the right moves the camera's x from 640 to 540.
		press(600, 50);
		moveTo(700, 50);
		release();
		assertEquals(540, cam.position.x, 0.01f);
		tap(game.buttoninterface);
		tap(game.buttonzoomout);
		tap(game.buttonzoomout);
		assertEquals(1, cam.zoom, 0.001f);
	}

	@Test
	public void hitsSkipHiddenLabelsAndRemovedActors()
	{
		start();
		// Once the menu has faded, neither the hidden gplay label nor the old Continue spot is
		// hit.
		press(640, 438);
		assertSame(game.button[1], game.stInterface.getLastTouchedChild());
		release();
		frames(60);
		float x=game.buttongplay.x+5;
		float y=game.buttongplay.y+5;
		game.stInterface.touchDown((int)x, (int)(800-y), 0, 0);
		assertNotSame(game.buttongplay, game.stInterface.getLastTouchedChild());
		press(640, 438);
		assertFalse(game.stInterface.getLastTouchedChild()==game.button[1]);
	}

	@Test
	public void elementsKeepTheirOwnRegion()
	{
		start();
		// The exit region is read before Continue sets buttonback's image, so a change to the
		// shared exit region would show.
		TextureRegion exit=game.getRegion("exit");
		int exitX=exit.getRegionX();
		tapButton("Continue");
		assertEquals(game.getRegion("back").getRegionX(), game.buttonback.region.getRegionX());
		assertEquals(exitX, exit.getRegionX());
	}

	@Test
	public void scoreBoxFollowsTheLabelWidth()
	{
		// One drag makes points 1; the score background is 25 wider than the wider of the score
		// and time texts.
		start("t1:c6;t2:d7", "");
		drag("t1", 0, "t2");
		assertEquals(1, state.varInt.get("points").intValue());
		float w=Math.max(game.score.getTextBounds().width, game.time.getTextBounds().width);
		assertEquals(25+w, game.scoretimeback.width, 0.001f);
	}

	@Test
	public void backOnTheMainMenuPageEndsTheGame()
	{
		start();
		Application real=Gdx.app;
		// Gdx.app is spied with exit stubbed, so the back button's exit is recorded without ending
		// the test run.
		Gdx.app=spy(real);
		doNothing().when(Gdx.app).exit();
		tap(game.buttonback);
		verify(Gdx.app).exit();
		Gdx.app=real;
	}
}
