package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import ixbevik.libese.App;
import ixbevik.oldscene2d.Actor;

/**
 * Runs the game as GameAppKlondikeSolitaire builds it, on libGDX's headless backend with a mocked
 * GL, screen and input, so a test can tap, drag and count frames. Orders and addresses the game
 * hands to its platform are kept in orders and urls.
 */
public abstract class GameTestBase {
	static Input input=mock(Input.class);
	static Graphics graphics=mock(Graphics.class);
	static int screenWidth=1280;
	static int touchX;
	static int touchY;
	static boolean touched;
	static boolean justTouched;

	GameAppKlondikeSolitaire app;
	KSGame game;
	SolitaireState state;
	ArrayList<String> orders=new ArrayList<String>();
	ArrayList<String> urls=new ArrayList<String>();

	@BeforeClass
	public static void headless()
	{
		if (Gdx.app!=null) return;
		HeadlessApplicationConfiguration c=new HeadlessApplicationConfiguration();
		c.preferencesDirectory=".klondike-test-prefs/";
		new HeadlessApplication(new ApplicationAdapter() {}, c);
		GL20 gl=mock(GL20.class);
		Answer<Void> compiled=i -> {
			int pname=i.getArgument(1);
			if (pname==GL20.GL_COMPILE_STATUS || pname==GL20.GL_LINK_STATUS) ((IntBuffer)i.getArgument(2)).put(0, 1);
			return null;
		};
		doAnswer(compiled).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(compiled).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Gdx.gl=gl;
		Gdx.gl20=gl;
		when(graphics.getWidth()).thenAnswer(i -> screenWidth);
		when(graphics.getHeight()).thenReturn(800);
		when(graphics.getPpiX()).thenReturn(160f);
		when(graphics.getPpiY()).thenReturn(160f);
		when(graphics.getDensity()).thenReturn(1f);
		Gdx.graphics=graphics;
		when(input.getX()).thenAnswer(i -> touchX);
		when(input.getY()).thenAnswer(i -> touchY);
		when(input.isTouched()).thenAnswer(i -> touched);
		when(input.justTouched()).thenAnswer(i -> justTouched);
		Gdx.input=input;
	}

	@Before
	public void clean()
	{
		for (String name : new String[] {"pref", "best", "stats"})
		{
			Gdx.app.getPreferences(name).clear();
			Gdx.app.getPreferences(name).flush();
		}
		screenWidth=1280;
		clearInvocations(graphics);
		touched=false;
		justTouched=false;
	}

	/** Starts the game as a player does: GameApp.create and the first frames. */
	void start()
	{
		app=new GameAppKlondikeSolitaire() {
			@Override
			public void order(String order)
			{
				orders.add(order);
			}

			@Override
			public void openUrl(String url)
			{
				urls.add(url);
			}
		};
		app.desktop=true;
		app.create();
		game=(KSGame)app.level;
		state=game.state;
		frames(30);
	}

	/**
	 * Starts on a saved Medium game laid out as "place:card,card;...", a "-" before a card for
	 * face down, with the menu closed.
	 */
	void start(String cards,String vars)
	{
		Preferences p=Gdx.app.getPreferences("pref");
		p.putString("game", "klondike");
		p.putString("gametype", "klondikemedium");
		p.putString("cards", cards);
		p.putString("vars", vars);
		p.flush();
		start();
		game.hideInterface();
		frames(60);
	}

	/** Closes the game as the window's close button does, and starts it again. */
	void restart()
	{
		app.pause();
		app.dispose();
		start();
	}

	void frames(int n)
	{
		for (int i=0;i<n;i++) app.render();
	}

	void press(float x,float y)
	{
		touchX=(int)(x-App.px);
		touchY=(int)(800-(y-App.py));
		touched=true;
		justTouched=true;
		game.multiplexer.touchDown(touchX, touchY, 0, 0);
		app.render();
		justTouched=false;
	}

