/*
 * Tweens the target's alpha in a straight line from its value when the action begins to the given
 * alpha over the duration.
 */
package ixbevik.oldscene2d.actions;

public class FadeTo extends TemporalAction {
	float alpha;
	float start;

	public static FadeTo $(float alpha,float duration)
	{
		FadeTo a=new FadeTo();
		a.alpha=alpha;
		a.duration=duration;
		return a;
	}

	@Override
	protected void begin()
	{
		start=target.color.a;
	}

	@Override
	protected void update(float percent)
	{
		target.color.a=start+(alpha-start)*percent;
	}
}
