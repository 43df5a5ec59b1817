package ixbevik.oldscene2d;

/**
 * A change that an actor's act(delta) runs over time. Durations count in the units given to
 * act(): the game acts by 1 a frame, so they are frames.
 */
public abstract class Action {
	public Actor target;

	public void setTarget(Actor actor)
	{
		target=actor;
	}

	/**
	 * Advances the action by delta. Returns the part of delta it did not use once it is done, or
	 * -1 while it still runs, so a sequence hands the rest of a long act(100) on to the next one.
	 */
	public abstract float act(float delta);

	/** Makes the action ready to run again from its start. */
	public abstract void restart();
}
