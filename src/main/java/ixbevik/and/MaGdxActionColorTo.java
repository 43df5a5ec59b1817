/*
 * Fades the target actor's colour linearly towards a fixed end colour over the action's duration,
 * starting from whatever colour the actor has when it begins.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.Color;

import ixbevik.oldscene2d.actions.TemporalAction;

public class MaGdxActionColorTo extends TemporalAction {
	Color end;
	Color start=new Color();

	public static MaGdxActionColorTo $(float r,float g,float b,float a,float duration)
	{
		MaGdxActionColorTo c=new MaGdxActionColorTo();
		c.end=new Color(r, g, b, a);
		c.duration=duration;
		return c;
	}

	@Override
	protected void begin()
	{
		// The start colour is read in begin rather than in $, so it is the actor's colour at that
		// moment.
		start.set(target.color);
	}

	@Override
	protected void update(float percent)
	{
		target.color.set(start).lerp(end, percent);
	}
}