	void moveTo(float x,float y)
	{
		touchX=(int)(x-App.px);
		touchY=(int)(800-(y-App.py));
		app.render();
	}

	void release()
	{
		touched=false;
		app.render();
	}

	void tap(float x,float y)
	{
		press(x, y);
		release();
		frames(60);
	}

	/** Taps the middle of an actor of the interface. */
	void tap(Actor a)
	{
		float x=a.x+a.width/2;
		float y=a.y+a.height/2;
		for (Actor p=a.parent;p!=null;p=p.parent)
		{
			x+=p.x;
			y+=p.y;
		}
		tap(x, y);
	}

	void tapButton(String text)
	{
		for (int i=0;i<4;i++)
			if (game.buttontype[i].equals(text))
			{
				tap(game.button[i]);
				return;
			}
		throw new AssertionError("no button "+text);
	}

	/** Where a card shows: the top strip of its face. */
	float[] at(String place,int index)
	{
		SolElement e=place(place).cards.get(index).element;
		return new float[] {e.x+e.width/2, e.y+e.height-5};
	}

	void tapCard(String place,int index)
	{
		float[] p=at(place, index);
		tap(p[0], p[1]);
	}

	void doubleTap(String place,int index)
	{
		float[] p=at(place, index);
		press(p[0], p[1]);
		release();
		frames(5);
		tap(p[0], p[1]);
	}

	/** Drags a card, with the cards on it, onto a place. */
	void drag(String from,int index,String to)
	{
		float[] p=at(from, index);
		SolitairePlace target=place(to);
		press(p[0], p[1]);
		moveTo((p[0]+target.px)/2, (p[1]+target.py)/2);
		moveTo(target.px+target.width/2, target.py+100);
		release();
		frames(60);
	}

	/** Changes each setting of the Options pages once, through the menu. */
	void changeEverySetting()
	{
		tapButton("Options");
		tapButton("Background A");
		tapButton("Card back A");
		tapButton("Small Buttons");
		tapButton("Options");
		tap(game.next);
		tapButton("Time: on");
		tapButton("Sound: on");
		tapButton("Hide Hint");
		tapButton("Right handed");
		tapButton("Options");
		tap(game.next);
		tap(game.next);
		tapButton("Hide Undo");
		frames(60);
	}

	/** Asserts what changeEverySetting changed. */
	void assertEverySettingChanged()
	{
		assertEquals(1, state.bgInt);
		assertEquals("r1", state.regrev);
		assertEquals(game.regions.get("r1").getRegionX(), place("t7").cards.get(0).element.region.getRegionX());
		assertFalse(game.tabletInt);
		assertFalse(state.timeOn);
		assertFalse(game.time.visible);
		assertFalse(App.isSoundOn);
		assertFalse(game.buttonhint.visible);
		assertTrue(game.lefthanded);
		assertEquals(5, 1280-game.buttoninterface.x-game.buttoninterface.width, 0.001f);
		assertFalse(game.buttonback.visible);
	}

	/** Lays out a game one move from the end: the king of spades on t1, the rest on the foundations. */
	void startOneMoveFromTheEnd()
	{
		StringBuilder s=new StringBuilder();
		for (int f=0;f<4;f++)
		{
			s.append("f").append(f+1).append(':');
			for (int r=1;r<=(f==3 ? 12 : 13);r++) s.append("cdhs".charAt(f)).append(r).append(',');
			s.append(';');
		}
		start(s+"t1:s13", "points=9");
	}

	SolitairePlace place(String name)
	{
		return state.places.get(name);
	}

	/** A place's cards as "-s2,h5", "-" marking a face-down card. */
	String cards(String name)
	{
		StringBuilder s=new StringBuilder();
		for (SolitaireCard c : place(name).cards) s.append(s.length()>0 ? "," : "").append(c.back ? "-" : "").append(c.vc);
		return s.toString();
	}
}
