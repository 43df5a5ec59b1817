/*
 * Desktop entry point: builds the window settings and marks the app as running on the desktop
 * before the LWJGL3 backend starts it and calls its listener methods.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a 1280x800 desktop window. */
public class DesktopLauncher {
	public static void main(String[] args)
	{
		Lwjgl3ApplicationConfiguration config=new Lwjgl3ApplicationConfiguration();
		config.setTitle("Klondike Solitaire");
		config.setWindowedMode(1280, 800);
		GameAppKlondikeSolitaire app=new GameAppKlondikeSolitaire();
		app.desktop=true;
		new Lwjgl3Application(app, config);
	}
}
