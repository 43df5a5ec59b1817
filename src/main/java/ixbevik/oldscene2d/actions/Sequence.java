/*
 * Runs its actions in order, handing each the time the one before left over, so several can end in
 * one act call; index keeps the place between calls and -1 means the current one still runs.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Runs its actions one after another. */
public class Sequence extends Action {
	Action[] actions;
	int index;

	public static Sequence $(Action... actions)
	{
		Sequence a=new Sequence();
		a.actions=actions;
		return a;
	}

	@Override
	public void setTarget(Actor actor)
	{
		super.setTarget(actor);
		for (Action a : actions) a.setTarget(actor);
	}

	@Override
	public float act(float delta)
	{
		while (index<actions.length)
		{
			delta=actions[index].act(delta);
			if (delta<0) return -1;
			index++;
		}
		return delta;
	}

	@Override
	public void restart()
	{
		index=0;
		for (Action a : actions) a.restart();
	}
}
