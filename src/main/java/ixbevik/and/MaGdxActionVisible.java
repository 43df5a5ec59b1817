package ixbevik.and;

import ixbevik.oldscene2d.actions.TemporalAction;

/** After its delay, sets the actor visible or not. */
public class MaGdxActionVisible extends TemporalAction {
	boolean visible;

	public static MaGdxActionVisible $(boolean visible,float delay)
	{
		MaGdxActionVisible a=new MaGdxActionVisible();
		a.visible=visible;
		a.duration=delay;
		return a;
	}

	@Override
	protected void update(float percent)
	{
		if (percent==1) target.visible=visible;
	}
}
