/*
 * Tweens the target's scaleX and scaleY in a straight line from their values when the action
 * begins to the given pair over the duration.
 */
package ixbevik.oldscene2d.actions;

public class ScaleTo extends TemporalAction {
	float x;
	float y;
	float startX;
	float startY;

	public static ScaleTo $(float x,float y,float duration)
	{
		ScaleTo a=new ScaleTo();
		a.x=x;
		a.y=y;
		a.duration=duration;
		return a;
	}

	@Override
	protected void begin()
	{
		startX=target.scaleX;
		startY=target.scaleY;
	}

	@Override
	protected void update(float percent)
	{
		target.scaleX=startX+(x-startX)*percent;
		target.scaleY=startY+(y-startY)*percent;
	}
}
