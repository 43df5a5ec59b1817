package ixbevik.oldscene2d;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * A root group seen through a camera of width by height units. As an input processor it records
 * the actor under each touch for getLastTouchedChild and says whether it hit one.
 */
public class Stage extends InputAdapter {
	public Group root=new Group();
	OrthographicCamera camera;
	SpriteBatch batch=new SpriteBatch();
	Actor lastTouched;
	Vector2 point=new Vector2();
	Vector3 tmp=new Vector3();

	public Stage(float width,float height,boolean stretch)
	{
		camera=new OrthographicCamera(width, height);
		camera.position.set(width/2, height/2, 0);
	}

	public Camera getCamera()
	{
		return camera;
	}

	public SpriteBatch getSpriteBatch()
	{
		return batch;
	}

	public void addActor(Actor actor)
	{
		root.addActor(actor);
	}

	public void clear()
	{
		root.clear();
	}

	public void act(float delta)
	{
		root.act(delta);
	}

	public void draw()
	{
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	public void toStageCoordinates(int screenX,int screenY,Vector2 out)
	{
		camera.update();
		camera.unproject(tmp.set(screenX, screenY, 0));
		out.set(tmp.x, tmp.y);
	}

	public Actor getLastTouchedChild()
	{
		return lastTouched;
	}

	@Override
	public boolean touchDown(int screenX,int screenY,int pointer,int button)
	{
		toStageCoordinates(screenX, screenY, point);
		lastTouched=root.hit(point.x, point.y);
		return lastTouched!=null;
	}
}
