/*
 * Counts frame time up to its duration and returns -1 while waiting; in the call that passes it,
 * the action, if any, acts at once.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Waits for its duration, then runs its action, if it has one. */
public class Delay extends Action {
	Action action;
	float duration;
	float time;

	public static Delay $(Action action,float duration)
	{
		Delay a=new Delay();
		a.action=action;
		a.duration=duration;
		return a;
	}

	public static Delay $(float duration)
	{
		return $(null, duration);
	}

	@Override
	public void setTarget(Actor actor)
	{
		super.setTarget(actor);
		if (action!=null) action.setTarget(actor);
	}

	@Override
	public float act(float delta)
	{
		if (time<duration)
		{
			time+=delta;
			if (time<duration) return -1;
			// Only the overshoot goes on: duration 5, time 4 and delta 3 give the action 2.
			delta=time-duration;
		}
		if (action==null) return delta;
		return action.act(delta);
	}

	@Override
	public void restart()
	{
		time=0;
		if (action!=null) action.restart();
	}
}
