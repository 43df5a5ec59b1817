package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/** Runs the same kind of list as a Sequence, but all its actions at once. */
public class Parallel extends Sequence {
	boolean[] done;

	public static Parallel $(Action... actions)
	{
		Parallel a=new Parallel();
		a.actions=actions;
		a.done=new boolean[actions.length];
		return a;
	}

	@Override
	public float act(float delta)
	{
		float left=delta;
		boolean all=true;
		for (int i=0;i<actions.length;i++)
			if (!done[i])
			{
				float l=actions[i].act(delta);
				if (l<0) all=false;
				else
				{
					done[i]=true;
					left=Math.min(left, l);
				}
			}
		return all ? left : -1;
	}

	@Override
	public void restart()
	{
		super.restart();
		done=new boolean[actions.length];
	}
}
