/*
 * Moves the target's x and y in a straight line from where they are when the action begins to the
 * given point over the duration.
 */
package ixbevik.oldscene2d.actions;

public class MoveTo extends TemporalAction {
	float x;
	float y;
	float startX;
	float startY;

	public static MoveTo $(float x,float y,float duration)
	{
		MoveTo a=new MoveTo();
		a.x=x;
		a.y=y;
		a.duration=duration;
		return a;
	}

	@Override
	protected void begin()
	{
		startX=target.x;
		startY=target.y;
	}

	@Override
	protected void update(float percent)
	{
		target.x=startX+(x-startX)*percent;
		target.y=startY+(y-startY)*percent;
	}
}
