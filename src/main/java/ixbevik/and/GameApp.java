package ixbevik.and;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import ixbevik.libese.App;

/**
 * The game's ApplicationListener: measures the screen, makes the level and runs its frames.
 */
public abstract class GameApp extends App implements ApplicationListener {
	public boolean desktop;
	public MaLevel level;
	long frame;

	/** The level this game opens with. */
	public abstract MaLevel newLevel();

	@Override
	public void create()
	{
		measure(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		xdpi=Gdx.graphics.getPpiX();
		ydpi=Gdx.graphics.getPpiY();
		isSoundOn=Gdx.app.getPreferences("pref").getBoolean("soundOn", true);
		Gdx.graphics.setContinuousRendering(false);
		level=newLevel();
		// The first resume loads the saved game.
		level.resume();
	}

	@Override
	public void resize(int width,int height)
	{
	}

	@Override
	public void render()
	{
		frame++;
		level.update(frame);
		level.render();
	}

	@Override
	public void pause()
	{
		level.pause();
	}

	@Override
	public void resume()
	{
		level.resume();
	}

	@Override
	public void dispose()
	{
		level.dispose();
	}

	/**
	 * Where the game speaks to its phone platform (ads, messages, pages, game services). On the
	 * desktop the order is written to the log.
	 */
	public void order(String order)
	{
		Gdx.app.log("order", order);
	}

	public void openUrl(String url)
	{
		Gdx.net.openURI(url);
	}

	/** The text for a key; the English text is the key. */
	public String gl(String key)
	{
		return key;
	}
}
