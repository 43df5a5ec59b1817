/*
 * Scene node with placement, colour and flags. Its act runs every queued action with the same
 * delta and drops each action that finishes. Its hit maps a point through scale into local
 * coordinates.
 */
package ixbevik.oldscene2d;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Actor {
	public float x;
	public float y;
	public float width;
	public float height;
	public float originX;
	public float originY;
	public float scaleX=1;
	public float scaleY=1;
	public float rotation;
	public Color color=new Color(1,1,1,1);
	public boolean visible=true;
	public boolean touchable=true;
	public Group parent;
	ArrayList<Action> actions=new ArrayList<Action>();

	public void action(Action action)
	{
		action.setTarget(this);
		actions.add(action);
	}

	public void clearActions()
	{
		actions.clear();
	}

	public void act(float delta)
	{
		for (int i=0;i<actions.size();i++)
			if (actions.get(i).act(delta)>=0)
			{
				actions.remove(i);
				i--;
			}
	}

	public void draw(SpriteBatch batch,float parentAlpha)
	{
	}

	/**
	 * The deepest visible, touchable actor under (x, y), given in the parent's coordinates, or
	 * null. A fully faded-out actor is not hit.
	 */
	public Actor hit(float x,float y)
	{
		if (!visible || !touchable || color.a==0) return null;
		// Undoes position and scale about the origin: x 110 with this.x 100, originX 0 and scaleX
		// 2 gives local x 5.
		return hitLocal((x-this.x-originX)/scaleX+originX, (y-this.y-originY)/scaleY+originY);
	}

	protected Actor hitLocal(float x,float y)
	{
		if (x>=0 && x<width && y>=0 && y<height) return this;
		return null;
	}

	public void remove()
	{
		if (parent!=null) parent.removeActor(this);
	}

	public void touchUp(float x,float y,int pointer)
	{
	}
}
