package ixbevik.klondikesolitairehd;

/**
 * One card. vc is its face region name: the suit (c, d, h, s) and the rank (1 to 13), as "h12".
 */
public class SolitaireCard {
	public SolElement element;
	public boolean back=true;
	public String vc;
	public String deck="";
	public boolean requiresAnimating;
	public int delay;
	public int speed=10;
	public char suit;
	public int rank;

	public SolitaireCard(String vc)
	{
		this.vc=vc;
		suit=vc.charAt(0);
		rank=Integer.parseInt(vc.substring(1));
	}

	public boolean red()
	{
		return suit=='d' || suit=='h';
	}
}
