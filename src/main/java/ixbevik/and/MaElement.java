package ixbevik.and;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Actor;

/**
 * Draws its region tinted by its colour, on top of the colour the batch already has. It keeps
 * its own copy of the region, so setRegion on it leaves the atlas's region alone.
 */
public class MaElement extends Actor {
	public TextureRegion region;

	public MaElement(TextureRegion region)
	{
		this.region=new TextureRegion(region);
		width=region.getRegionWidth();
		height=region.getRegionHeight();
	}

	@Override
	public void draw(SpriteBatch batch,float parentAlpha)
	{
		if (!visible) return;
		float old=batch.getPackedColor();
		Color t=batch.getColor();
		batch.setColor(t.r*color.r, t.g*color.g, t.b*color.b, t.a*color.a*parentAlpha);
		batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		batch.setPackedColor(old);
	}

	public boolean checkHit(float x,float y)
	{
		return x>=this.x && x<=this.x+width && y>=this.y && y<=this.y+height;
	}
}
