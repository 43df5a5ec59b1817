package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Runs its action the given number of times. */
public class Repeat extends Action {
	Action action;
	int times;
	int count;

	public static Repeat $(Action action,int times)
	{
		Repeat a=new Repeat();
		a.action=action;
		a.times=times;
		return a;
	}

	@Override
	public void setTarget(Actor actor)
	{
		super.setTarget(actor);
		action.setTarget(actor);
	}

	@Override
	public float act(float delta)
	{
		while (count<times)
		{
			float left=action.act(delta);
			if (left<0) return -1;
			count++;
			action.restart();
			// A run that took no time waits for the next act, so a repeat of instant actions
			// cannot spin.
			if (left>=delta && count<times) return -1;
			delta=left;
		}
		return delta;
	}

	@Override
	public void restart()
	{
		count=0;
		action.restart();
	}
}
