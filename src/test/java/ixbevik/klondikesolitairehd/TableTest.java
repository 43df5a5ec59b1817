package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import ixbevik.libese.App;

/** The table, the menu and the engine layer under them, run through KSGame. */
public class TableTest extends GameTestBase {

	@Test
	public void startDealsTheTableUnderTheMenu()
	{
		start();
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
	}

	@Test
	public void continueFadesTheMenuOutAndThePulseSettles()
	{
		start();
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
		assertEquals("Easy Medium Hard Restart", String.join(" ", game.buttontype));
		tap(game.prev);
		tapButton("Options");
		tapButton("Cards Classic");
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
		tap(game.buttonzoomin);
		tap(game.buttonzoomin);
		assertEquals(0.8f, cam.zoom, 0.001f);
		Vector2 v=new Vector2();
		game.stage.toStageCoordinates(640, 400, v);
		assertEquals(640, v.x, 0.01f);
		game.stage.toStageCoordinates(0, 800, v);
		assertEquals(128, v.x, 0.01f);
		tapButton("Continue");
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
		TextureRegion exit=game.getRegion("exit");
		int exitX=exit.getRegionX();
		tapButton("Continue");
		assertEquals(game.getRegion("back").getRegionX(), game.buttonback.region.getRegionX());
		assertEquals(exitX, exit.getRegionX());
	}

	@Test
	public void scoreBoxFollowsTheLabelWidth()
	{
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
		Gdx.app=spy(real);
		doNothing().when(Gdx.app).exit();
		tap(game.buttonback);
		verify(Gdx.app).exit();
		Gdx.app=real;
	}
}
