package ixbevik.and;

import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.ui.Label;

/** An actor holding a label, scaled as a whole by setup. */
public class MaLabel extends Group {
	public Label label;

	public MaLabel(String text,Label.LabelStyle style)
	{
		label=new Label(text, style);
		addActor(label);
	}

	public void setup(float sx,float sy)
	{
		label.width=width;
		label.height=height;
		scaleX=sx;
		scaleY=sy;
		originX=width/2;
	}

	public void setText(String text)
	{
		label.setText(text);
	}
}
