package ixbevik.oldscene2d.actions;

/** A RotateTo whose end is taken, when it begins, as its start plus the given degrees. */
public class RotateBy extends RotateTo {
	float by;

	public static RotateBy $(float rotation,float duration)
	{
		RotateBy a=new RotateBy();
		a.by=rotation;
		a.duration=duration;
		return a;
	}

	@Override
	protected void begin()
	{
		super.begin();
		rotation=start+by;
	}
}
