package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/** Runs its action over and over, with no end. */
public class Forever {

	public static Repeat $(Action action)
	{
		return Repeat.$(action, Integer.MAX_VALUE);
	}
}
