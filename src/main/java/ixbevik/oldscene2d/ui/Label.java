/*
 * Measures the text when it is set, for getTextBounds, and lays it out again on each draw at the
 * actor's scale, with alpha times the parent alpha.
 */
package ixbevik.oldscene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ixbevik.oldscene2d.Actor;

/**
 * Text in a width by height box, aligned 1 (centre), 8 (left) or 16 (right) and scaled by
 * scaleX and scaleY.
 */
public class Label extends Actor {

	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle(BitmapFont font,Color fontColor)
		{
			this.font=font;
			this.fontColor=fontColor;
		}
	}

	LabelStyle style;
	String text;
	int align=8;
	GlyphLayout bounds=new GlyphLayout();
	GlyphLayout drawn=new GlyphLayout();

	public Label(String text,LabelStyle style)
	{
		this.style=style;
		color.set(style.fontColor);
		setText(text);
	}

	public void setText(String text)
	{
		this.text=text;
		bounds.setText(style.font, text);
	}

	public void setAlignment(int align)
	{
		this.align=align;
	}

	public GlyphLayout getTextBounds()
	{
		return bounds;
	}

	@Override
	public void draw(SpriteBatch batch,float parentAlpha)
	{
		if (!visible) return;
		BitmapFont font=style.font;
		// The style's font may be shared, so its scale is set for this draw and put back to 1 at
		// the end.
		font.getData().setScale(scaleX, scaleY);
		font.setColor(color.r, color.g, color.b, color.a*parentAlpha);
		drawn.setText(font, text);
		float tx=x;
		// Width 500, text 40 wide: centre starts at x+230, right at x+460; any other value, such
		// as the default 8, keeps x.
		if (align==1) tx=x+(width-drawn.width)/2;
		else if (align==16) tx=x+width-drawn.width;
		// The font draws down from this line: a box 100 high with text 20 high puts it 60 above y.
		font.draw(batch, drawn, tx, y+(height+drawn.height)/2);
		font.getData().setScale(1);
	}
}
