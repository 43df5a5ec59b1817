/*
 * GameApp builds one level and drives it: update and then render each frame, with pause, resume
 * and dispose passed on from the platform. The other hooks are empty here for a game to override.
 */
package ixbevik.and;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.libese.App;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;

/**
 * Base of a game screen: its stage, atlas regions and fonts, and the frame hooks that GameApp
 * calls. Rendering is non-continuous: setCont keeps frames coming for a number of frames.
 */
public class MaLevel {
	public ApplicationListener app;
	public Stage stage;
	public HashMap<String, TextureAtlas.AtlasRegion> regions;
	public long frame;
	public boolean finished;
	public String nextlevel="";
	public float scaleTextures=1;
	public ArrayList<BitmapFont> fonts=new ArrayList<BitmapFont>();
	public TextureFilter tfImportant=TextureFilter.Linear;
	public int finishIn=-1;
	public boolean soundOn=App.isSoundOn;
	int cont;
	float[] clearColour={0, 0, 0, 1};

	public MaLevel(ApplicationListener app,int id)
	{
		this.app=app;
		// The stage covers the visible virtual area, and translating by px, py keeps the 1280x800
		// field centred. A 1440-wide window gives px -80, so the camera centre moves from 720 to
		// 640.
		stage=new Stage(App.width, App.height, false);
		stage.getCamera().translate(App.px, App.py, 0);
	}

	/** Fills regions from the atlas file at path (used as given, extension or not). */
	public void loadAtlas(String path)
	{
		// A new map is made on each call. A name repeated in the atlas keeps its last region.
		regions=new HashMap<String, TextureAtlas.AtlasRegion>();
		for (TextureAtlas.AtlasRegion r : new TextureAtlas(Gdx.files.internal(path)).getRegions())
			regions.put(r.name, r);
	}

	public MaElement addElement(Group group,TextureRegion region,float x,float y,boolean touchable)
	{
		MaElement e=new MaElement(region);
		e.x=x;
		e.y=y;
		e.touchable=touchable;
		// Scales the size taken from the region, so scaleTextures 0.5 turns a 128-wide card into
		// 64.
		e.width*=scaleTextures;
		e.height*=scaleTextures;
		group.addActor(e);
		return e;
	}

	public MaElement addElement(Stage stage,TextureRegion region,float x,float y,boolean touchable)
	{
		return addElement(stage.root, region, x, y, touchable);
	}

	public void setCont(int frames)
	{
		// Keeps the larger count, so a shorter request never cuts frames still owed: setCont(30)
		// with 50 left keeps 50.
		if (frames>cont) cont=frames;
		Gdx.graphics.requestRendering();
	}

	public void turnOffBackKey()
	{
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	public void setClearColour(float r,float g,float b,float a)
	{
		clearColour[0]=r;
		clearColour[1]=g;
		clearColour[2]=b;
		clearColour[3]=a;
	}

	public void renderClear()
	{
		Gdx.gl.glClearColor(clearColour[0], clearColour[1], clearColour[2], clearColour[3]);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	public void update(long frame)
	{
		this.frame=frame;
		if (cont>0)
		{
			cont--;
			// Each frame asks for the next until cont reaches zero, so setCont(3) gives four
			// frames: the one it requests and three more.
			Gdx.graphics.requestRendering();
		}
	}

	public void render()
	{
	}

	public void resume()
	{
	}

	public void partialResume()
	{
	}

	public void pause()
	{
	}

	public void back()
	{
	}

	public void unTouch()
	{
	}

	public String gl(String key)
	{
		return key;
	}

	public void dispose()
	{
		for (BitmapFont f : fonts) f.dispose();
		stage.getSpriteBatch().dispose();
	}
}
