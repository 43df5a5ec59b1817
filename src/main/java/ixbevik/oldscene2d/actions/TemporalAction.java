package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/**
 * An action that runs over a duration: begin() takes the starting values when it first acts,
 * update(percent) sets the values for the share of the duration passed. A duration of 0 takes
 * effect on the first act.
 */
public abstract class TemporalAction extends Action {
	public float duration;
	float time;
	boolean began;

	@Override
	public float act(float delta)
	{
		if (!began)
		{
			begin();
			began=true;
		}
		time+=delta;
		if (time<duration)
		{
			update(time/duration);
			return -1;
		}
		update(1);
		return time-duration;
	}

	@Override
	public void restart()
	{
		time=0;
		began=false;
	}

	protected void begin()
	{
	}

	protected abstract void update(float percent);
}
