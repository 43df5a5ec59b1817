package ixbevik.oldscene2d.actions;

/** A MoveTo whose end is taken, when it begins, as its start plus x and y. */
public class MoveBy extends MoveTo {
	float byX;
	float byY;

	public static MoveBy $(float x,float y,float duration)
	{
		MoveBy a=new MoveBy();
		a.byX=x;
		a.byY=y;
		a.duration=duration;
		return a;
	}

	@Override
	protected void begin()
	{
		super.begin();
		x=startX+byX;
		y=startY+byY;
	}
}
