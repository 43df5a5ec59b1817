/*
 * Gives GameApp the Klondike game's first level and plays its sound effects. The static flags and
 * the layout and text fields hold fixed values for this build. The two static methods return fixed
 * store page addresses.
 */
package ixbevik.klondikesolitairehd;

import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import ixbevik.and.GameApp;
import ixbevik.and.MaLevel;

/**
 * The Klondike game's app: the build flags, the layout values KSGame reads, and its sounds.
 */
public class GameAppKlondikeSolitaire extends GameApp {
	// The paid build; its gate stays shut in this build.
	public static boolean premium=false;
	public static boolean isMODERN=false;
	public static boolean isBLOOM=false;
	public static boolean amazon=false;
	public static boolean hasBannerAds=false;
	public static boolean gplay=false;
	public static boolean showHint=true;
	public static boolean good7=false;

	public String regrev="r0";
	public int cardsType=0;
	public String buttonspos="left";
	public float menujump=0;
	public float logotop=0;
	public float buttonjump=100;
	public float textr=-1;
	public float textg=-1;
	public float textb=-1;
	public int adHeight=0;
	public int finishAnimation=1;
	public String easy="Easy";
	public String medium="Medium";
	public String hard="Hard";
	public String vhard;
	public String gamePackage="ixbevik.klondikesolitairehd";
	HashMap<String, Sound> sounds=new HashMap<String, Sound>();

	public static String getMarketUrlSelf()
	{
		return "https://play.google.com/store/apps/details?id=com.example.klondike";
	}

	public static String getMarketUrlIxbevik()
	{
		return "https://play.google.com/store/apps/developer?id=ExampleStudio";
	}

	@Override
	public MaLevel newLevel()
	{
		// GameApp.create calls this once, after measuring the screen, and then resumes the new
		// level.
		return new KSGame(this, 0);
	}

	public void playSoundSolitaire(String name)
	{
		// The check is made on every call, so turning App.isSoundOn off silences the next sound at
		// once.
		if (!isSoundOn) return;
		// Each sound loads from sfx/NAME.wav on its first play and is reused after that, so "deal"
		// reads sfx/deal.wav only once.
		if (!sounds.containsKey(name)) sounds.put(name, Gdx.audio.newSound(Gdx.files.internal("sfx/"+name+".wav")));
		sounds.get(name).play();
	}
}
