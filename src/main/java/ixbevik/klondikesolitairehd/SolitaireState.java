package ixbevik.klondikesolitairehd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game, run by its script (game.sol in this build). The script declares the game's name, its
 * variables and places; a line ":name" starts a label, whose commands run up to the next label.
 * Commands:
 *   goto :label / call :label     jump to a label, or run it and come back; counted, and a run
 *                                 that passes CAP of them stops
 *   if COND ... COMMAND           runs COMMAND when every condition holds; "!" negates one
 *   set VAR N / add VAR N         N is a number or a variable
 *   deck P / shuffle P            make the 52 cards face down in P / shuffle them
 *   move P1 P2 N [up|down]        move the top card N times ("all" for every card), turning it
 *   turn P                        turn P's top card face up
 *   lift                          pick up movingCard with the cards on it
 *   target P                      try a drop of the lifted cards onto P
 *   drop                          accept the drop onto the target
 *   finish / nomoves / order TEXT mark the game won, mark it stuck, send an order
 * Conditions: cards P N, back, top, moving, rank N, stuck, first (the moving card is the first of
 * its place, which takes drops by the target's label), a variable that is not 0, and the moving
 * card against P's top card: below P (one rank lower), above P (one higher), suit P, colour P.
 * P is a place's name, source (where the cards come from) or target.
 */
public class SolitaireState {
	static final int CAP=1000;
	static final String[] TYPES={"klondikeeasy", "klondikemedium", "klondikehard", "klondikevery"};
	static final String[] STATS={"played", "won", "winstreak", "bestscore", "besttime"};

	public String game="";
	public String gametype="klondikemedium";
	public String regrev="r0";
	public int startcardwi=128;
	public int startcardhe=179;
	public int margin=10;
	public int bgInt=0;
	public boolean tabletInt;
	public boolean timeOn=true;
	public long timestart=-1;
	public long timefinish=-1;
	public boolean finished;
	public boolean nomoves;
	public int started;
	public boolean reanimate;
	public boolean order;
	public String tail="";

	public HashMap<String, SolitairePlace> places=new LinkedHashMap<String, SolitairePlace>();
	public ArrayList<String> placesInt=new ArrayList<String>();
	public HashMap<String, Integer> varInt=new HashMap<String, Integer>();
	public HashMap<String, Float> varFloat=new HashMap<String, Float>();
	HashMap<String, Integer> labels=new HashMap<String, Integer>();
	String[] lines={};

	public boolean moving;
	public SolitaireCard movingCard;
	public SolitairePlace movingPlace;
	public SolitairePlace oldMovingPlace;
	public String movingPlaceName="";
	public int movingIndex;
	public int labeljumps;
	public int labelgotos;
	public int movedelay;

	public boolean undoTakingRequests;
	public ArrayList<Step> undoStack=new ArrayList<Step>();
	Step undoStep;

	// The shuffled deck of this game, bottom card first, so Restart can deal it again.
	String deckOrder="";
	String savedOrder;
	String fixedOrder;
	// Seconds the game has been timed, taken at the last save; -1 when the timer had not started.
	long elapsed=-1;

	/** One undo step: every place's cards, and whether each lay face down. */
	public static class Step {
		ArrayList<ArrayList<SolitaireCard>> piles=new ArrayList<ArrayList<SolitaireCard>>();
		ArrayList<Boolean> backs=new ArrayList<Boolean>();

		boolean same(Step s)
		{
			return piles.equals(s.piles) && backs.equals(s.backs);
		}
	}

	public long getUnixtime()
	{
		return System.currentTimeMillis()/1000;
	}

	public void debugLog(String text)
	{
		Gdx.app.debug("SolitaireState", text);
	}

	static String file(String game)
	{
		if (GameAppKlondikeSolitaire.premium) return "games/"+game+".sol";
		return "game.sol";
	}

	static String[] words(String line)
	{
		return line.trim().split("\\s+");
	}

	/** Reads a game script: its name, variables, places and labels. */
	public void load(String text)
	{
		lines=text.split("\n");
		places.clear();
		placesInt.clear();
		varInt.clear();
		varFloat.clear();
		labels.clear();
		undoStack.clear();
		for (int i=0;i<lines.length;i++)
		{
			String[] w=words(lines[i]);
			if (w[0].startsWith(":")) labels.put(w[0], i);
			else if (w[0].equals("game")) game=w[1];
			else if (w[0].equals("int")) varInt.put(w[1], Integer.valueOf(w[2]));
			else if (w[0].equals("float")) varFloat.put(w[1], Float.valueOf(w[2]));
			else if (w[0].equals("place"))
			{
				// place NAME posx posy poswidth posheight type back miny onclick onmove ondrop ondoubleclick
				SolitairePlace p=new SolitairePlace();
				p.name=w[1];
				p.posx=Float.parseFloat(w[2]);
				p.posy=Float.parseFloat(w[3]);
				p.poswidth=Float.parseFloat(w[4]);
				p.posheight=Float.parseFloat(w[5]);
				p.type=w[6];
				p.back=w[7];
				p.miny=Float.parseFloat(w[8]);
				p.onclick=w[9].replace("-", "");
				p.onmove=w[10].replace("-", "");
				p.ondrop=w[11].replace("-", "");
				p.ondoubleclick=w[12].replace("-", "");
				places.put(p.name, p);
				placesInt.add(p.name);
			}
		}
	}

	/**
	 * Starts a game: a touched game left unwon counts as played and breaks the win streak; the
	 * script is read anew and the gametype's label deals.
	 */
	public void newGame(String game,String gametype)
	{
		if (started>0 && !finished) putStat("lost", 0);
		load(Gdx.files.internal(file(game)).readString());
		this.gametype=gametype;
		finished=false;
		nomoves=false;
		started=0;
		timestart=-1;
		timefinish=-1;
		elapsed=-1;
		labeljumps=0;
		labelgotos=0;
		doLabel(":"+gametype);
		reanimate=true;
	}

	public void saveCards()
	{
		savedOrder=deckOrder;
	}

	/** Deals the deck kept by saveCards again, in the same order. */
	public void restoreCards()
	{
		fixedOrder=savedOrder;
		newGame(game, gametype);
		fixedOrder=null;
	}

	/** Runs the script from a label; an unknown label does nothing. */
	public void doLabel(String label)
	{
		Integer at=labels.get(label);
		if (at!=null) run(at+1);
	}

	void run(int i)
	{
		for (;i<lines.length && labeljumps+labelgotos<=CAP;i++)
		{
			String[] w=words(lines[i]);
			if (w[0].startsWith(":")) return;
			int jump=exec(w, 0);
			if (jump>=0) i=jump;
		}
	}

	/** Runs the command at word k. Returns the line of a label to go on from, or -1. */
	int exec(String[] w,int k)
	{
		String c=w[k];
		if (c.equals("if"))
		{
			if (!test(w, k+1)) return -1;
			return exec(w, k+2+args(w[k+1].replace("!", "")));
		}
		if ((c.equals("goto") || c.equals("call")) && labels.containsKey(w[k+1]))
		{
			int at=labels.get(w[k+1]);
			if (c.equals("goto"))
			{
				labelgotos++;
				return at;
			}
			labeljumps++;
			run(at+1);
		}
		else if (c.equals("set")) varInt.put(w[k+1], value(w[k+2]));
		else if (c.equals("add")) varInt.put(w[k+1], value(w[k+1])+value(w[k+2]));
		else if (c.equals("deck"))
		{
			for (char s : "cdhs".toCharArray())
				for (int r=1;r<=13;r++) place(w[k+1]).cards.add(new SolitaireCard(""+s+r));
		}
		else if (c.equals("shuffle")) shuffle(place(w[k+1]));
		else if (c.equals("move"))
		{
			SolitairePlace from=place(w[k+1]);
			int n=w[k+3].equals("all") ? from.cards.size() : value(w[k+3]);
			for (int i=0;i<n && from.cards.size()>0;i++)
			{
				SolitaireCard card=from.cards.remove(from.cards.size()-1);
				if (w.length>k+4) card.back=w[k+4].equals("down");
				put(card, place(w[k+2]));
			}
		}
		else if (c.equals("turn"))
		{
			SolitaireCard card=top(place(w[k+1]));
			if (card!=null && card.back)
			{
				card.back=false;
				put(card, null);
			}
		}
		else if (c.equals("lift"))
		{
			moving=true;
			movingPlace=places.get(movingCard.deck);
			oldMovingPlace=movingPlace;
			movingPlaceName=movingCard.deck;
			movingIndex=movingPlace.cards.indexOf(movingCard);
		}
		else if (c.equals("target"))
		{
			oldMovingPlace=places.get(movingCard.deck);
			movingPlace=place(w[k+1]);
			movingPlaceName=movingPlace.name;
		}
		else if (c.equals("drop") && moving)
		{
			ArrayList<SolitaireCard> cards=oldMovingPlace.cards;
			ArrayList<SolitaireCard> run=new ArrayList<SolitaireCard>(cards.subList(movingIndex, cards.size()));
			cards.removeAll(run);
			for (SolitaireCard card : run) put(card, movingPlace);
			moving=false;
		}
		else if (c.equals("finish")) finished=true;
		else if (c.equals("nomoves")) nomoves=true;
		else if (c.equals("order"))
		{
			order=true;
			tail=String.join(" ", Arrays.copyOfRange(w, k+1, w.length));
		}
		return -1;
	}

	static int args(String condition)
	{
		if (condition.equals("cards")) return 2;
		if (Arrays.asList("rank", "below", "above", "suit", "colour").contains(condition)) return 1;
		return 0;
	}

	boolean test(String[] w,int k)
	{
		String c=w[k].replace("!", "");
		boolean r;
		if (c.equals("cards")) r=place(w[k+1]).cards.size()==value(w[k+2]);
		else if (c.equals("back")) r=movingCard.back;
		else if (c.equals("top")) r=top(places.get(movingCard.deck))==movingCard;
		else if (c.equals("moving")) r=moving;
		else if (c.equals("rank")) r=movingCard.rank==value(w[k+1]);
		else if (c.equals("stuck")) r=stuck();
		else if (c.equals("first"))
		{
			SolitairePlace from=places.get(movingCard.deck);
			r=from.cards.indexOf(movingCard)==0 && from.ondrop.equals(movingPlace.ondrop);
		}
		else if (args(c)==1)
		{
			SolitaireCard t=top(place(w[k+1]));
			if (t==null) r=false;
			else if (c.equals("below")) r=movingCard.rank==t.rank-1;
			else if (c.equals("above")) r=movingCard.rank==t.rank+1;
			else if (c.equals("suit")) r=movingCard.suit==t.suit;
			else r=movingCard.red()==t.red();
		}
		else r=value(c)!=0;
		return r!=w[k].startsWith("!");
	}

	int value(String s)
	{
		if (varInt.containsKey(s)) return varInt.get(s);
		return Integer.parseInt(s);
	}

	SolitairePlace place(String name)
	{
		if (name.equals("source")) return oldMovingPlace;
		if (name.equals("target")) return movingPlace;
		return places.get(name);
	}

	static SolitaireCard top(SolitairePlace place)
	{
		if (place.cards.size()==0) return null;
		return place.cards.get(place.cards.size()-1);
	}

	/**
	 * Puts a card on a place (or leaves it where it is, for null) and has it animated, each card
	 * a little after the one before.
	 */
	void put(SolitaireCard card,SolitairePlace to)
	{
		if (to!=null)
		{
			to.cards.add(card);
			card.deck=to.name;
		}
		card.delay=movedelay;
		movedelay+=2;
		card.requiresAnimating=true;
		reanimate=true;
	}

	void shuffle(SolitairePlace p)
	{
		if (fixedOrder!=null)
		{
			p.cards.clear();
			for (String vc : fixedOrder.split(",")) p.cards.add(new SolitaireCard(vc));
		}
		else Collections.shuffle(p.cards);
		ArrayList<String> vcs=new ArrayList<String>();
		for (SolitaireCard card : p.cards)
		{
			card.deck=p.name;
			vcs.add(card.vc);
		}
		deckOrder=String.join(",", vcs);
	}

	/**
	 * True when no card can be lifted and dropped anywhere: the trial the hint makes, with every
	 * trial move taken back and the moving state kept as it was.
	 */
	boolean stuck()
	{
		boolean m=moving;
		SolitaireCard mc=movingCard;
		SolitairePlace mp=movingPlace;
		SolitairePlace op=oldMovingPlace;
		String mn=movingPlaceName;
		int mi=movingIndex;
		int lj=labeljumps;
		int lg=labelgotos;
		boolean found=false;
		for (SolitairePlace place : places.values())
			if (!place.onmove.equals(""))
				for (int i=place.cards.size()-1;i>=0 && !found;i--)
				{
					movingCard=place.cards.get(i);
					moving=false;
					labeljumps=0;
					labelgotos=0;
					doLabel(place.onmove);
					if (moving)
						for (SolitairePlace to : places.values())
							if (to!=place && !to.ondrop.equals("") && !found)
							{
								oldMovingPlace=place;
								movingPlace=to;
								movingPlaceName=to.name;
								startUndo();
								labeljumps=0;
								labelgotos=0;
								doLabel(to.ondrop);
								endUndo();
								found=!moving;
								if (found) doUndo();
							}
				}
		moving=m;
		movingCard=mc;
		movingPlace=mp;
		oldMovingPlace=op;
		movingPlaceName=mn;
		movingIndex=mi;
		labeljumps=lj;
		labelgotos=lg;
		return !found;
	}

	Step snapshot()
	{
		Step s=new Step();
		for (String k : placesInt)
		{
			ArrayList<SolitaireCard> cards=places.get(k).cards;
			s.piles.add(new ArrayList<SolitaireCard>(cards));
			for (SolitaireCard c : cards) s.backs.add(c.back);
		}
		return s;
	}

	public void startUndo()
	{
		undoTakingRequests=true;
		undoStep=snapshot();
	}

	/** Keeps the step begun by startUndo, if the cards changed since. */
	public void endUndo()
	{
		if (undoTakingRequests && !snapshot().same(undoStep)) undoStack.add(undoStep);
		undoTakingRequests=false;
	}

	public void doUndo()
	{
		if (undoStack.isEmpty()) return;
		Step s=undoStack.remove(undoStack.size()-1);
		int b=0;
		for (int i=0;i<placesInt.size();i++)
		{
			SolitairePlace p=places.get(placesInt.get(i));
			p.cards.clear();
			p.cards.addAll(s.piles.get(i));
			for (SolitaireCard c : p.cards)
			{
				c.back=s.backs.get(b++);
				c.deck=p.name;
				c.requiresAnimating=true;
			}
		}
		reanimate=true;
	}

	/** Keeps the whole game in the "pref" preferences. */
	public void saveState(GameAppKlondikeSolitaire app)
	{
		StringBuilder cards=new StringBuilder();
		for (String k : placesInt)
		{
			cards.append(k).append(':');
			for (SolitaireCard c : places.get(k).cards) cards.append(c.back ? "-" : "").append(c.vc).append(',');
			cards.append(';');
		}
		StringBuilder vars=new StringBuilder();
		for (String k : varInt.keySet()) vars.append(k).append('=').append(varInt.get(k)).append(',');
		elapsed=-1;
		if (timestart!=-1) elapsed=(timefinish!=-1 ? timefinish : getUnixtime())-timestart;
		Preferences p=Gdx.app.getPreferences("pref");
		p.putString("game", game);
		p.putString("gametype", gametype);
		p.putString("cards", cards.toString());
		p.putString("vars", vars.toString());
		p.putString("regrev", regrev);
		p.putBoolean("finished", finished);
		p.putBoolean("nomoves", nomoves);
		p.putInteger("started", started);
		p.putLong("time", elapsed);
		p.putString("deal", deckOrder);
		p.flush();
	}

	/**
	 * Reads the settings KSGame writes and the saved game; with no saved game, starts a new game
	 * of this gametype.
	 */
	public void loadState()
	{
		Preferences p=Gdx.app.getPreferences("pref");
		bgInt=p.getInteger("bgInt", bgInt);
		timeOn=p.getBoolean("timeOn", timeOn);
		if (!p.contains("cards"))
		{
			newGame(game, gametype);
			return;
		}
		load(Gdx.files.internal(file(p.getString("game"))).readString());
		gametype=p.getString("gametype");
		for (String pile : p.getString("cards").split(";"))
		{
			String[] nc=pile.split(":");
			if (nc.length>1)
				for (String vc : nc[1].split(","))
				{
					SolitaireCard c=new SolitaireCard(vc.replace("-", ""));
					c.back=vc.startsWith("-");
					c.deck=nc[0];
					places.get(nc[0]).cards.add(c);
				}
		}
		for (String v : p.getString("vars").split(","))
			if (v.contains("=")) varInt.put(v.split("=")[0], Integer.valueOf(v.split("=")[1]));
		regrev=p.getString("regrev", regrev);
		finished=p.getBoolean("finished");
		nomoves=p.getBoolean("nomoves");
		started=p.getInteger("started");
		deckOrder=p.getString("deal");
		elapsed=p.getLong("time", -1);
		timestart=-1;
		timefinish=finished ? getUnixtime() : -1;
		partialResume();
		reanimate=true;
	}

	/** The timer goes on from the time saved at the last pause; the time away does not count. */
	public void partialResume()
	{
		if (elapsed<0) return;
		timestart=getUnixtime()-elapsed;
		if (timefinish!=-1) timefinish=getUnixtime();
	}

	/**
	 * Records statistics in the "stats" preferences, overall and for this gametype: "won" with the
	 * score, "lost" for a touched game left unwon, "time" with a won game's seconds.
	 */
	public void putStat(String name,long value)
	{
		Preferences p=Gdx.app.getPreferences("stats");
		for (String k : new String[] {"", gametype})
		{
			if (name.equals("time")) best(p, "besttime"+k, value);
			else
			{
				boolean won=name.equals("won");
				p.putLong("played"+k, p.getLong("played"+k)+1);
				p.putLong("winstreak"+k, won ? p.getLong("winstreak"+k)+1 : 0);
				if (won)
				{
					p.putLong("won"+k, p.getLong("won"+k)+1);
					best(p, "bestscore"+k, value);
				}
			}
		}
		p.flush();
	}

	static void best(Preferences p,String key,long value)
	{
		if (p.getLong(key)==0 || value<p.getLong(key)) p.putLong(key, value);
	}

	public long getStat(String name,boolean perType)
	{
		return Gdx.app.getPreferences("stats").getLong(name+(perType ? gametype : ""));
	}

	public int getGameTypeNr()
	{
		return Arrays.asList(TYPES).indexOf(gametype);
	}

	/** Fills a page's {name} (overall) and {type:name} (this gametype) with the statistics. */
	public String fillStats(String page)
	{
		for (String n : STATS)
			page=page.replace("{"+n+"}", ""+getStat(n, false)).replace("{type:"+n+"}", ""+getStat(n, true));
		return page;
	}
}
