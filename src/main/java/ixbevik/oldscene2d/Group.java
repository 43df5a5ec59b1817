/*
 * Keeps child actors in draw order and sets their parent: act ticks the group then each child,
 * draw wraps the children in the group's transform, and hit asks the last-drawn child first.
 */
package ixbevik.oldscene2d;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * Draws and hits its children through its own position, origin and scale, with its alpha passed
 * down.
 */
public class Group extends Actor {
	public ArrayList<Actor> children=new ArrayList<Actor>();

	public void addActor(Actor actor)
	{
		actor.remove();
		actor.parent=this;
		children.add(actor);
	}

	public void removeActor(Actor actor)
	{
		children.remove(actor);
		actor.parent=null;
	}

	public void clear()
	{
		for (Actor a : children) a.parent=null;
		children.clear();
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		for (int i=0;i<children.size();i++) children.get(i).act(delta);
	}

	@Override
	public void draw(SpriteBatch batch,float parentAlpha)
	{
		if (!visible) return;
		// The matrix is copied first so it can be put back; without the restore, siblings drawn
		// after this group would be moved and scaled too.
		Matrix4 old=batch.getTransformMatrix().cpy();
		batch.setTransformMatrix(old.cpy().translate(x+originX, y+originY, 0).scale(scaleX, scaleY, 1).translate(-originX, -originY, 0));
		for (int i=0;i<children.size();i++) children.get(i).draw(batch, parentAlpha*color.a);
		batch.setTransformMatrix(old);
	}

	@Override
	protected Actor hitLocal(float x,float y)
	{
		for (int i=children.size()-1;i>=0;i--)
		{
			Actor a=children.get(i).hit(x, y);
			if (a!=null) return a;
		}
		return null;
	}
}
