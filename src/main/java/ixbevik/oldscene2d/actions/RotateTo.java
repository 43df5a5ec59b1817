/*
 * Turns the target's rotation from its value at begin to the given degrees by the plain
 * difference, so 350 to 10 turns back 340 degrees.
 */
package ixbevik.oldscene2d.actions;

public class RotateTo extends TemporalAction {
	float rotation;
	float start;

	public static RotateTo $(float rotation,float duration)
	{
		RotateTo a=new RotateTo();
		a.rotation=rotation;
		a.duration=duration;
		return a;
	}

	@Override
	protected void begin()
	{
		start=target.rotation;
	}

	@Override
	protected void update(float percent)
	{
		target.rotation=start+(rotation-start)*percent;
	}
}
