/*
 * Logs "name: value" at debug level under the tag Logg.
 */
package ixbevik.libese;

import com.badlogic.gdx.Gdx;

public class Logg {
	public static void list(String name,int value)
	{
		Gdx.app.debug("Logg", name+": "+value);
	}
}
