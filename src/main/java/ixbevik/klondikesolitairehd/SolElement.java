package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.and.MaElement;

/** A card's element on the table. */
public class SolElement extends MaElement {
	public SolitaireCard card;

	public SolElement(TextureRegion region)
	{
		super(region);
	}
}
