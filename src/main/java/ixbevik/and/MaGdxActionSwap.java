/*
 * This timed action does nothing until its final update, then copies a region into its target's
 * region.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.actions.TemporalAction;

/** After its delay, the element shows the given region. */
public class MaGdxActionSwap extends TemporalAction {
	TextureRegion region;

	public static MaGdxActionSwap $(TextureRegion region,float delay)
	{
		MaGdxActionSwap a=new MaGdxActionSwap();
		a.region=region;
		a.duration=delay;
		return a;
	}

	@Override
	protected void update(float percent)
	{
		// The target must be a MaElement, and only its own copy of a region changes.
		if (percent==1) ((MaElement)target).region.setRegion(region);
	}
}
