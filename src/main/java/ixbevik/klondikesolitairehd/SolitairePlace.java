package ixbevik.klondikesolitairehd;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ixbevik.and.MaElement;

/**
 * A place that holds cards: its layout from the game script, the script labels its taps,
 * pick-ups, drops and double taps run ("" for none), and the pixel values KSGame fills.
 */
public class SolitairePlace {
	public String name;
	public ArrayList<SolitaireCard> cards=new ArrayList<SolitaireCard>();
	public String onclick="";
	public String onmove="";
	public String ondrop="";
	public String ondoubleclick="";
	public float posx;
	public float posy;
	public float poswidth;
	public float posheight;
	public String type;
	public String back;
	public float miny;
	public float px;
	public float py;
	public float width;
	public float height;
	public float xm;
	public float ym;
	public float xmback;
	public float ymback;
	public float divider=1;
	public float scale=1;
	public MaElement placeback;

	/**
	 * True over the place's area, which reaches down from the top of its first card slot. The
	 * right and bottom edges are left out, so a point on the border of two places lies in one only.
	 */
	public boolean hit(float x,float y)
	{
		float top=py+height/posheight;
		return x>=px && x<px+width && y<=top && y>top-height;
	}

	/** Draws the place's back and its cards in pile order. */
	public void draw(SpriteBatch batch,boolean moving)
	{
		if (placeback!=null) placeback.draw(batch, 1);
		for (SolitaireCard c : cards)
			if (c.element!=null) c.element.draw(batch, 1);
	}
}
