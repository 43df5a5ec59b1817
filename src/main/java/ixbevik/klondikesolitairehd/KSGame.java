/*
 * Runs one card-solitaire table on top of MaLevel. It loads the card and interface atlases, lays
 * the piles of SolitaireState out on the card Stage, and draws a separate interface Stage holding
 * the menu, tool buttons and score/time labels. update advances actions, the game clock and card
 * animation each frame. render draws both stages, passes state orders on to the app, detects a
 * finished game, and turns touches into clicks, double taps, drags, drops and camera pans; these
 * run the place scripts (onclick, ondoubleclick, onmove, ondrop) through state.doLabel inside
 * startUndo/endUndo. Menu buttons are told apart by their current label text, so their labels must
 * always be changed through setButton, and refresh must follow any change to layout, card set or
 * handedness, because it rebuilds both stages.
 */
package ixbevik.klondikesolitairehd;

import bloom.Bloom;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateBy;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

public class KSGame extends MaLevel {
	
	
	TextureAtlas.AtlasRegion backreg;
	/**
	 * Card size in world units, worked out by refresh from the column count. cardwi also sets the
	 * horizontal probe offsets used when a card is dropped, and cardhe scales the lower limit that
	 * squeezes fall piles.
	 */
	int cardwi;
	int cardhe;
	public GameAppKlondikeSolitaire ap;		
	/**
	 * Offset from the touch point to the dragged card's corner, recorded when a drag starts, so
	 * the card keeps the same spot under the finger instead of jumping to it.
	 */
	float przesx;
	float przesy;
	MaElement buttongplay;
	MaElement buttonback;
	MaElement buttoninterface;
	MaElement buttonhint;
	MaElement buttonstats;
	MaElement next;
	MaElement prev;
	public MaElement buttonzoomin;
	public MaElement buttonzoomout;
	Label score;
	Label time;
	Label moregames;
	int wid;
	int hei;
	int left;
	int top;
	/**
	 * Per-card fan offsets set in refresh: jumpx and jumpy follow a face-up card, while jumpxback
	 * and jumpyback follow a face-down one, so hidden cards pack tighter.
	 */
	int jumpx;
	int jumpy;
	int jumpxback;
	int jumpyback;
	int marginx;
	int marginy;
	
	/**
	 * Separate Stage for the menu and tool buttons. Its camera is never zoomed or panned, so the
	 * interface stays still while the card stage camera moves.
	 */
	Stage stInterface;
	InputMultiplexer multiplexer;
	MaElement menuBackground;
	/**
	 * Default for the big-button layout when no "tabletInt" preference is stored. drawInterface
	 * sets it to true for screens of 4 inches or more.
	 */
	boolean defaultTabletInt;
	String marketUrlSelf="";
	String marketUrlIxbevik="";
	String premiumUrl="";
	public SolitaireState state=new SolitaireState();
	Bloom bloom=null;
	/**
	 * Zoom of the interface camera as first created, recorded in the constructor.
	 */
	float firstZoom=1f;
	
	public KSGame(ApplicationListener app,int quality) {
		super(app,-10);
		ap=(GameAppKlondikeSolitaire)app;
		// Premium builds start with "spider" as the game that the difficulty buttons deal.
		if (GameAppKlondikeSolitaire.premium) newgame="spider";
		
		state.regrev = ap.regrev;


		turnOffBackKey();
		nextlevel="start";
		finished=false;
		textureBack=true;
		// loadAtlas leaves its map in regions. Moving that map to regionsinterface and clearing
		// regions keeps loadCards, which disposes every texture still in regions, from freeing the
		// interface atlas.
		loadAtlas("gfx/interface.atlas");
		regionsinterface=regions;
		regions=null;
		loadCards(false);

		// Starting difficulty key. These "klondike…" keys serve every game and are mapped to shown
		// names by glName.
		state.gametype="klondikemedium";
		
		reloadBigFont();
		initialise();
		// Rough count of background tiles across and down, later redone with ceil in render. For
		// example, realwi 1280, px 0 and scale 1 give 1280/512+1 = 3.5 across.
		zzx=(App.realwi-App.px*2)*scaleTextures/512f+1;
		zzy=(App.realhe-App.py*2)*scaleTextures/256f+1;

		stInterface = new Stage(App.width, App.height, false);
		// Shifts the interface camera by the same App.px/App.py offsets that the layout code adds
		// to positions such as App.px+5.
		stInterface.getCamera().translate(App.px, App.py, 0);
		
		// The interface stage is added first, so it sees each touch before the card stage does.
		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stInterface);
		multiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(multiplexer);
		firstZoom = ((OrthographicCamera)stInterface.getCamera()).zoom;
		ap.order("init");
		// Bloom exists only in modern builds; render uses it only when isBLOOM is also set and the
		// menu is showing.
		if (GameAppKlondikeSolitaire.isMODERN)
			bloom=new Bloom(1280, 800, false, false, true);
	}
	
	/**
	 * Screen diagonal in inches: each side in pixels is divided by its dpi, then Pythagoras is
	 * applied. For example, 1280x800 at 320 dpi gives sqrt(4²+2.5²) ≈ 4.72, so defaultTabletInt
	 * becomes true.
	 */
	public float calculateInches(){
    	return (float)Math.sqrt(GameAppKlondikeSolitaire.realwi*GameAppKlondikeSolitaire.realwi/(GameAppKlondikeSolitaire.xdpi*GameAppKlondikeSolitaire.xdpi)+GameAppKlondikeSolitaire.realhe*GameAppKlondikeSolitaire.realhe/(GameAppKlondikeSolitaire.ydpi*GameAppKlondikeSolitaire.ydpi));
    }
	
	public void initialise()
    {
		marketUrlIxbevik=GameAppKlondikeSolitaire.getMarketUrlIxbevik();
		marketUrlSelf=GameAppKlondikeSolitaire.getMarketUrlSelf();
		
		// An empty premiumUrl stops drawInterface from creating the getpremium element, so that
		// element stays null when the amazon flag is set.
		if (!GameAppKlondikeSolitaire.amazon) premiumUrl="https://play.google.com/store/apps/details?id=com.example.solitaires";
		else premiumUrl="";
    }
	
	TextureRegion texBack=null;
	TextureRegion texBack2=null;	
	public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface=null;
	
	/**
	 * Picks and loads the card atlas and sets the card aspect (startcardwi by startcardhe) that
	 * refresh uses for card height. Pass refresh=true to rebuild the table right away with the new
	 * images.
	 */
	public void loadCards(boolean refresh)
	{
		Preferences p=Gdx.app.getPreferences("pref");
		ap.cardsType=p.getInteger("cardsType",ap.cardsType);
		// Non-premium builds always use card set 0, whatever preference is stored.
		if (!GameAppKlondikeSolitaire.premium) ap.cardsType=0;
		// Frees the textures of the card atlas loaded before this one, so that switching card sets
		// does not leak textures.
		if (regions!=null)
			if (regions.size()>0)
			{
				for (String k: regions.keySet())
					if (regions.get(k).getTexture()!=null)
						regions.get(k).getTexture().dispose();
			}
		// Modern builds map types 0/1/2 to the small, normal and tiny atlases with heights 160,
		// 179 and 190. All sets are 128 wide, so height/width gives each set's aspect.
		if (GameAppKlondikeSolitaire.isMODERN)
		{
			if (ap.cardsType==0)
			{
				state.startcardwi=128;
				state.startcardhe=160;
				loadAtlas("gfx/cardssmall.atlas");
			} else if (ap.cardsType==1)
			{			
				state.startcardwi=128;
				state.startcardhe=179;
				loadAtlas("gfx/cards.atlas");
			} else if (ap.cardsType==2)
			{
				state.startcardwi=128;
				state.startcardhe=190;			
				loadAtlas("gfx/tinycards.atlas");
			}
		}
		
		// Older builds use a different mapping: type 0 is the 179-high pack, and types 1 and 2 use
		// 160-high packs.
		if (!GameAppKlondikeSolitaire.isMODERN)
		{
			if (ap.cardsType==1)
			{
				state.startcardwi=128;
				state.startcardhe=160;			
				loadAtlas("gfx/pack");
			} else if (ap.cardsType==2)
			{
				state.startcardwi=128;
				state.startcardhe=160;			
				loadAtlas("gfx/packhd");
			} else if (ap.cardsType==0)
			{
				state.startcardwi=128;
				state.startcardhe=179;			
				loadAtlas("gfx/cardspack");
			}
		}
		
		
		if (refresh) refresh();
	}
	
	/**
	 * Big-button layout flag. drawInterface reads it from preferences and copies it into state;
	 * refresh uses it to adjust the left margin.
	 */
	boolean tabletInt=true;
	@Override
	public void resume()
	{
		
		// On the first resume the saved game is loaded and the table is built. Later resumes only
		// call state.partialResume.
		if (!isInitialised)
		{
			state.debugLog("resume");
			isInitialised=true;
			state.tabletInt=tabletInt;
			state.loadState();
			refresh();		
			// Brings back the end-of-game banner of a restored game: a win also shows the review
			// prompt and sets finishReported, so render will not report the win again.
			if (state.finished)
			{
				congratulations.setText("Congratulations!");
				congratulations.visible=true;
				congratulations.action(FadeTo.$(1,20));
				setCont(20);
				finishReported=true;
				pleaseReview.visible=true;
			} else if (state.nomoves)
			{
				congratulations.setText(gl("No more moves!"));
				congratulations.visible=true;
				congratulations.action(FadeTo.$(1,20));
				setCont(20);
				pleaseReview.visible=false;
			} else if (congratulations.visible)
			{
				congratulations.visible=false;
				pleaseReview.visible=false;
			}
		} else
		{
			state.partialResume();
		}
		
		
	}
	
	@Override
	public void partialResume()
	{
		state.partialResume();
	}
	
	@Override
	public void pause()
	{
		// Game state is saved on every pause, so a process killed in the background can be
		// restored by the next resume.
		super.pause();
		state.saveState((GameAppKlondikeSolitaire)app);
	}
		
	/**
	 * Hides the rules or stats page that the app shows. hintShowed is set when that page is opened
	 * in render or showStats.
	 */
	public void hideHint()
	{
		if (hintShowed)
		{
			hintShowed=false;
			((GameApp)app).order("hideHint");			
		}
	}
		
	boolean backpressed=false;
	@Override
	public void back()
	{
		if (hintShowed) 
		{
			hideHint();
			backpressed=false;
		}
		else if (grSubInterface.color.a!=0)
		{
			// prev is hidden only on the main page (see showNextPrev), so a hidden prev means the
			// user is at the top level and Back leaves the app.
			if (!prev.visible) Gdx.app.exit();
			else showInterface(true);
		}
		else state.doUndo();
	}
	
	/**
	 * Frame at which finishAnimation is due, or -1 when none is scheduled. render sets it to 100
	 * frames after a win.
	 */
	long finishAnimationFrame=-1;
	int windowX=-1;
	int windowY=-1;
	
	
	boolean isLoggedIn=false;
	String times="00:00:00";
	/**
	 * Elapsed seconds used by the clock. timesec is also reused in render to store the finishing
	 * time.
	 */
	long oldtimesec=0;
	long timesec=0;
	long timemin=0;
	
	@Override
	public void update(long frame)
	{
		// Runs once per frame: actions advance by one tick, the clock label is refreshed, and
		// animCardMovement lays out any cards flagged for animation.
		this.frame=frame;
		
		super.update(frame);
		
		if (finishAnimationFrame==frame)
		{
			finishAnimation();
		}
		
		// Asks the app to refresh ads once every 2600 frames, on frames 2599, 5199 and so on.
		if ((frame%2600)==2599)
			ap.order("adRefresh");
		
		// Both stages advance by 1 per frame, so action durations throughout this class count
		// frames, not seconds.
		stage.act(1f);
		stInterface.act(1f);
		// Label counters are reset before animation runs, because animCardMovement and the scripts
		// may call doLabel.
		state.labeljumps=0;
		state.labelgotos=0;
		state.movedelay=0;
		animCardMovement();
		
		if (state.timeOn) 
		{
			// The clock starts lazily on the first frame with time on. Once timefinish is set, the
			// shown time freezes at the finishing value.
			if (state.timestart==-1) state.timestart=state.getUnixtime();
			if (state.timefinish!=-1) timesec=state.timefinish-state.timestart;
			else timesec=state.getUnixtime()-state.timestart;
			// The label, the background width and a render request are only updated when timesec
			// differs from oldtimesec.
			if (timesec!=oldtimesec)
			{
				
				times=getReadableTime(timesec);
				
				time.setText(times);
				updatedScoreOrTime();
				
				Gdx.graphics.requestRendering();
			}
		}
		
	}
	
	private void updatedScoreOrTime() 
	{
		// Sizes the backing field to the wider of the score and time labels plus 25 units of
		// padding. For example, widths 120 and 90 give 5+120+20 = 145.
		if (scoretimeback!=null && time!=null && score!=null)
		{
			float widest=time.getTextBounds().width;
			if (score.getTextBounds().width>widest) widest=score.getTextBounds().width;
			scoretimeback.width=5+widest+20;
		}
	}

	/**
	 * Sets every card and empty-place background back to white, which removes the highlight tints
	 * that hintExecute applies.
	 */
	public void clearCards()
	{
		if (state.places!=null)
		for (String key : state.places.keySet()) 
		{
			SolitairePlace place=state.places.get(key);
			for (SolitaireCard card : place.cards)
			{
				card.element.color.r=1;
				card.element.color.g=1;
				card.element.color.b=1;
			}
			if (place.placeback!=null)
			{				
				place.placeback.color.r=1;
				place.placeback.color.g=1;
				place.placeback.color.b=1;
			}
		}
	}
	
	/**
	 * hintCount is the number of legal moves found by the last simulated pass. hintLast counts
	 * hint presses and picks which move to show, so repeated presses cycle through the moves.
	 */
	int hintCount=0;
	int hintLast=0;
	/**
	 * Tries every card of every place with an onmove script against every other place with an
	 * ondrop script, treating a drop that clears state.moving as a legal move and undoing it at
	 * once. With simulate=true it only counts the moves into hintCount. Otherwise it tints the
	 * card and its target for the move numbered hintLast % hintCount and returns.
	 */
	public void hintExecute(boolean simulate)
	{
		if (!simulate) clearCards();
		
		int hc=0;
		// A real pass that finds zero moves only tells the app there are none, so doHint must run
		// the simulated pass first to fill hintCount.
		if (simulate==false && hintCount==0)
		{
			ap.order("No more moves.");
		} else {
		
		state.labeljumps=0;
		state.labelgotos=0;
		state.moving=false;
		
		for (String key : state.places.keySet()) 
		{
			SolitairePlace place=state.places.get(key);
			if (place.onmove.equals("")==false && place.cards.size()>0)
			for (int i=place.cards.size()-1;i>=0;i--)
			{
				SolitaireCard card=place.cards.get(i);
				
				// Asks the place's onmove script whether this card can be picked up; state.moving
				// becomes true if it can.
				state.movingCard=card;
				state.moving=false;
				state.labeljumps=0;
				state.labelgotos=0;
				state.doLabel(place.onmove);
				if (state.moving)
				{
					
					for (String key2 : state.places.keySet()) 
					{
						
						SolitairePlace place2=state.places.get(key2);
						if (key2!=key)
						if (!place2.ondrop.equals(""))
						{
							state.oldMovingPlace=place;
							state.movingPlace=place2;
							state.movingPlaceName=key2;
							
							// Each trial drop is wrapped in undo brackets, so doUndo can take it
							// back whether or not it is the move that gets shown.
							state.startUndo();
							
							state.labeljumps=0;
							state.labelgotos=0;
							state.doLabel(place2.ondrop);
							
							state.endUndo();
							
							if (!state.moving)
							{
								// Example: with 3 legal moves and hintLast 4, 4 % 3 = 1 picks the
								// second move found (hc == 1). The move is undone, the card is
								// tinted green and the target's top card, or its empty background,
								// yellow.
								if (simulate==false && hintLast%hintCount==hc)
								{
									state.doUndo();
									card.element.color.r=0.5f;
									card.element.color.g=1.0f;
									card.element.color.b=0.5f;
									if (place2.cards.size()>0) 
									{
										SolitaireCard card0=place2.cards.get(place2.cards.size()-1);
										card0.element.color.r=1.0f;
										card0.element.color.g=1.0f;
										card0.element.color.b=0.5f;
									} else
									{
										if (place2.placeback!=null)
										{
											place2.placeback.color.r=1;
											place2.placeback.color.g=1;
											place2.placeback.color.b=0.5f;										
										}
									}
									return;
								} else 
								{									
									// This move is not the one to show, so it is counted and
									// undone. moving is set back to true so the same card can be
									// tried against the remaining targets.
									hc++;
									state.doUndo();
									state.moving=true;
								}
							}
						}
					}
				}
			}
			// Puts the card down before the next place is scanned.
			state.moving=false;
		}
		
		hintCount=hc;
		
		}
		
	}
	
	/**
	 * Runs a counting pass and then a showing pass, then advances hintLast so the next press shows
	 * the next move. Nothing happens while a card is being dragged.
	 */
	public void doHint()
	{
		
		if (!state.moving)
		{
			hintExecute(true);
			hintExecute(false);
			hintLast++;
		}
	}
	
	/**
	 * Offers the dragged card to every place whose area contains the point and that has an ondrop
	 * script. The script decides whether the drop is taken; a drop that is taken leaves
	 * state.moving false.
	 */
	public void onDrop(float touchX,float touchY)
	{
		state.movedelay=0;

		for (String key : state.places.keySet()) 
		{
			
			state.movedelay=0;
			SolitairePlace place=state.places.get(key);
			
			if (place.hit(touchX, touchY))
			{
				
				if (!place.ondrop.equals(""))
				{
					// Remembers the source place, so render can restore it as movingPlace when
					// this drop is refused and the next probe is tried.
					state.oldMovingPlace=state.movingPlace;
					state.movingPlace=place;
					state.movingPlaceName=key;
					state.startUndo();
					state.labeljumps=0;
					state.labelgotos=0;
					state.doLabel(place.ondrop);
					state.endUndo();
					
				}
			}
		}
	}
	
	/**
	 * The four menu button sprites, their label text and their label actors, all indexed 0 to 3
	 * from top to bottom. buttontype holds the text that hitButton matches.
	 */
	MaElement[] button=new MaElement[4];
	String[] buttontype=new String[4];
	Label[] text=new Label[4];
	Label menuname;
	Label congratulations;
	String currentmenu="main";
	/**
	 * page and maxpage drive paged sub-menus; paging names which sub-menu showNewPage fills, and
	 * maxpage 0 means no paging.
	 */
	int page=0;
	int lastpage=0;
	int maxpage=0;	
	String paging="";
	
	/**
	 * Returns to the main menu and clears any paging. Slot 3 is hidden unless premium, where it
	 * becomes Exit.
	 */
	public void resetInterface()
	{
		page=0;
		maxpage=0;
		paging="";
		mainpage=true;
		
		setButton(0, true, gl("New Game"));
		setButton(1, true, gl("Continue"));
		setButton(2, true, gl("Options"));
		
		setButton(3, false, "");
		if (GameAppKlondikeSolitaire.premium)
			setButton(3, true, gl("Exit"));
	}
	
	/**
	 * Shows the card back now in use; hitButton moves to the next back when the label is pressed.
	 */
	public void setCardsButton()
	{
		if (state.regrev.equals("r0")) setButton(1, true, gl("Card back A"));		
		else if (state.regrev.equals("r1")) setButton(1, true, gl("Card back B"));
		else if (state.regrev.equals("r2")) setButton(1, true, gl("Card back C"));
	}
	
	/**
	 * Shows the card set now in use. Pressing the label in hitButton stores the next set and
	 * reloads the cards.
	 */
	public void setCards2Button()
	{
		if (ap.cardsType==0) setButton(2, true, gl("Cards Classic"));
		else if (ap.cardsType==1) setButton(2, true, gl("Cards Modern"));
		else if (ap.cardsType==2) setButton(2, true, gl("Cards FullHD"));

	}
	
	public void setHintButton()
	{		
		// The label names the action, so while the hint button is shown the menu offers "Hide
		// Hint".
		boolean showHint=Gdx.app.getPreferences("pref").getBoolean("showHint",true);
		if (showHint) setButton(3, true, gl("Hide Hint"));
		else setButton(3, true, gl("Show Hint"));
	}
	
	public void setBackButton()
	{		
		boolean showHint=Gdx.app.getPreferences("pref").getBoolean("showBack",true);
		if (showHint) setButton(0, true, gl("Hide Undo"));
		else setButton(0, true, gl("Show Undo"));
	}
	
	boolean showHint=true;
	/**
	 * Shows the opposite of the stored big-button setting as the choice; the choice is applied in
	 * hitButton by refresh.
	 */
	public void setInterfaceButton()
	{		
		Preferences p=Gdx.app.getPreferences("pref");
		boolean showHint=p.getBoolean("tabletInt",defaultTabletInt);
		if (showHint) setButton(3, true, gl("Small Buttons"));
		else setButton(3, true, gl("Big Buttons"));
	}
	
	/**
	 * Saves the current background choice and flashes the dimmed menu background as feedback: fade
	 * out, hold for 30 ticks, then return to 0.6.
	 */
	public void setBgButton()
	{		
		Preferences p=Gdx.app.getPreferences("pref");
		p.putInteger("bgInt", state.bgInt);
		p.flush();
		
		if (state.bgInt==0) setButton(0, true, gl("Background A"));
		else if (state.bgInt==1) setButton(0, true, gl("Background B"));
		else if (state.bgInt==2) setButton(0, true, gl("Background C"));
		
		// act(100) first finishes any fade still running, so the new sequence starts from a
		// settled alpha.
		menuBackground.act(100);
		menuBackground.action(Sequence.$(FadeTo.$(0, 10),FadeTo.$(0, 30), FadeTo.$(0.6f,10)));
	}
	
	public boolean textureBack=true;
	
	@Override
	public String gl(String key)
	{
		return ap.gl(key);
	}
	
	boolean firstTime=true;
    
    /**
     * Fades the menu in, swaps the back button to its exit icon, and refreshes paging and the tool
     * buttons. onlyrefresh=true, or the first call, skips the interstitial ad.
     */
    public void showInterface(boolean onlyrefresh)
    {
    	if (!GameAppKlondikeSolitaire.hasBannerAds)
    		ap.order("ads:show");
    
    	if (!firstTime && !onlyrefresh)
    		ap.order("ads:interstitial:show");
    
    	firstTime=false;
    
    	setMoreGames();
		resetInterface();
		 
		grSubInterface.action(FadeTo.$(1, 10));
		setCont(10);
		showNextPrev();
		// While the menu is open the back button shows the exit icon; in modern builds it is made
		// fully transparent instead.
		buttonback.region.setRegion(getRegion("exit"));
		if (GameAppKlondikeSolitaire.isMODERN) buttonback.color.a=0;
		else buttonback.color.a=1;
		if (buttonhint!=null) 
		{
			Preferences p=Gdx.app.getPreferences("pref");
			// The hint button shows only if the preference, the per-game flag and the app-wide
			// flag all allow it.
			buttonhint.visible=p.getBoolean("showHint",true) && showHint && GameAppKlondikeSolitaire.showHint;
		}
		menuBackground.action(FadeTo.$(0.6f, 10f));
		if (buttonstats!=null) buttonstats.action(FadeTo.$(1, 10f));
		
		if (buttongplay!=null)
			if (GameAppKlondikeSolitaire.gplay)
				buttongplay.action(FadeTo.$(0.8f, 10f));
		if (solitaireName!=null) solitaireName.color.a=0;
	}
    
    MaElement more;
    MaElement getpremium;
    public void setMoreGames()
    {
    }
    
    
    
    /**
     * Copies the "points" variable into the score label when the game defines one and resizes the
     * label background to fit.
     */
    public void setPoints()
    {
    	if (state.varInt.containsKey("points"))
    	{
    		grLabels.touchable=false;
    		score.setText(""+String.valueOf(state.varInt.get("points")));
    		updatedScoreOrTime();
    	}    
    }
    
    public void showStats()
    {
    	// Premium builds read stats from the games folder. The "*" prefix sends the filled-in page
    	// to the app to display, and hintShowed lets Back close it.
    	String file="games/stats.html";
    	if (!GameAppKlondikeSolitaire.premium) file="stats.html";
		FileHandle sol=Gdx.files.internal(file);		
		if (sol.exists())		
		{
			((GameApp)app).order("*"+state.fillStats(sol.readString()));
			hintShowed=true;		
		}
    }
    
    /**
     * Fades the menu out and returns to play: the back button becomes undo again and the options
     * button pulses to show where the menu went.
     */
    public void hideInterface()
    {
    	if (!GameAppKlondikeSolitaire.hasBannerAds)
    		ap.order("ads:hide");
    	
    	setPoints();
    	grSubInterface.action(FadeTo.$(0, 10f));
    	buttoninterface.action(Sequence.$(FadeTo.$(1, 10f),FadeTo.$(0.4f, 10f),  FadeTo.$(1,10f),FadeTo.$(0.8f, 10)));

    	buttonback.region.setRegion(getRegion("back"));
    	buttonback.color.a=0.8f;
    	setCont(40);
    	
    	menuBackground.action(FadeTo.$(0, 10f));
    	buttonstats.action(FadeTo.$(0, 10f));
    	buttongplay.action(FadeTo.$(0, 10f));
    	if (solitaireName!=null) solitaireName.color.a=1;
    }
    
    public void toggleInterface()
    {
    	// The menu group's alpha is the record of whether the menu is open; alpha 0 means closed.
    	if (grSubInterface.color.a!=0) hideInterface();
    	else showInterface(false);
    }
    
    Group grMenuname=new Group();
    /**
     * Stacks the hint, back, options and stats buttons in one column at x. Spacing is a fifth of
     * the span of their y values, widened to at least 0 to 800. For example, with all four inside
     * 0 to 800 the spacing is 160, so they land at y 160, 320, 480 and 640, and each button is
     * centred in a column as wide as the widest button, ending at x.
     */
    public void centerButtonsX(float x)
    {
    	float yleft=0;
    	float yright=800;
    	
    	float width=0;
    	int buttonsN=4;
    	MaElement[] b=new MaElement[buttonsN];
    	b[3]=buttonstats;
		b[2]=buttoninterface;
		b[1]=buttonback;
		b[0]=buttonhint;
		
		for (int i=0;i<buttonsN;i++) 
		{
			if (b[i].y<yleft) yleft=b[i].y;
			if (b[i].y>yright) yright=b[i].y;
			if (b[i].width>width) width=b[i].width;
		}
		float spacing=(yright-yleft)/5;

		for (int i=0;i<buttonsN;i++) 
		{
			b[i].y=(i+1)*spacing+yleft;
			b[i].x=x-width+(width-b[i].width)/2;
		}

    }
    
    /**
     * Rebuilds the whole interface stage from scratch: background, tool buttons placed by
     * ap.buttonspos, logo, menu buttons and labels, banners, and score/time labels. refresh calls
     * it, so every layout preference takes effect there.
     */
    public void drawInterface()
    {
    	buttontype[0]=gl("Continue");
    	buttontype[1]=gl("New Game");
    	buttontype[2]=gl("Options");
    	buttontype[3]=gl("Exit");
    	    	
    	// Clears the stage and groups first, so that repeated refresh calls do not stack duplicate
    	// actors.
    	stInterface.clear();
    	
    	grInterface.clear();
    	grSubInterface.clear();
    	grMenuname.clear();
    	// Full-screen dimming layer behind the menu. It starts invisible; showInterface fades it
    	// to 0.6.
    	menuBackground=addElement(grInterface, getRegion("field"), App.px,App.py, true);
    	menuBackground.width=1280-App.px*2;
    	menuBackground.height=800-App.py*2;
    	menuBackground.color.a=0;
    	buttonback=addElement(grInterface, getRegion("back"), App.px+5, 250, true);
    	
    	Preferences p=Gdx.app.getPreferences("pref");
    	if (!p.getBoolean("showBack",true)) buttonback.visible=false;
    	
		float hi=calculateInches();
		// Screens of 4 inches or more default to the big-button layout unless the user has chosen
		// otherwise.
		defaultTabletInt=hi>=4;
    	tabletInt=p.getBoolean("tabletInt",defaultTabletInt);
    	state.tabletInt=tabletInt;
		
    	buttoninterface=addElement(grInterface, getRegion("options"), App.px+5, 400, true);
    	buttonhint=addElement(grInterface, getRegion("hint"), App.px+5, 650, true);
    	
    	if (!p.getBoolean("showHint",true) || !showHint) buttonhint.visible=false;
    	
		buttonstats=addElement(grInterface, getRegion("stats"), App.px+5, 500, true);
		// Premium builds drop the stats button from the stage; the object is kept because the
		// layout code below still moves and fades it.
		if (GameAppKlondikeSolitaire.premium) buttonstats.remove();
		
    	// Anchors the sign-in button by its top-right corner at the screen corner, then removes it
    	// from the stage so it is neither drawn nor hit.
    	buttongplay=addElement(grInterface, getRegion("gplay"), 1280-App.px, App.py+800, true);
    	if (!GameAppKlondikeSolitaire.gplay) buttongplay.color.a=0;
    	buttongplay.remove();
    	buttongplay.x=buttongplay.x-buttongplay.width;
    	buttongplay.y=buttongplay.y-buttongplay.height;
    	
    	buttonzoomin=addElement(grSubInterface, getRegion("zoomin"), 980, 350, true);		
		buttonzoomout=addElement(grSubInterface, getRegion("zoomout"), 980, 150, true);
		buttonzoomin.y+=ap.menujump;
		buttonzoomout.y+=ap.menujump;
    	// The modern layout scales the buttons so the options button is 90 high (65 on big-button
    	// screens), then lines them up right to left along the top with 10 units between them.
    	if (ap.buttonspos.equals("modern") )
    	{
    		float h=90;
    		if (tabletInt) h=65;
    		float f=h/buttoninterface.height;

    		buttoninterface.width*=f;
    		buttoninterface.height*=f;
    		
    		buttonback.width*=f;
    		buttonback.height*=f;
    		
    		buttonhint.width*=f;
    		buttonhint.height*=f;
    		
    		buttonstats.width*=f;
    		buttonstats.height*=f;
    		
    		buttoninterface.x=1280-App.px-buttoninterface.width;
    		buttonback.x=buttoninterface.x-10-buttonback.width;
    		buttonhint.x=buttonback.x-10-buttonhint.width;
    		buttonstats.x=buttonhint.x-10-buttonstats.width;
    		
    		buttoninterface.y=800-App.py-buttoninterface.height-5;
    		buttonback.y=buttoninterface.y;
    		buttonhint.y=buttoninterface.y;
    		buttonstats.y=buttoninterface.y;
    	} else if (ap.buttonspos.equals("right") )
    	{
    		buttonback.x=1280-App.px-buttonback.width-5;
    		buttoninterface.x=1280-App.px-buttoninterface.width-5;
    		buttonhint.x=1280-App.px-buttonhint.width-5;
    		buttonstats.x=1280-App.px-buttonstats.width-5;
    		
    		buttonback.y+=10;
    		buttonhint.y=buttoninterface.height+App.py+5;
    		
    		buttonstats.y=buttoninterface.y+buttoninterface.height+10;
    		centerButtonsX(1280-App.px-5);
    	} else if (ap.buttonspos.equals("bottomleft2"))
    	{
    		buttonstats.x=App.px+5;
    		buttoninterface.y-=buttoninterface.height+5;
    		buttoninterface.y-=buttoninterface.height+5;
    		buttonback.x+=15;
    	} else if (ap.buttonspos.startsWith("bottomleft") || ap.buttonspos.startsWith("bottomleft3") || ap.buttonspos.startsWith("bottomleft4"))
    	{
    		buttonback.x=buttoninterface.x+buttoninterface.width+5;
    		buttonback.y=App.py+5;
    		buttoninterface.y=App.py+5;
    		if (buttonhint!=null)
    		{
    			buttonhint.x=buttoninterface.x+10;
    			buttonhint.y=buttoninterface.height+App.py+5;    
    		}
    		buttonstats.x=buttonback.x;
    		buttonstats.y=buttonhint.y;
    		
    	} else if (ap.buttonspos.equals("left"))
    	{
    		// Leaves room for a banner of 51 density-independent units at the bottom when banner
    		// ads are enabled.
    		float adHeight=51*Gdx.graphics.getDensity();
    	
    		if (!GameAppKlondikeSolitaire.hasBannerAds) adHeight=0;
    		    		
    		buttonback.y=App.py+5+buttoninterface.height+adHeight;
    		buttoninterface.y=App.py+5+adHeight;
    		if (buttonhint!=null)
    		{
    		buttonhint.y=App.py+5+buttoninterface.height*2+5+adHeight;
    		buttonhint.x=App.px+5;
    		}
    	}
    	
    	// Tool buttons rest at alpha 0.8. The big-button branch below cancels this and makes them
    	// fully opaque.
    	buttonback.action(FadeTo.$(0.8f, 0f));
    	buttoninterface.action(FadeTo.$(0.8f, 0f));
    	buttonhint.action(FadeTo.$(0.8f, 0f));
    	buttonstats.action(FadeTo.$(0.8f, 0f));
    	// The big-button layout halves the buttons (0.7 or 0.9 for some layouts) and re-places
    	// them for the chosen layout.
    	if (tabletInt) 
    	{
    		buttonback.clearActions();
    		buttonback.color.a=1;
    		buttoninterface.clearActions();
    		buttoninterface.color.a=1;
    		buttonhint.clearActions();
    		buttonhint.color.a=1;    		
    		buttonstats.clearActions();
    		buttonstats.color.a=1;
    		if (ap.buttonspos.equals("right"))
    		{
    			buttonback.width*=0.5f;
        		buttonback.height*=0.5f;
        		buttoninterface.width*=0.5f;
        		buttoninterface.height*=0.5f;
        		buttonhint.width*=0.5f;
        		buttonhint.height*=0.5f;
        		buttonstats.width*=0.5f;
        		buttonstats.height*=0.5f;
        		
        		centerButtonsX(1280-App.px-15);
    		} else if (ap.buttonspos.equals("bottomleft") || ap.buttonspos.equals("bottomleft4"))
        	{
        		buttonback.width*=0.5f;
        		buttonback.height*=0.5f;
        		buttoninterface.width*=0.5f;
        		buttoninterface.height*=0.5f;
        		buttonhint.width*=0.5f;
        		buttonhint.height*=0.5f;
        		buttonstats.width*=0.5f;
        		buttonstats.height*=0.5f;
        		
        		buttonback.x=App.px+5+8;
        		buttoninterface.x=App.px+5;
        		buttonhint.x=App.px+5+5;
        		buttonstats.x=App.px+5+5;

        		// Vertically centres the options button, using a quarter of its width as the
        		// offset. For example, a width of 60 gives (800-15)/2+5 = 397.5, with back placed
        		// above it and hint below.
        		buttoninterface.y=(800-buttoninterface.width/4)/2+5; 
        		buttonback.y=buttoninterface.y+buttoninterface.height+16;
        		buttonhint.y=buttoninterface.y-buttoninterface.height-16;        		
        		buttonstats.y=buttoninterface.y-buttoninterface.height-buttonhint.height-48;
        		
        	} else if (ap.buttonspos.equals("bottomleft3"))
        	{
        		buttonback.width*=0.5f;
        		buttonback.height*=0.5f;
        		buttoninterface.width*=0.5f;
        		buttoninterface.height*=0.5f;
        		buttonhint.width*=0.5f;
        		buttonhint.height*=0.5f;
        		buttonstats.width*=0.5f;
        		buttonstats.height*=0.5f;
        		
        		buttoninterface.x=App.px+5;
        		buttonback.x=buttoninterface.x+buttoninterface.width+5;
        		buttonhint.x=buttonback.x+buttonback.width+5;
        		buttonstats.x=buttonhint.x+buttonhint.width+5;
        		int adh=ap.adHeight;
        		Logg.list("ahd", adh);
        		
        		adh=0;
				// The row sits one button height plus 5 above the bottom, because adh is forced to
				// 0 just above.
				buttoninterface.y=adh*Gdx.graphics.getDensity()+5+buttoninterface.height;
        		buttonback.y=adh*Gdx.graphics.getDensity()+5+buttoninterface.height;
        		buttonhint.y=adh*Gdx.graphics.getDensity()+5+buttoninterface.height;
        		buttonstats.y=adh*Gdx.graphics.getDensity()+5+buttoninterface.height;
        		
        	} else if (ap.buttonspos.equals("bottomleft2"))
        	{
        		buttonback.width*=0.5f;
        		buttonback.height*=0.5f;
        		buttoninterface.width*=0.5f;
        		buttoninterface.height*=0.5f;
        		buttonhint.width*=0.5f;
        		buttonhint.height*=0.5f;
        		buttonstats.width*=0.5f;
        		buttonstats.height*=0.5f;
        		
        		buttonback.x=App.px+5+8;
        		buttoninterface.x=App.px+5;
        		buttonhint.x=App.px+5+5;
        		buttonstats.x=App.px+5+5;

        		buttoninterface.y=(800-buttoninterface.width/4)/2+5-200; 
        		buttonback.y=buttoninterface.y+buttoninterface.height+16;
        		buttonhint.y=buttoninterface.y-buttoninterface.height-16;        		
        		buttonstats.y=buttoninterface.y-buttoninterface.height-buttonhint.height-48+370;
        		if (ap.buttonspos.startsWith("bottomleft2")) buttonstats.x=App.px+5+5;
        		
            } else if (ap.buttonspos.equals("bottomleftlarger"))
        	{
            	buttonback.width*=0.7f;
        		buttonback.height*=0.7f;
        		buttoninterface.width*=0.7f;
        		buttoninterface.height*=0.7f;
        		buttonhint.width*=0.7f;
        		buttonhint.height*=0.7f;
        		buttonback.x=App.px+5+8;
        		buttoninterface.x=App.px+5;
        		buttonhint.x=App.px+5+5;
        		buttoninterface.y=(800-buttoninterface.width/4)/2+5; 
        		buttonback.y=buttoninterface.y+buttoninterface.height+16;
        		buttonhint.y=buttoninterface.y-buttoninterface.height-16;        		
        	} else if (ap.buttonspos.equals("left"))
        	{
            	buttonback.width*=0.9f;
        		buttonback.height*=0.9f;
        		buttoninterface.width*=0.9f;
        		buttoninterface.height*=0.9f;
        		buttonhint.width*=0.9f;
        		buttonhint.height*=0.9f;
        		buttonback.x=App.px+5+14.4f;
        		buttoninterface.x=App.px+5;
        		buttonhint.x=App.px+5+9;
        		buttoninterface.y=(800-buttoninterface.width/4)/2+5; 
        		buttonback.y=buttoninterface.y+buttoninterface.height;
        		buttonhint.y=buttoninterface.y-buttoninterface.height;        		
        	}
    	}
    	
    	
    	
    	// Mirrors each tool button across the 1280-wide layout for left-handed play. For example,
    	// x 10 with width 80 becomes 1280-10-80 = 1190.
    	if (lefthanded)
    	{
    		buttonback.x=1280-buttonback.x-buttonback.width;
    		buttoninterface.x=1280-buttoninterface.x-buttoninterface.width;
    		if (buttonhint!=null)
    			buttonhint.x=1280-buttonhint.x-buttonhint.width;
    		if (buttonstats!=null)
    			buttonstats.x=1280-buttonstats.x-buttonstats.width;
    		
    	}
    	
    	// Logo is placed at ap.logotop+568, shrunk to 70% in modern builds, and then centred
    	// horizontally.
    	MaElement e=addElement(grSubInterface, getRegion("logo"), 400, ap.logotop+568, true);
    	if (GameAppKlondikeSolitaire.isMODERN)
    	{
    		e.y=ap.logotop+568-30;
    		e.scaleX=0.70f;
    		e.scaleY=0.70f;
    	}
    	e.x=(1280-e.width)/2;
    	
    	// The four menu buttons step down by ap.buttonjump from y 458. All are centred on the
    	// width of button 0, and all are shifted by ap.menujump below.
    	button[0]=addElement(grSubInterface, getRegion("button"), 400, 458-ap.buttonjump*0, true);
    	button[0].x=(1280-button[0].width)/2;
    	button[1]=addElement(grSubInterface, getRegion("button"), 400, 458-ap.buttonjump*1, true);
    	button[1].x=(1280-button[0].width)/2;
    	button[2]=addElement(grSubInterface, getRegion("button"), 400, 458-ap.buttonjump*2, true);
    	button[2].x=(1280-button[0].width)/2;
    	button[3]=addElement(grSubInterface, getRegion("button"), 400, 458-ap.buttonjump*3, true);
    	button[3].x=(1280-button[0].width)/2;

    	button[0].y+=ap.menujump;
    	button[1].y+=ap.menujump;
    	button[2].y+=ap.menujump;
    	button[3].y+=ap.menujump;
    	
    	if (GameAppKlondikeSolitaire.isMODERN)
    	{
    		// Both arrows use the same image; next is rotated 180 degrees about its centre to
    		// point the other way, so using prev's size as the origin matches.
    		next=addElement(grSubInterface, getRegion("left"), 50+(button[0].x+button[0].width), 458-ap.buttonjump*1.5f, true);
        	prev=addElement(grSubInterface, getRegion("left"), button[0].x-50-next.width, 458-ap.buttonjump*1.5f, true);
    	} else
    	{
    		next=addElement(grSubInterface, getRegion("back"), 60+(400+button[0].width), 458-ap.buttonjump*1.5f, true);
    		prev=addElement(grSubInterface, getRegion("back"), 220, 458-ap.buttonjump*1.5f, true);
    	}

    	next.originX=prev.width/2;
    	next.originY=prev.height/2;
    	next.action(RotateTo.$(180,0));
    	next.y+=ap.menujump;
    	prev.y+=ap.menujump;

    	// In premium builds both arrows pulse between red and white every 50 frames, forever.
    	if (GameAppKlondikeSolitaire.premium)
    	{
    	next.color.g=0;
    	next.color.b=0;
    	prev.color.g=0;
    	prev.color.b=0;
    	
    	prev.action(Forever.$(Sequence.$(MaGdxActionColorTo.$(1,0,0,1,50), MaGdxActionColorTo.$(1,1,1,1,50))));
    	next.action(Forever.$(Sequence.$(MaGdxActionColorTo.$(1,0,0,1,50), MaGdxActionColorTo.$(1,1,1,1,50))));
    	}
    	
    	Color c=new Color(1,1,1,1);
    	if (ap.textr!=-1) c=new Color(ap.textr,ap.textg,ap.textb,1);
    	
    	// Label above the buttons, sized like button 0, in a group drawn at half scale.
    	menuname=new Label("test",new Label.LabelStyle(bigfont, c));
    	// alignment 1 = centred
    	menuname.setAlignment(1);
    	
    	menuname.width=button[0].width;
    	menuname.height=button[0].height;
    	menuname.x=button[0].x;
    	menuname.y=button[0].y+5+button[0].height;        	
    	menuname.touchable=false;
    	grMenuname.addActor(menuname);

    	grMenuname.scaleX=0.5f;
    	grMenuname.scaleY=0.5f;
    	
    	// In modern builds the label text is tinted with a fixed colour and sits level with the
    	// button, without the 5-unit lift.
    	int addy=5;  	
    	if (GameAppKlondikeSolitaire.isMODERN)
    	{
    		buttonTextColor.r=0.9764706f;
    		buttonTextColor.g=0.9607843f;
    		buttonTextColor.b=0.70980394f;
    		addy=0;
    	}
    	
    	// Each button gets a centred label that ignores touches, so a tap reaches the button
    	// sprite that hitButton compares against.
    	text[0]=new Label(buttontype[0],new Label.LabelStyle(bigfont, c));
    	text[0].setAlignment(1);
    	text[0].width=button[0].width;
    	text[0].height=button[0].height;
    	text[0].x=button[0].x;
    	text[0].y=button[0].y+addy;        	
    	text[0].touchable=false;
    	
    	text[0].color.r=buttonTextColor.r; 
    	text[0].color.g=buttonTextColor.g; 
    	text[0].color.b=buttonTextColor.b; 
    	
    	
    	text[1]=new Label(buttontype[1],new Label.LabelStyle(bigfont, c));
    	text[1].setAlignment(1);
    	text[1].setAlignment(1);
    	text[1].width=button[1].width;
    	text[1].height=button[1].height;
    	text[1].x=button[0].x;
    	text[1].y=button[1].y+addy;        	
    	text[1].touchable=false;
    	text[1].color.r=buttonTextColor.r; 
    	text[1].color.g=buttonTextColor.g; 
    	text[1].color.b=buttonTextColor.b;
    	text[2]=new Label(buttontype[2],new Label.LabelStyle(bigfont, c));
    	text[2].setAlignment(1);
    	text[2].setAlignment(1);
    	text[2].width=button[2].width;
    	text[2].height=button[2].height;
    	text[2].x=button[0].x;
    	text[2].y=button[2].y+addy;        	
    	text[2].touchable=false;
    	text[2].color.r=buttonTextColor.r; 
    	text[2].color.g=buttonTextColor.g; 
    	text[2].color.b=buttonTextColor.b;
    	
    	text[3]=new Label(buttontype[3],new Label.LabelStyle(bigfont, c));
    	text[3].setAlignment(1);
    	text[3].setAlignment(1);
    	text[3].width=button[3].width;
    	text[3].height=button[3].height;
    	text[3].x=button[0].x;
    	text[3].y=button[3].y+addy;        	
    	text[3].touchable=false;
    	text[3].color.r=buttonTextColor.r; 
    	text[3].color.g=buttonTextColor.g; 
    	text[3].color.b=buttonTextColor.b;

    	// Lifts the whole menu by 40 units. The corner elements below subtract grSubInterface.y to
    	// cancel this and stay at the screen top.
    	grSubInterface.y=40;
    	
    	grSubInterface.addActor(text[0]);
    	grSubInterface.addActor(text[1]);
    	grSubInterface.addActor(text[2]);        	
    	grSubInterface.addActor(text[3]);        	        	

    	grSubInterface.originX=grSubInterface.width/2;
    	grSubInterface.originY=grSubInterface.height/2;
    	    	
    	stInterface.addActor(grInterface);
        
    	// Win or no-moves banner, centred 400 units up. It is hidden once the interface is built;
    	// resume and render show it.
    	congratulations=new Label("Congratulations!",new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
    	congratulations.visible=true;
    	congratulations.width=500;
    	congratulations.height=100;
    	congratulations.setAlignment(1);
    	congratulations.x=(1280-congratulations.width)/2;
    	congratulations.y=400;
    	congratulations.setText(gl("Congratulations!"));
    	
    	// Touchable so render can detect a tap on it and open the store page.
    	pleaseReview=new Label("Like it? Leave a review!",new Label.LabelStyle(bigfont, new Color(0.5f,0.5f,0.5f,1)));
    	pleaseReview.visible=false;
    	pleaseReview.width=500;
    	pleaseReview.height=100;
    	pleaseReview.touchable=true;
    	pleaseReview.setAlignment(1);
    	pleaseReview.x=(1280-pleaseReview.width)/2;
    	pleaseReview.y=250;
    	pleaseReview.scaleX=0.5f;
    	pleaseReview.scaleY=0.5f;  	

    	
    	pleaseReview.setText(gl("Like it? Leave a review!"));
    	grInterface.addActor(congratulations);
    	grInterface.addActor(pleaseReview);
    	grInterface.addActor(grSubInterface);
    	
    	

    	congratulations.visible=false;

    	// Score and time are drawn at 0.3 scale and right-aligned in 190-wide boxes, with time 60
    	// units above score.
    	score=new Label("",new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
    	score.x=10;
    	score.y=0;
    	score.scaleX=0.3f;
    	score.scaleY=0.3f;  	
    	score.width=190;
    	score.height=100;
    	// alignment 16 = right
    	score.setAlignment(16);



    	time=new Label("",new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
    	time.x=10;
    	time.y=60;
    	time.scaleX=0.3f;
    	time.scaleY=0.3f;  	
    	time.width=190;
    	time.height=100;
    	time.setAlignment(16);

    	// Banner height in pixels: 50 density-independent units plus 2. It also lifts the score
    	// labels clear of the banner.
    	if (GameAppKlondikeSolitaire.hasBannerAds) ap.adHeight=(int)(50*Gdx.graphics.getDensity()+2);
    	else ap.adHeight=0; 
    	grLabels.clear();
    	grLabels.x=1070+App.px;
    	grLabels.y=App.py+30+5-40+ap.adHeight;


    	grLabels.width=190;
    	grLabels.height=200;
    	
    	if (GameAppKlondikeSolitaire.premium)
    	{
    		if (GameAppKlondikeSolitaire.hasBannerAds) ap.adHeight=(int)(50*Gdx.graphics.getDensity()+2);
        	else ap.adHeight=0;
        	grLabels.y=App.py+5;

    		// Premium builds show the game name and best results at the bottom centre. Each has a
    		// black copy 4 units lower, added first so it draws behind.
    		solitaireName=new MaLabel("Spider - Easy",new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	solitaireName.width=400;
        	solitaireName.height=100;
        	solitaireName.x=440;
        	solitaireName.y=App.py+5+ap.adHeight;
        	
        	solitaireNameShadow=new MaLabel("Spider - Easy",new Label.LabelStyle(bigfont, new Color(0,0,0,1)));

        	solitaireName.label.setAlignment(1);
        	solitaireNameShadow.label.setAlignment(1);
        	
        	solitaireNameShadow.width=solitaireName.width;
        	solitaireNameShadow.height=solitaireName.height;
        	solitaireNameShadow.x=solitaireName.x;
        	solitaireNameShadow.y=solitaireName.y-4;
        	
        	solitaireName.setup(0.5f,0.5f);
        	solitaireNameShadow.setup(0.5f,0.5f);
        	
        	solitaireName.originY=0;
        	solitaireNameShadow.originY=0;
        	
        	
        	grInterface.addActor(solitaireNameShadow);
        	grInterface.addActor(solitaireName);
        	
        	
        	bestScoreName=new MaLabel("",new Label.LabelStyle(bigfont, new Color(1,1,1,1)));
        	bestScoreName.width=400;
        	bestScoreName.height=100;
        	bestScoreName.x=440;
        	bestScoreName.y=App.py+5+40;
        	
        	bestScoreShadow=new MaLabel("",new Label.LabelStyle(bigfont, new Color(0,0,0,1)));

        	bestScoreName.label.setAlignment(1);
        	bestScoreShadow.label.setAlignment(1);
        	
        	bestScoreShadow.width=bestScoreName.width;
        	bestScoreShadow.height=bestScoreName.height;
        	bestScoreShadow.x=bestScoreName.x;
        	bestScoreShadow.y=bestScoreName.y-4;
        	
        	bestScoreName.setup(0.5f,0.5f);
        	bestScoreShadow.setup(0.5f,0.5f);
        	
        	bestScoreName.originY=0;
        	bestScoreShadow.originY=0;
        	
        	
        	grInterface.addActor(bestScoreShadow);
        	grInterface.addActor(bestScoreName);  
    	} 
    	else if (premiumUrl.equals("")==false)
    	{
        	// Non-premium builds with a premium link get an invisible corner badge. hitButton
        	// animates it when locked cards are chosen, and render opens the link when it is
        	// tapped.
        	getpremium=addElement(grSubInterface, getRegion("getpremium"), 5+App.px, 0, true);
        	getpremium.y=800-getpremium.height+App.py-5-grSubInterface.y;
        	getpremium.color.a=0;
    	}
    	more=addElement(grSubInterface, getRegion("more"), 5+App.px, 0, true);
		more.y=800-more.height+App.py-5-grSubInterface.y;
    	more.remove();
    	
    	if (lefthanded)
    	{
    		// alignment 8 = left
    		time.setAlignment(8);
    		score.setAlignment(8);
    		grLabels.x=App.px;
    	}
    	// The group origin is at its right edge, so scaling to 0.7 keeps the labels flush with the
    	// right side.
    	grLabels.originX=190;
    	grLabels.originY=0;
    	grLabels.scaleX=0.7f;
    	grLabels.scaleY=0.7f;

    	if (!state.timeOn) 
    		time.visible=false;
    	
    	// The big-button layout puts an opaque field behind score and time, shortened to 65% when
    	// the clock is hidden, and moves the labels to the left edge at half scale.
    	if (tabletInt)
    	{
    		scoretimeback=addElement(grLabels, getRegion("field"), -5, 0, true);
    		scoretimeback.width=300;
    		scoretimeback.height=150;
    		if (!state.timeOn) scoretimeback.height*=0.65f;
    		scoretimeback.color.a=1;
    		
    		grLabels.scaleX=0.5f;
        	grLabels.scaleY=0.5f;
        	
        	
        	time.setAlignment(8);
    		score.setAlignment(8);
    		grLabels.x=App.px;
        	grLabels.y=App.py+30+5-40+ap.adHeight;
        	grLabels.originX=0;
        	grLabels.originY=0;
    	} 
    	
    	grLabels.addActor(score);
    	grLabels.addActor(time);
    	grInterface.addActor(grLabels);
    }
    
    /**
     * Background tile counts across and down. render recomputes them when it first looks up each
     * background region.
     */
    float zzx=1f;
    float zzy=1f;
    
    BitmapFont smallfont=null;
    BitmapFont bigfont=null;
    Vector2 touch=new Vector2();
    Vector2 touch2=new Vector2();
    Vector2 lastclick=new Vector2();
    /**
     * -1000 marks "no previous touch", so the first frame of a press only records its position and
     * does not pan.
     */
    Vector2 nowTouched=new Vector2(-1000,-1000);
    Vector2 lastTouched=new Vector2(-1000,-1000);
    boolean closetouch=false;
    boolean lefthanded=false;
    
    /**
     * True while the main menu page is showing; showNextPrev then hides the prev arrow.
     */
    boolean mainpage=false;
    
    /**
     * Loads each font only once and registers it in fonts; the texture filter comes from
     * tfImportant.
     */
    public void reloadSmallFont()
    {
		if (smallfont==null)
		{
			smallfont = new BitmapFont(Gdx.files.internal("fonts/roboto18.fnt"),false);
			smallfont.getRegion().getTexture().setFilter(tfImportant,tfImportant);
			fonts.add(smallfont);
			
		}
	
	}
	
    
    public void reloadBigFont()
    {
		if (bigfont==null)
		{
			bigfont = new BitmapFont(Gdx.files.internal("fonts/roboto70full.fnt"),false);
			bigfont.getRegion().getTexture().setFilter(tfImportant,tfImportant);
			fonts.add(bigfont);
		}
	
	}
    
	Label pleaseReview;
	/**
	 * Sends touch-up events for pointers 0 and 1 to the score label and both stages. This clears
	 * pressed states left over after the app hands control elsewhere, for example to a browser.
	 */
	@Override
	public void unTouch()
	{
		score.touchUp(0, 0, 1);
		stage.touchUp(0, 0, 1,1);
		stInterface.touchUp(0, 0, 1,1);
		score.touchUp(0, 0, 0);
		stage.touchUp(0, 0, 0,0);
		stInterface.touchUp(0, 0, 0,0);
	}
	
	public void setButton(int no,boolean enabled,String name)
	{
		setButton(no, enabled, name, false);
	}
	
	/**
	 * Fades a menu slot to full (enabled), half (disabled) or instantly invisible (noEffect), then
	 * stores the name as its label. setCont(10) keeps the screen rendering while the fade runs.
	 */
	public void setButton(int no,boolean enabled,String name,boolean noEffect)
	{
		
		if (noEffect)
		{
			button[no].action(FadeTo.$(0, 0));
			text[no].action(FadeTo.$(0, 0));
		} else if (enabled)
		{
			button[no].action(FadeTo.$(1, 10f));
			text[no].action(FadeTo.$(1, 10f));
		} else 
		{
			button[no].action(FadeTo.$(0.5f, 10f));
			text[no].action(FadeTo.$(0.5f, 10f));
		}
		text[no].setText(name);
		buttontype[no]=name;
		setCont(10);
	}
	
	/**
	 * Formats seconds for the clock without hours. For example, 7 gives "07", 45 gives "45", 125
	 * gives minutes 2, seconds 5 and "2:05", and 3725 gives "62:05". As a side effect it stores
	 * the minutes in timemin.
	 */
	public String getReadableTime(long timesec)
	{
		String times;
		if (timesec<10) times="0"+timesec;
		else if (timesec<60) times=""+timesec;
		else
		{
			timemin=timesec/60;
			long sec=timesec-timemin*60;
			if (sec<10) times=timemin+":0"+sec;
			else times=timemin+":"+sec;
		}
		return times;
	}
	
	/**
	 * Shows "Game - Difficulty" and the best results for this game and type, read from the "best"
	 * preferences under keys such as "bestScore"+game+gametype.
	 */
	public void refreshSolitaireName()
	{
		if (GameAppKlondikeSolitaire.premium && solitaireName!=null)
		{
			solitaireName.setText(glName(state.game)+" - "+glName(state.game,state.gametype));
			solitaireNameShadow.remove();
			Preferences p=Gdx.app.getPreferences("best");
			bestScore=p.getInteger("bestScore"+state.game+state.gametype,0);
			bestTime=p.getInteger("bestTime"+state.game+state.gametype,0);
			// Best time is shown only when the clock is visible and a time is stored; otherwise a
			// non-zero best score is shown alone.
			if (time!=null && time.visible && bestTime!=0)
				bestScoreName.setText("Best score: "+bestScore+" Best time: "+getReadableTime(bestTime));
			else if (bestScore!=0)
				bestScoreName.setText("Best score: "+bestScore);
		}
	}
	
	public String glName(String game)
	{
		// Maps an internal game key to its translated name; unknown keys give an empty string.
		if (game.equals("spider")) return gl("Spider");
		if (game.equals("freecell")) return gl("FreeCell");
		if (game.equals("klondike")) return gl("Klondike");
		if (game.equals("golf")) return gl("Golf");
		if (game.equals("fortythieves")) return gl("Forty Thieves");
		if (game.equals("spiderette")) return gl("Spiderette");
		if (game.equals("tripeaks")) return gl("TriPeaks");
		if (game.equals("russian")) return gl("Russian");
		if (game.equals("yukon")) return gl("Yukon");
		if (game.equals("sultan")) return gl("Sultan");
		if (game.equals("5piles")) return gl("Five Piles");
		if (game.equals("yukon")) return gl("Yukon");
		if (game.equals("yukon")) return gl("Yukon");
		if (game.equals("yukon")) return gl("Yukon");
		return "";
	}
	
	/**
	 * Maps a game and difficulty key to the shown difficulty name. An empty result means that
	 * level does not exist, and openGame then disables the fourth button.
	 */
	public String glName(String game,String gametype)
	{
		if (game.equals("spider"))
		{
			if (gametype.equals("klondikeeasy")) return gl("1 suit");
			if (gametype.equals("klondikemedium")) return gl("2 suits");
			if (gametype.equals("klondikehard")) return gl("4 suits");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("freecell"))
		{
			if (gametype.equals("klondikeeasy")) return gl("Easy");
			if (gametype.equals("klondikemedium")) return gl("Medium");
			if (gametype.equals("klondikehard")) return gl("Hard");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("klondike"))
		{
			if (gametype.equals("klondikeeasy")) return gl("Easy");
			if (gametype.equals("klondikemedium")) return gl("Medium");
			if (gametype.equals("klondikehard")) return gl("Hard");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("golf"))
		{
			if (gametype.equals("klondikeeasy")) return gl("Easy");
			if (gametype.equals("klondikemedium")) return gl("Classic");
			if (gametype.equals("klondikehard")) return gl("Two decks");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("fortythieves"))
		{
			if (gametype.equals("klondikeeasy")) return gl("Easy");
			if (gametype.equals("klondikemedium")) return gl("Medium");
			if (gametype.equals("klondikehard")) return gl("Hard");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("spiderette"))
		{
			if (gametype.equals("klondikeeasy")) return gl("1 suit");
			if (gametype.equals("klondikemedium")) return gl("2 suits");
			if (gametype.equals("klondikehard")) return gl("4 suits");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("tripeaks"))
		{
			if (gametype.equals("klondikeeasy")) return gl("Easy");
			if (gametype.equals("klondikemedium")) return gl("Medium");
			if (gametype.equals("klondikehard")) return gl("Hard");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("russian"))
		{
			if (gametype.equals("klondikeeasy")) return gl("1 suit");
			if (gametype.equals("klondikemedium")) return gl("2 suits");
			if (gametype.equals("klondikehard")) return gl("4 suits");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("yukon"))
		{
			if (gametype.equals("klondikeeasy")) return gl("2 loose");
			if (gametype.equals("klondikemedium")) return gl("2 suits");
			if (gametype.equals("klondikehard")) return gl("4 suits");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("sultan"))
		{
			if (gametype.equals("klondikeeasy")) return gl("easy");
			if (gametype.equals("klondikemedium")) return gl("medium");
			if (gametype.equals("klondikehard")) return gl("hard");
			if (gametype.equals("klondikevery")) return gl("");
		} else if (game.equals("5piles"))
		{
			if (gametype.equals("klondikeeasy")) return gl("Very Easy");
			if (gametype.equals("klondikemedium")) return gl("Easy");
			if (gametype.equals("klondikehard")) return gl("Normal");
			if (gametype.equals("klondikevery")) return gl("Hard");
		}
		return "";
	}
	
	/**
	 * Looks up an interface image by name. A missing name is logged and replaced by the "button"
	 * image, so a missing entry shows a placeholder rather than nothing.
	 */
	public TextureRegion getRegion(String name)
	{
		TextureRegion ret=null;
		if (regionsinterface==null) 
		{
			Gdx.app.log("test", "NULL:"+name);
			ret=null;
		} else 
		{
		
		ret=regionsinterface.get(name);		
		if (ret==null) 
		{
			Gdx.app.log("test", "Lacks:"+name);
			ret=regionsinterface.get("button");
		}
		}
		return ret;
	}
	/**
	 * Set while the MENU key is held, so holding it toggles the menu once and not every frame.
	 */
	boolean menu=false;
	
	boolean hintShowed=false;
	/**
	 * Set when a double tap has made a move, so the next tap is not paired with it as another
	 * double tap.
	 */
	boolean doubletouch=false;
	/**
	 * Counts frames since the last release; a double tap needs the second press 3 to 29 frames
	 * after it.
	 */
	int doubletouchcount=0;
	

	public MaLabel solitaireName=null;
	public MaLabel solitaireNameShadow=null;
	public MaLabel bestTimeName=null;
	public MaLabel bestTimeShadow=null;
	public MaLabel bestScoreName=null;
	public MaLabel bestScoreShadow=null;
	int bestScore=0;
	int bestTime=0;
	
	boolean touched=false;	
	
    boolean animshow=true;
    /**
     * Delay in frames before a moving card swaps to its new face or back image.
     */
    int showdelay=4;
    
    
	/**
	 * grSubInterface holds the menu and fades as a whole. grInterface holds the tool buttons and
	 * banners, and grLabels holds the score and time labels.
	 */
	Group grSubInterface=new Group();
	Group grInterface=new Group();
	Group grLabels=new Group();

	/**
	 * Stops the win handling in render from running more than once per game; it is cleared
	 * whenever a new game is dealt.
	 */
	boolean finishReported=false;
	
	Color buttonTextColor=new Color(1,1,1,1);
	/**
	 * Saves the clock setting, shows or hides the time label, and labels slot 2 with the current
	 * state.
	 */
	public void setTimeButton()
	{
		if (state.timeOn) 
		{
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("timeOn", state.timeOn);
			p.flush();
			time.visible=true; 
			setButton(2,true,gl("Time: on"));
		}
		else
		{ 
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("timeOn", state.timeOn);
			p.flush();
			time.visible=false;
			setButton(2,true,gl("Time: off"));
		}
	}
	
	/**
	 * In premium builds, switches the game that the difficulty buttons will deal and fills the
	 * buttons with its difficulty names. Otherwise it reopens the menu if the target is this app's
	 * own package, or asks the app to launch the other package with a "^" order.
	 */
	public void openGame(String url,String shortname)
	{
		if (GameAppKlondikeSolitaire.premium)
		{
			newgame=shortname;
			// These games get no hint button in premium builds.
			if (newgame.startsWith("golf") || newgame.startsWith("tri") || newgame.startsWith("sultan") || newgame.startsWith("5pile"))
				showHint=false;
			else showHint=true;
			mainpage=false;
			
			ap.easy=glName(newgame,"klondikeeasy");
			ap.medium=glName(newgame,"klondikemedium");
			ap.hard=glName(newgame,"klondikehard");
			ap.vhard=glName(newgame,"klondikevery");
			
			setButton(0, true, ap.easy);
	    	setButton(1, true, ap.medium);
	    	setButton(2, true, ap.hard);
	    	if (GameAppKlondikeSolitaire.premium)
	    	{
				if (!ap.vhard.equals(""))
					setButton(3, true, ap.vhard);
				else setButton(3, false, gl("More soon!"));
	    	}
	    	else setButton(3, true, gl("Restart"));
	    	page=0;
			maxpage=0;
			showNextPrev();
		}
		else if (ap.gamePackage.equals(url)) showInterface(true);
		else
		{
			ap.order("^"+url);
			unTouch();
		}
	}

	String newgame="";
	
	/**
	 * Plays an end-of-game card show and keeps rendering long enough for it through setCont.
	 * Premium builds pick one of 11 variants at random, since (int)(random*11)+1 gives 1 to 11.
	 */
	public void finishAnimation()
	{
		if (GameAppKlondikeSolitaire.premium)
		{
		ap.finishAnimation=(int)((Math.random()*11)+1);
		}
		
		// Finishes any card moves still running, so each effect starts from the cards' resting
		// positions.
		stage.act(1000);
		finishAnimationFrame=-1;
		for (String key : state.places.keySet()) 
		{
			SolitairePlace place=state.places.get(key);
			place.scale=1;
		}
		
		if (ap.finishAnimation==1)
		{
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							// Variant 1: every card blinks 20 times, fading in over a random 10 to
							// 19 frames and out over 10.
							c.element.action(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,0), FadeTo.$(1,(int)((Math.random()*10)+10)),FadeTo.$(0,10)),20));
						}
					}
				}
				
			}
			setCont(800);
		} else if (ap.finishAnimation==2)
		{
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,0), ScaleTo.$(0.5f,0.5f,(int)((Math.random()*10)+10)),ScaleTo.$(1.5f,1.5f,(int)((Math.random()*10)+10)), FadeTo.$(0.5f,10)),20), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(610);
		} else if (ap.finishAnimation==3)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							// Staggered variants make card n visible after 2n frames, so the cards
							// set off one after another. For example, the 10th card starts at
							// frame 20.
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(-500,0,100),MoveBy.$(500,0,100)),20), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(6010);
		} else if (ap.finishAnimation==4)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(-800,0,100),MoveBy.$(0,-600,100),MoveBy.$(800,0,100), MoveBy.$(0,600,100)),10), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(5010);
		} else if (ap.finishAnimation==5)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), RotateBy.$(360,400)),10), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(5010);
		} else if (ap.finishAnimation==6)
		{
			int co=0;
			int pile=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							// Adds 300 frames of delay per non-empty pile, so the piles run one
							// after another.
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2+pile*300), MoveBy.$(-800,0,30),MoveBy.$(0,-600,30),MoveBy.$(800,0,30), MoveBy.$(0,600,30)),10), FadeTo.$(0,10)));
						}
					}
					pile++;	
				}
				
			}
			setCont(10010);
		} else if (ap.finishAnimation==7)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), Parallel.$(RotateBy.$(360,400),MoveBy.$((int)(Math.random()*300)-150,(int)(Math.random()*300)-100,400))),10), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(9010);
		} else if (ap.finishAnimation==8)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), Parallel.$(RotateBy.$(360,400),Sequence.$(MoveBy.$(-600,600,100),MoveBy.$(600,0,100),MoveBy.$(600,0,100), MoveBy.$(-600,-600,100)))),10), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(10010);
		} else if (ap.finishAnimation==9)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(700,0,100),MoveBy.$(-700,0,100)),20), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(6010);
		} else if (ap.finishAnimation==10)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(-1000,0,100),MoveBy.$(0,-400,100),MoveBy.$(1000,0,100), MoveBy.$(0,400,100)),10), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(5010);
		} else if (ap.finishAnimation==11)
		{
			int co=0;
			for (String key : state.places.keySet()) 
			{
				SolitairePlace place=state.places.get(key);
				if (place.cards.size()>0)
				{
					for (SolitaireCard c : place.cards)
					{
						if (c.element!=null)
						{
							co++;
							// The first three cards follow their own paths; later cards sweep
							// sideways by 40 units times their count, so each traces a wider loop.
							if (co==1) c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(-1000,100,100),MoveBy.$(-100,-500,100),MoveBy.$(1100,400,100)),10), FadeTo.$(0,10)));
							else if (co==2) c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(-550,-300,100),MoveBy.$(-550,400,100),MoveBy.$(1100,-100,100)),10), FadeTo.$(0,10)));
							else if (co==3) c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(-1000,0,100),MoveBy.$(0,-co*4,100),MoveBy.$(1000,co*4,100), MoveBy.$(0,400,100)),10), FadeTo.$(0,10)));
							else c.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true,co*2), MoveBy.$(-co*40, 0, 100),MoveBy.$(0,-400,100),MoveBy.$(co*40, 0, 100), MoveBy.$(0,400,100)),10), FadeTo.$(0,10)));
						}
					}
				}
				
			}
			setCont(5010);
		} 

		
	}
	
	/**
	 * Shows the arrows and zoom buttons for the current page. Without paging, only prev (to go
	 * back) and zoom show. With paging, zoom hides, next hides on the last page and prev always
	 * shows, because prev on page 0 returns to the main menu.
	 */
	public void showNextPrev()
	{
		if (maxpage==0)
		{
			next.visible=false;
			if (mainpage) prev.visible=false; else prev.visible=true;
			buttonzoomin.visible=true;
			buttonzoomout.visible=true;
		} else 
		{
			buttonzoomin.visible=false;
			buttonzoomout.visible=false;
			next.visible=true;
			prev.visible=true;
			if (page==maxpage) next.visible=false;
			if (page==0) prev.visible=false;
			if (page==0 && maxpage!=0) prev.visible=true;
			
			showNewPage();
		}
	}
	

	/**
	 * Fills the four slots for the current page of the active sub-menu. Labels written here are
	 * later matched in hitButton, so their text decides which action a press runs.
	 */
	public void showNewPage()
	{
		if (paging.equals("Options"))
		{
			if (page==0)
			{
				setBgButton();
				setCardsButton();
				setCards2Button();
				setInterfaceButton();
			}
			else if (page==1)
			{
				if (App.isSoundOn) setButton(0, true, gl("Sound: on"));
				else setButton(0, true, gl("Sound: off"));
				if (lefthanded) setButton(1, true, gl("Left handed"));
				else setButton(1, true, gl("Right handed"));
				setTimeButton();
				setHintButton();
			} else if (page==2)
			{
				setBackButton();
				setButton(1, false, gl(""));
				setButton(2, false, gl(""));
				setButton(3, false, gl(""));
			}
		}
		else if (paging.equals("Games"))
		{
			if (page==0)
			{
				setButton(0, true, gl("Restart"));
				setButton(1, true, gl("Spider"));
				setButton(2, true, gl("FreeCell"));
				setButton(3, true, gl("Klondike"));
			}
			else if (page==1) 
			{
				setButton(0, true, gl("Golf"));
				setButton(1, true, gl("Forty Thieves"));
				setButton(2, true, gl("Spiderette"));
				setButton(3, true, gl("TriPeaks"));
			}
			else if (page==2)
			{
				setButton(0, true, gl("Russian"));
				setButton(1, true, gl("Yukon"));
				setButton(2, true, gl("Sultan"));
				setButton(3, true, gl("Five Piles"));
			} else if (page==3)
			{
				setButton(0, true, gl("Pyramid"));
				setButton(1, true, gl("Aces Up"));
				setButton(2, true, gl("Sultan"));
				setButton(3, true, gl("Pyramid Golf"));
			} else if (page==4) 
			{
				setButton(0, false, gl("More soon!"));
				setButton(1, false, gl(""));
				setButton(2, false, gl(""));
				setButton(3, false, gl(""));
			}
			
		} else
		if (paging.equals("Select Game"))
		{
			if (page==0)
			{
				setButton(0, true, gl("Spider"));
				setButton(1, true, gl("FreeCell"));
				setButton(2, true, gl("Klondike"));
				setButton(3, true, gl("Mahjong"));
			}
			else if (page==1) 
			{
				setButton(0, true, gl("Golf"));
				setButton(1, true, gl("Forty Thieves"));
				setButton(2, true, gl("Spiderette"));
				setButton(3, true, gl("TriPeaks"));
			} else if (page==2)
			{
				if (GameAppKlondikeSolitaire.amazon)
				{
					setButton(0, true, gl("BRIK"));
					setButton(1, true, gl("BubbleShooter"));
					setButton(2, false, gl(""));
					setButton(3, false, gl(""));
				}
				else
				{
					setButton(0, true, gl("Russian"));
					setButton(1, true, gl("Yukon"));
					setButton(2, true, gl("BRIK"));
					setButton(3, true, gl("BubbleShooter"));
				}
			}
			
		}
	}
	
	/**
	 * Runs the action for the label now on slot nr. Matching goes by translated text in a fixed
	 * order, so a label equal to one tested earlier takes the earlier branch, and showNextPrev
	 * runs after every press to refresh the arrows.
	 */
	public void hitButton(int nr)
	{
		String s=buttontype[nr];
		
		if (s.equals(gl("Continue")))
		{
			hideInterface();
			ap.order("ads:interstitial:show");
		} else
		if (s.equals(gl("New Game")))
		{
			// Non-premium builds list the difficulties and Restart directly; premium builds open
			// the paged game list first.
			mainpage=false;
			if (!GameAppKlondikeSolitaire.premium)
			{
				setButton(0, true, ap.easy);
		    	setButton(1, true, ap.medium);
		    	setButton(2, true, ap.hard);
		    	setButton(3, true, gl("Restart"));
		    	
			} else 
			{
				page=0;
				maxpage=2;
				paging="Games";
				showNewPage();
			}
		} else
		if (s.equals(gl("Select Game")))
		{
			mainpage=false;
			page=0;
			maxpage=2;
			paging="Select Game";
		} else
		if (s.equals(gl("Options")))
		{
			mainpage=false;
			page=0;
			maxpage=2;
			paging="Options";
			showNewPage();
		} else
		if (s.equals(gl("Exit")))
		{
			ap.order("isend");
			Gdx.app.exit();
		} else

		if (s.equals(gl("Time: on")))
		{
			state.timeOn=false;
			setTimeButton();
		}
		else
		if (s.equals(gl("Time: off")))
		{
			state.timeOn=true;
			setTimeButton();
		}
		else
		if (s.equals(gl("Background A")))
		{
			state.bgInt=1;
			textureBack=true;
			setBgButton();
		} else 
		if (s.equals(gl("Background B")))
		{
			state.bgInt=2;
			textureBack=true;
			setBgButton();
		}
		else
		if (s.equals(gl("Background C")))
		{
			state.bgInt=0;
			textureBack=true;
			setBgButton();
		} else 
			
		if (s.equals(gl("Card back A")))
		{
			state.regrev="r1";
			state.reanimate=true;
			setCardsButton();
		} else 
		if (s.equals(gl("Card back B")))
		{
			state.regrev="r2";
			state.reanimate=true;
			setCardsButton();
		}
		else
		if (s.equals(gl("Card back C")))
		{
			state.regrev="r0";
			state.reanimate=true;
			setCardsButton();
		} else 
		
			
		if (s.equals(gl("Cards Classic")))
		{
			if (!GameAppKlondikeSolitaire.premium) {
				ap.order(":Get Solitaires Premium for modern and fullHD cards.");
				if (getpremium!=null)
				{
					// act(100) finishes any earlier badge animation before the two sequences
					// start. The two sequences run together: one scales and fades, the other moves
					// to the centre, waits 200 frames and returns.
					getpremium.act(100);
					
					
					getpremium.action(Sequence.$(
							FadeTo.$(1, 10),
							ScaleTo.$(1.5f,1.5f,20),
							Delay.$(200),
							ScaleTo.$(1,1,50),
							FadeTo.$(0, 10)							
							));
					getpremium.action(Sequence.$(
							MoveTo.$((1280-getpremium.width)/2,(800-getpremium.height)/2,20),
							Delay.$(200),
							MoveTo.$(getpremium.x,getpremium.y,50)
							));
				}
				
			}			
			else {
				Preferences p=Gdx.app.getPreferences("pref");
				ap.cardsType=1;
				p.putInteger("cardsType", ap.cardsType);
				p.flush();
				loadCards(true);

				mainpage=false;
				page=0;
				maxpage=1;
				paging="Options";
				showNewPage();
			}
			
		} else 
		if (s.equals(gl("Cards Modern")))
		{
			Preferences p=Gdx.app.getPreferences("pref");
			// Moves on to set 2, unless good7 is false and the screen is under 1280 wide or
			// textures are scaled, in which case it wraps to set 0.
			ap.cardsType=2;
			if (!GameAppKlondikeSolitaire.good7)
				if (GameAppKlondikeSolitaire.realwi<1280 || scaleTextures>1)
					ap.cardsType=0;
			p.putInteger("cardsType", ap.cardsType);
			p.flush();
			loadCards(true);
			mainpage=false;
			page=0;
			maxpage=1;
			paging="Options";
			showNewPage();
		} else 
		if (s.equals(gl("Cards FullHD")))
		{
			Preferences p=Gdx.app.getPreferences("pref");
			ap.cardsType=0;
			p.putInteger("cardsType", ap.cardsType);
			p.flush();
			loadCards(true);
			mainpage=false;
			page=0;
			maxpage=1;
			paging="Options";
			showNewPage();
		} else 
			
		if (s.equals(gl("Show Hint")))
		{
			if (buttonhint!=null)
			if (showHint) buttonhint.visible=true;			
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showHint", true);
			p.flush();
		} else if (s.equals(gl("Hide Hint")))
		{
			if (buttonhint!=null)				
			buttonhint.visible=false;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showHint", false);
			p.flush();
		} else if (s.equals(gl("Show Undo")))
		{
			if (buttonback!=null)				
			buttonback.visible=true;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showBack", true);
			p.flush();
		} else if (s.equals(gl("Small Buttons")))
		{
			// Only the stored preference changes; refresh then rebuilds the interface, and
			// drawInterface reads the new value.
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("tabletInt", false);
			p.flush();
			refresh();
		} else if (s.equals(gl("Big Buttons")))
		{
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("tabletInt", true);
			p.flush();
			refresh();
		} else if (s.equals(gl("Hide Undo")))
		{
			if (buttonback!=null)
			buttonback.visible=false;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("showBack", false);
			p.flush();
		} else 
		if (s.equals(gl("Left handed")))
		{
			// The label shows the current handedness, so pressing it switches to the other one and
			// refresh mirrors the table and buttons.
			lefthanded=false;
			
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("lefthanded", lefthanded);
			p.flush();
			refresh();
		} else if (s.equals(gl("Right handed")))
		{
			lefthanded=true;
			
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("lefthanded", lefthanded);
			p.flush();
			refresh();
		} else
		if (s.equals(gl("Sound: off")))
		{
			App.isSoundOn=true;
			soundOn=true;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn", soundOn);
			p.flush();
			
			if (App.isSoundOn) setButton(2, true, gl("Sound: on"));
			else setButton(2, true, gl("Sound: off"));
		} else
		if (s.equals(gl("Sound: on")))
		{
			App.isSoundOn=false;
			soundOn=false;
			Preferences p=Gdx.app.getPreferences("pref");
			p.putBoolean("soundOn", soundOn);
			p.flush();
			
			if (App.isSoundOn) setButton(2, true, gl("Sound: on"));
			else setButton(2, true, gl("Sound: off"));
		} else
		if (s.equals(ap.easy))
		{
			clearGame();
			finishAnimationFrame=-1;
			state.newGame(newgame,"klondikeeasy");
			ap.order("ads:interstitial:show");
			refresh();
			hideInterface();
			state.reanimate=true;
			finishReported=false;
		} else
		if (s.equals(ap.medium))
		{
			clearGame();
			finishAnimationFrame=-1;
			state.newGame(newgame,"klondikemedium");
			ap.order("ads:interstitial:show");
			refresh();
			hideInterface();
			state.reanimate=true;
			finishReported=false;
		} else		
		if (s.equals(ap.hard))
		{
			clearGame();
			finishAnimationFrame=-1;
			state.newGame(newgame,"klondikehard");
			ap.order("ads:interstitial:show");
			refresh();
			hideInterface();
			state.reanimate=true;
			finishReported=false;
		} else
		if (s.equals(ap.vhard) && !s.equals(""))
		{
			clearGame();
			finishAnimationFrame=-1;
			state.newGame(newgame,"klondikevery");
			ap.order("ads:interstitial:show");
			refresh();
			hideInterface();
			state.reanimate=true;
			finishReported=false;
		} else
		
		if (s.equals(gl("Restart")))
		{
			// Re-deals the current game and type, with state.saveCards called before newGame and
			// state.restoreCards after it.
			finishAnimationFrame=-1;
			state.saveCards();
			
			state.newGame(state.game,state.gametype);
			ap.order("ads:interstitial:show");
			state.restoreCards();
			refresh();
			hideInterface();
			state.reanimate=true;
			finishReported=false;
		} else if (s.equals(gl("Spider")))
		{
			openGame("ixbevik.spiderhd2","spider");
		} else if (s.equals(gl("FreeCell")))
		{
			openGame("ixbevik.freecellhd", "freecell");
		} else if (s.equals(gl("Klondike")))
		{
			openGame("ixbevik.klondikesolitairehd", "klondike");			
		} else if (s.equals(gl("Golf")))
		{
			openGame("ixbevik.golfhd", "golf");
		} else if (s.equals(gl("BubbleShooter")))
		{
			openGame("ixbevik.spacebubbles", "spacebubbles");
		} else if (s.equals(gl("BRIK")))
		{
			openGame("ixbevik.brick", "brick");
			stInterface.touchDown(0, 0, 1, 1);
			stInterface.touchDown(0, 0, 0, 0);
			stInterface.touchDown(0, 0, 2, 2);
		} else if (s.equals(gl("Forty Thieves")))
		{
			openGame("ixbevik.fortythieveshd", "fortythieves");
		} else if (s.equals(gl("Spiderette")))
		{
			openGame("ixbevik.spiderettehd", "spiderette");
		} else if (s.equals(gl("TriPeaks")))
		{
			openGame("ixbevik.tripeakshd", "tripeaks");
		} else if (s.equals(gl("Russian")))
		{
			openGame("ixbevik.russiansolitairehd", "russian");		
		} else if (s.equals(gl("Yukon")))
		{
			openGame("ixbevik.yukonhd", "yukon");
		} else if (s.equals(gl("Sultan")))
		{
			openGame("ixbevik.solitaires", "sultan");
		} else if (s.equals(gl("Five Piles")))
		{
			openGame("ixbevik.solitaires", "5piles");
		} else if (s.equals(gl("Pyramid")))
		{
			openGame("ixbevik.solitaires", "pyramid");
		} else if (s.equals(gl("Pyramid Golf")))
		{
			openGame("ixbevik.solitaires", "pyramidgolf");
		} else if (s.equals(gl("Aces Up")))
		{
			openGame("ixbevik.solitaires", "acesup");
			
		} else if (s.equals(gl("Mahjong")))
		{
			openGame("ixbevik.mahjonghd", "mahjong");
		}
		
		showNextPrev();
	}
	
	
	/**
	 * Drops every reference to a card or place being moved, so a new deal does not begin in the
	 * middle of a drag.
	 */
	private void clearGame()
	{
		state.oldMovingPlace=null;
	    state.movingPlace=null;
        state.movingCard=null;
        state.moving=false;
        state.movingPlaceName="";
        state.undoTakingRequests=false;
	}
	
	boolean isInitialised=false;
	
	/**
	 * Draws a frame and handles input. Keys come first, then background and piles with the moving
	 * pile drawn last, then the interface, win handling, and touch handling for drag, pan, release
	 * and new presses.
	 */
	@Override
	public void render()
	{
		// Toggles the menu on the press of MENU only, using menu as a held flag.
		if (Gdx.input.isKeyPressed(Keys.MENU))
		{
			hideHint();
			if (!menu) toggleInterface();
			menu=true;
		} else
		{
			if (menu) menu=false;
		}
		
		// Passes on an order queued by state scripts to the app once, then clears it.
		if (state.order)
		{
			((GameApp)app).order(state.tail);
			state.order=false;
		}
		
		if (state.bgInt==0) setClearColour(0, 0, 0, 1);
		else if (state.bgInt==1) setClearColour(0.011f, 0.14f, 0.187f, 1);
		else if (state.bgInt==2) setClearColour(0.0273f, 0.2031f, 0.011f, 1);
		renderClear();
		
		// While the menu is open in modern builds with bloom on, the table is captured and drawn
		// through bloom below for a glow behind the menu.
		if (GameAppKlondikeSolitaire.isMODERN)
			if (GameAppKlondikeSolitaire.isBLOOM)
				if (grSubInterface.color.a!=0)
				{
					bloom.setTreshold(0);
					bloom.setClearColor(0, 0, 0, 0);
					bloom.capture();
					bloom.setBloomIntesity(1f);
				}
		SpriteBatch batch=stage.getSpriteBatch();
		
		stage.getCamera().update();
		batch.setProjectionMatrix(stage.getCamera().combined);
		batch.begin();
		
		
		
		
		// Tiles the background images with blending off, since the tiles cover each other
		// completely. If the region is missing, textureBack is turned off so the lookup is not
		// repeated every frame.
		if (textureBack)
		{
			batch.disableBlending();
			if (state.bgInt==0)
			{
				if (texBack==null) 
					if (regionsinterface.containsKey("bg0"))
					{
				    texBack=getRegion("bg0");
				    // For example, realwi 1280, px 0 and scale 1 give ceil(3.5) = 4, and the loop
				    // draws columns 0 to 4 so partial tiles still cover the edge.
				    zzx=(float)Math.ceil((App.realwi-App.px*2)*scaleTextures/512f+1);
					zzy=(float)Math.ceil((App.realhe-App.py*2)*scaleTextures/256f+1);
					}
				if (texBack!=null)
				{
					for (int i=0;i<=zzx;i++)
						for (int j=0;j<=zzy;j++)
							batch.draw(texBack, i*512+App.px, j*256+App.py,512,256);
				} else textureBack=false;
			}
			
			if (state.bgInt==1)
			{
				if (texBack2==null)
					if (regionsinterface.containsKey("bg1"))
					{
					texBack2=getRegion("bg1");
				    zzx=(float)Math.ceil((App.realwi-App.px*2)*scaleTextures/512f+1);
					zzy=(float)Math.ceil((App.realhe-App.py*2)*scaleTextures/512f+1);
					}
				if (texBack2!=null)
				{
					for (int i=0;i<=zzx;i++)
						for (int j=0;j<=zzy;j++)
							batch.draw(texBack2, i*512+App.px, j*512+App.py,512,512);
				} else textureBack=false;
			} 
			batch.enableBlending();
		}
		
		closetouch=false;
		
		
		// Dims the cards to 80% while the menu is open.
		if (grSubInterface.color.a!=0) batch.setColor(0.8f, 0.8f, 0.8f, 1f);
		else batch.setColor(1f, 1f, 1f, 1f);
		if (state.places!=null)
		{
		// Places are drawn in placesInt order, and the place being dragged from is drawn last so
		// the lifted cards pass over every other pile.
		for (int i=0;i<state.placesInt.size();i++)			
			if (state.movingPlace==null || !state.places.get(state.placesInt.get(i)).equals(state.movingPlace))
			{
				state.places.get(state.placesInt.get(i)).draw(batch,false);
			}
		if (state.movingPlace!=null) state.movingPlace.draw(batch,state.moving);
		}
		batch.end();
		if (GameAppKlondikeSolitaire.isMODERN)
			if (GameAppKlondikeSolitaire.isBLOOM)
				if (grSubInterface.color.a!=0)
				{
					bloom.render();
				}
		stInterface.draw();
		
		// Back fires on release: backpressed is set while the key is held and back() runs on the
		// first frame after. Nothing happens while finishIn is not -1.
		if (Gdx.input.isKeyPressed(Keys.BACK) && finishIn==-1)
		{
			backpressed=true;
		}
		else 
		{
			if (backpressed) back();
			backpressed=false;
		}
		
		// Handles a win exactly once: runs the ":finish" script, stops the clock, clears undo,
		// shows the banner and schedules finishAnimation 100 frames later.
		if (state.finished && finishReported==false)
		{
			state.moving=false;
			touched=true;
			state.movingCard=null;
			state.movingPlace=null;
			state.labeljumps=0;
			state.labelgotos=0;			
			state.doLabel(":finish");    
			state.timefinish=state.getUnixtime();
			
			state.moving=false;
			touched=true;
			state.movingCard=null;
			state.movingPlace=null;
			state.undoStack.clear();
			
			
			congratulations.visible=true;
			finishAnimationFrame=frame+100;
			congratulations.action(Sequence.$(FadeTo.$(0, 0),FadeTo.$(1, 20)));
			((GameApp)app).order(":"+gl("Congratulations! Your final score: ")+String.valueOf(state.varInt.get("points")));

			
			
			Preferences p=Gdx.app.getPreferences("best");
			
			// A new point total is stored when it is below the saved best or when none is saved
			// yet. Times are stored only if under one hour (3600 s) and lower than the saved best.
			if (state.varInt.get("points").intValue()<bestScore || bestScore==0) p.putInteger("bestScore"+state.game+state.gametype, state.varInt.get("points").intValue());
			timesec=state.timefinish-state.timestart;
			if (timesec<bestTime || bestTime==0)
			if (timesec<60*60) 
			{
				p.putInteger("bestTime"+state.game+state.gametype, (int)timesec);
			}
			p.flush();
			
			
			pleaseReview.visible=true;
			pleaseReview.action(Sequence.$(FadeTo.$(0, 0),FadeTo.$(1, 60)));
			finishReported=true;
			state.putStat("won", state.varInt.get("points").intValue());
			state.putStat("time", timesec);
			ap.order("gplay:ach:win");
			
			// The 5-win-streak achievement is sent when either streak count reaches 5; the second
			// test also needs getGameTypeNr() to be 2.
			if (state.getStat("winstreak", false)>=5) ap.order("gplay:ach:5ws");
			if (state.getStat("winstreak", true)>=5 && state.getGameTypeNr()==2) ap.order("gplay:ach:5ws");
			setCont(60);
		}
		
		// While nothing is touched, the pan anchor is cleared and the release frame counter used
		// for double taps keeps growing.
		if (Gdx.input.isTouched()==false) {lastTouched.x=-1000;doubletouchcount++;}
		// The dragged card follows the finger with its grab offset, and the cards above it in the
		// pile follow at the place's fan offsets. For example, in a fall pile with ym 45 and
		// movingIndex 3, card 5 sits 45*(3-5) = 90 units below the finger.
		if (Gdx.input.isTouched() && state.moving==true)
        {
			stage.toStageCoordinates(Gdx.input.getX(),Gdx.input.getY(),touch);
			
			state.movingCard.element.x=touch.x+przesx;
			state.movingCard.element.y=touch.y+przesy;
			SolitaireCard card2;			
			for (int i=state.movingIndex+1;i<state.movingPlace.cards.size();i++)
			{
				card2=state.movingPlace.cards.get(i);
				card2.element.x=touch.x-(state.movingPlace.xm * (state.movingIndex-i))+przesx;
	    		card2.element.y=touch.y+(state.movingPlace.ym * (state.movingIndex-i))+przesy;
			}
		} else if (Gdx.input.isTouched() && state.moving==false)
		{
			nowTouched.x=Gdx.input.getX();
			nowTouched.y=Gdx.input.getY();
			// A touch that picked up no card pans the card camera by the finger's movement in
			// pixels, with y reversed because screen y grows downward.
			if (lastTouched.x!=-1000 && stage!=null && stage.getCamera()!=null) 
			{
				float zoom=((OrthographicCamera)stage.getCamera()).zoom;									
				stage.getCamera().translate(lastTouched.x-nowTouched.x, -lastTouched.y+nowTouched.y, 0);				
				// Keeps the view inside the 1280x800 table. At zoom 0.5 the centre may move only
				// between x 320 and 960 and y 200 and 600; at zoom 1 it is pinned at 640,400, so
				// panning does nothing.
				if (((OrthographicCamera)stage.getCamera()).position.x<640*zoom) ((OrthographicCamera)stage.getCamera()).position.x=640*zoom;
				if (((OrthographicCamera)stage.getCamera()).position.y<400*zoom) ((OrthographicCamera)stage.getCamera()).position.y=400*zoom;
				if (((OrthographicCamera)stage.getCamera()).position.x>640+640*(1-zoom)) ((OrthographicCamera)stage.getCamera()).position.x=640+640*(1-zoom);
				if (((OrthographicCamera)stage.getCamera()).position.y>400+400*(1-zoom)) ((OrthographicCamera)stage.getCamera()).position.y=400+400*(1-zoom);
			}
			lastTouched.x=nowTouched.x;
			lastTouched.y=nowTouched.y;
		} else if (state.moving==true)
        {
            if (state.places!=null)
            {
            while (state.moving==true)
            {
            	onDrop(state.movingCard.element.x+cardwi*0.5f,touch.y);
            	if (lastclick.dst(touch)>10)
				{
					if (state.moving) {state.movingPlace=state.oldMovingPlace;onDrop(state.movingCard.element.x+cardwi*0.5f+cardwi*0.5f,touch.y);}
					if (state.moving) {state.movingPlace=state.oldMovingPlace;onDrop(state.movingCard.element.x+cardwi*0.5f-cardwi*0.5f,touch.y);}
				}
            	// After a successful drop, the game's ":everymove" script runs.
            	if (state.moving==false)
            	{            		
            		state.labeljumps=0;
            		state.labelgotos=0;
            		state.doLabel(":everymove");
            	} else
            	{
            		 state.movedelay=0;
                     state.movingPlace=state.oldMovingPlace;                     
                     state.movingCard.requiresAnimating=true;
                     state.reanimate=true;
                     state.movingIndex++;
                     if (state.movingPlace!=null && state.movingPlace.cards.size()>state.movingIndex)
                     {
                     	state.movingCard=state.movingPlace.cards.get(state.movingIndex);                     	
                     	state.movingPlaceName=state.movingCard.deck;
                     } else
                     {
                     	state.moving=false;
                     }
            	}
            }
            }
            
            // Any cards still lifted after the loop are flagged to animate back into their pile
            // before the drag ends.
            if (state.moving) state.movingCard.requiresAnimating=true;            
            if (state.moving) state.reanimate=true;
            if (state.moving) for (int i=state.movingIndex+1;i<state.movingPlace.cards.size();i++) 
            	{
            		state.movingPlace.cards.get(i).requiresAnimating=true;                     
            		state.reanimate=true;
            	}
            state.moving=false;
        }
		
		// A new press clears the hint tints and any rules page, then checks in order: menu
		// buttons, banners and tool buttons on the interface stage, then double tap, click and
		// drag-start on the cards. touched marks that something has used the press.
		if (Gdx.input.justTouched() && finishIn==-1)
        {
			clearCards();
			
			hideHint();
			touched=false;
			
			
			stInterface.toStageCoordinates(Gdx.input.getX(),Gdx.input.getY(),touch);

			if (state.moving==false)
			{
				
				// The interface stage reports which actor the press landed on, so each button is
				// identified by object identity.
				Actor hitActor=stInterface.getLastTouchedChild();
				
				if (grSubInterface.visible && grSubInterface.color.a>0)
				{
					
					if (hitActor!=null)
					{
						if (hitActor==button[0])
						{
							hitButton(0);
							touched=true;
						} else
						if (hitActor==button[1])
						{
							hitButton(1);
							touched=true;
						} else
						if (hitActor==button[2])
						{
							hitButton(2);
							touched=true;
						} else
						if (hitActor==button[3])
						{
							hitButton(3);
							touched=true;
						}
					}
					
					boolean checkIxbevikOptions=false;
					
					if ((!lefthanded && touch.x>1000 && touch.y<200) || 
						(lefthanded && touch.x<200 && touch.y<200))
					{
						checkIxbevikOptions=true;
					}
					if (checkIxbevikOptions)
					if (!GameAppKlondikeSolitaire.premium)
					{
					}
				}
			
				// Tapping the review prompt opens the store page and then sends touch-ups and a
				// stage tick, so no button stays pressed when the app returns.
				if (hitActor==pleaseReview && pleaseReview.visible==true)
            	{
            		((GameApp)app).openUrl(marketUrlSelf);
            		touched=true;                		
            		
            		score.touchUp(0, 0, 1);
            		stage.touchUp(0, 0, 1,1);
            		stInterface.touchUp(0, 0, 1,1);
            		score.touchUp(0, 0, 0);
            		stage.touchUp(0, 0, 0,0);
            		stInterface.touchUp(0, 0, 0,0);
            		stage.act(1f);
            		stInterface.act(1f);
            		unTouch();
            	}
				
				if (hitActor!=null)
				{
            		if (hitActor==more)
            		{
            			ap.order("ads:hide");
            			
            			// The "more games" link depends on the store flag; the second form passes
            			// the store and premium state as a query string.
            			String system="gplay";
            			if (GameAppKlondikeSolitaire.amazon) system="amazon";
            			String url;
            			if (system.equals("gplay"))
            				url="https://play.google.com/store/apps/developer?id=ExampleStudio";
            			else 
            			{
            				if (GameAppKlondikeSolitaire.premium) system=system+"&premium=true";
            				else system=system+"&premium=false";
            				url="http://games.example/more/?type="+system;
            			}
            			((GameApp)app).openUrl(url);
            			
            			
                		score.touchUp(0, 0, 1);
                		stage.touchUp(0, 0, 1,1);
                		stInterface.touchUp(0, 0, 1,1);
                		score.touchUp(0, 0, 0);
                		stage.touchUp(0, 0, 1,0);
                		stInterface.touchUp(0, 0, 1,0);
                		score.touchUp(0, 0, 0);
                		stage.touchUp(0, 0, 0,0);
                		stInterface.touchUp(0, 0, 0,0);
                		stage.act(1f);
                		stInterface.act(1f);
                		touched=true;
                		
            		} else if (hitActor==getpremium)
            		{
            			
            			((GameApp)app).openUrl(premiumUrl);
            			score.touchUp(0, 0, 1);
                		stage.touchUp(0, 0, 1,1);
                		stInterface.touchUp(0, 0, 1,1);
                		score.touchUp(0, 0, 0);
                		stage.touchUp(0, 0, 1,0);
                		stInterface.touchUp(0, 0, 1,0);
                		score.touchUp(0, 0, 0);
                		stage.touchUp(0, 0, 0,0);
                		stInterface.touchUp(0, 0, 0,0);
                		stage.act(1f);
                		stInterface.act(1f);
                		touched=true;
            		} else if (hitActor==buttonback)
					{
						back();
						touched=true;
					} else if (hitActor==buttoninterface)
					{
						toggleInterface();
						touched=true;
					} else if (hitActor==buttonstats)
					{
						showStats();
						touched=true;
					} else
					if (hitActor==buttongplay)
					{
						ap.order("gplay");
						unTouch();
						touched=true;
					} else
					if (hitActor==buttonhint)
					{
						// With the menu open, the hint button shows the game's rules page (a web
						// page on desktop); during play it shows a move hint.
						if (grSubInterface.color.a!=0)
						{
							String file="games/"+state.game+".rules";
							if (!GameAppKlondikeSolitaire.premium)	file="game.rules";
							FileHandle sol=Gdx.files.internal(file);
							if (sol.exists())
							{
								if (ap.desktop) ((GameApp)app).openUrl("http://games.example/solitaires/"+state.game+".html");
								else ((GameApp)app).order("*"+sol.readString());
								hintShowed=true;
							}
							
							touched=true;
						} else
						{
							doHint();
						}
					} else if (hitActor==prev)
					{
						// Pressing prev on page 0 leaves the sub-menu for the main page.
						if (page==0) resetInterface();
						lastpage=page;
						page--;
						if (page<0) page=0;                                
						showNextPrev();
						touched=true;
					} else if (hitActor==next)
					{
						lastpage=page;
						page++;
						if (page>maxpage) page=maxpage;                                
						showNextPrev();
						touched=true;
					} else if (hitActor==buttonzoomout)
					{
						// Zoom out moves in steps of 0.1 up to 1 and zoom in moves down to 0.4.
						// The clamps also absorb float drift, since 0.5-0.1 is slightly below 0.4.
						if (((OrthographicCamera)stage.getCamera()).zoom<1) ((OrthographicCamera)stage.getCamera()).zoom+=0.1;
						if (((OrthographicCamera)stage.getCamera()).zoom>1) ((OrthographicCamera)stage.getCamera()).zoom=1;									
						touched=true;
					} else if (hitActor==buttonzoomin)
					{
						if (((OrthographicCamera)stage.getCamera()).zoom>0.4) ((OrthographicCamera)stage.getCamera()).zoom-=0.1;
						if (((OrthographicCamera)stage.getCamera()).zoom<0.4) ((OrthographicCamera)stage.getCamera()).zoom=0.4f;									
						touched=true;
					}

				}
				
				// While the menu is shown, every press is used up here, so the cards underneath
				// never react.
				if (grSubInterface.visible && grSubInterface.color.a>0)
				{
					touched=true;
				}
			
				
				// The touch is converted again into card-stage coordinates, which follow the
				// zoomed and panned camera.
				stage.toStageCoordinates(Gdx.input.getX(),Gdx.input.getY(),touch);

				if (state.places!=null && touched==false && state.finished==false) 
				{
					// A double tap needs the second press within 100 units of the first and 3 to
					// 29 frames after the release. For example, a second press 10 frames later and
					// 40 units away counts.
					if (lastclick.dst(touch)<100 && doubletouchcount>2 && doubletouchcount<30)
					{
						doubletouchcount=0;
						closetouch=true;
						for (String key : state.places.keySet())
						{
							if (doubletouch==false) 
							if (state.places.get(key).hit(touch.x, touch.y))
							{
								SolitairePlace place=state.places.get(key);
								if (!place.ondoubleclick.equals(""))
								{
									state.started++;
									for (int i=place.cards.size()-1;i>=0;i--)
									{
										SolitaireCard card=place.cards.get(i);
										if (card.element!=null)
											if (card.element.checkHit(touch.x, touch.y))
											{
												state.movingCard=card;
												state.moving=false;
												
												// The undo stack size before the script runs is the
												// test for whether the ondoubleclick script actually
												// made a move.
												int undoSize=state.undoStack.size();
												
												state.startUndo();
												state.labeljumps=0;
												state.labelgotos=0;
												state.doLabel(place.ondoubleclick);
												state.endUndo();

												// something happened: treat as a completed double tap
												if (undoSize!=state.undoStack.size())
												{
													state.moving=false;                                                         
													doubletouch=true;
													// The touch is moved off the table, so the click and
													// drag code below cannot act on the same press
													// again.
													touch.x=-200;
													touch.y=-200;

													touched=true;
													state.labeljumps=0;
													state.labelgotos=0;
													state.doLabel(":everymove");
													break;
												}
											}
									}
								}
								// Each place that was hit has its moving references reset, whether
								// or not its double-click script moved a card.
								state.movingPlace=null;
								state.movingCard=null;
								state.moving=false;
							}
						}
					}
						
					if (touched==false && state.places!=null)
					for (int i=state.placesInt.size()-1;i>=0;i--)
					{
						SolitairePlace place=state.places.get(state.placesInt.get(i));
			
						if (place.hit(touch.x, touch.y))
						{
							if (!place.onclick.equals(""))
							{
								state.started++;
								int undoSize=state.undoStack.size();
								state.startUndo();
								state.labeljumps=0;
								state.labelgotos=0;
								state.doLabel(place.onclick);
								state.endUndo();
								if (undoSize!=state.undoStack.size())
								{
									state.labeljumps=0;
									state.labelgotos=0;
									state.doLabel(":everymove");
								}
								break;
							}                                                                                       
						}
					}            
				}

				// Each place with an onmove script checks its cards from the top down. The first
				// card under the finger that the script lets move becomes the drag, with its
				// offset from the finger saved.
				if (touched==false && state.finished==false && state.places!=null) 
				for (String key : state.places.keySet())
				{
					touch2.x=touch.x;touch2.y=touch.y;
					SolitairePlace place=state.places.get(key);
					if (!place.onmove.equals(""))
					{
						state.started++;
						boolean rescan=true;
						while (rescan)
						{
							rescan=false;
							for (int i=place.cards.size()-1;i>=0;i--)
							{
								SolitaireCard card=place.cards.get(i);
								if (card.element!=null)
								if (card.element.checkHit(touch2.x, touch2.y))
								{
									state.movingCard=card;
									state.labeljumps=0;
									state.labelgotos=0;
									state.doLabel(place.onmove);
									if (state.moving==true)
									{
										// The grab offset is kept so that the per-frame drag code
										// keeps the card under the same point of the finger.
										przesx=card.element.x-touch2.x;
										przesy=card.element.y-touch2.y;
										break;
									}
								}
							}
							// nothing picked up: probe a bit lower, up to 50 units, while still inside the place
							if (!state.moving && place.hit(touch.x, touch.y))
							{
								touch2.y=touch2.y-10;
								if (!(touch2.y-touch.y<-50)) rescan=true;
							}
						}
					}
				}
			} 
		
			// The press position is stored for the next double-tap test; after a successful double
			// tap it is set to -100,-100 so a third tap cannot pair with it.
			if (doubletouch==false)
			{
				lastclick.x=touch.x;
				lastclick.y=touch.y;
			} else
			{
				doubletouch=false;	
				lastclick.x=-100;
				lastclick.y=-100;
			}
		}
		
		// The release frame counter restarts on every new press.
		if (Gdx.input.justTouched()) doubletouchcount=0;
		
		
	}
	
	/**
	 * Creates a card sprite at a position and adds it to the stage. Width and height are
	 * multiplied by scaleTextures when that is not 1, though refresh then sets the card size
	 * directly.
	 */
	public SolElement addSolElement(Stage group,TextureAtlas.AtlasRegion region,float x,float y, boolean touchable)
	{
		SolElement e=new SolElement(region);
		e.x=x;
		e.y=y;
		e.touchable=touchable;
		if (scaleTextures!=1)		
		{
			e.width*=scaleTextures;
			e.height*=scaleTextures;
		}
		
		group.addActor(e);
		return e;
	}
	
	public SolElement addSolElement(Group group,TextureAtlas.AtlasRegion region,float x,float y, boolean touchable)
	{
		SolElement e=new SolElement(region);
		e.x=x;
		e.y=y;
		e.touchable=touchable;
		if (scaleTextures!=1)		
		{
			e.width*=scaleTextures;
			e.height*=scaleTextures;
		}
		
		group.addActor(e);
		return e;
	}

	int cardcounter=0;
	int movedel=0;
	float animtox=0;
	float animtoy=0;
	/**
	 * When reanimate is set, works out where every card of every place should rest and starts a
	 * move-and-swap action toward that spot. reanimate is cleared only when no fall pile had to be
	 * squeezed or let out, so a pile keeps being refit frame by frame until its last card stays on
	 * screen.
	 */
	public void animCardMovement()
	{
		if (state.reanimate) 
		{
                setPoints();
                    if (grSubInterface.visible && grSubInterface.color.a>0)
                    {
                        setMoreGames();
                    }
                    boolean reanimateagain=false;
                    int countFlick1=0;
                    for (String key : state.places.keySet()) 
                    {				
                            SolitairePlace place=state.places.get(key);
                            if (place.cards!=null)
                            if (place.cards.size()>0)
                            {
                            	SolitaireCard lastcard=place.cards.get(place.cards.size()-1);
                                cardcounter=0;
                                animtox=place.px;
                                animtoy=place.py;
                                boolean lastcardback=true;
                                boolean firstcard=true;
                                boolean animfastshow=false;
                                for (SolitaireCard card : place.cards)
                                    {
                                            // Each card after the first is offset from the one
                                            // before: by the back offsets if the previous card is
                                            // face down, otherwise by the face offsets times
                                            // divider. For example, in a fall pile with back
                                            // offset 15 and face offset 45, two backs then faces
                                            // give y = py, py-15, py-30, then py-30-45*divider.
                                            if (firstcard==false)
                                            {
                                                if (lastcardback)
                                                {
                                                    animtox=animtox+place.xmback;
                                                    animtoy=animtoy-place.ymback;
                                                } else
                                                {
                                                    animtox=animtox+place.xm*place.divider;
                                                    animtoy=animtoy-place.ym*place.divider;
                                                }
                                            }else
                                            {
                                                firstcard=false;
                                            }
                                            lastcardback=card.back;   
                                            
                                            // squeeze the pile when it runs off the screen, restore it when there is room again
                                            if (card==lastcard)                                            
                                            {
                                            	if (place.type.equals("fall"))
                                            	{
                                            		// If the pile was squeezed but its last card now has
                                            		// more than 100 units of room on both limits, the
                                            		// spacing goes back to normal. A last card past the
                                            		// left edge or below miny*cardhe cuts divider by
                                            		// 0.05 and asks for another pass.
                                            		if (place.divider!=1) if (animtox-100>0 && animtoy-100>place.miny*cardhe) 
                                                	{
                                    					place.divider=1;
                                    					reanimateagain=true;
                                                	}                                            		
                                            		
                                            		if (animtox<0) {place.divider-=0.05f;reanimateagain=true;}
                                            		else if (animtoy<place.miny*cardhe) {place.divider-=0.05f;reanimateagain=true;}
                                            	}
                                            }
                                            
                                            if (card.element!=null)
                                            {
                                                    card.element.clearActions();
                                                    card.requiresAnimating=false;
                                                    // The delay is the card's own delay plus one frame,
                                                    // or zero when the card already rests at its target.
                                                    movedel=card.delay+1;

                                                    if (card.element.x==animtox && card.element.y==animtoy) movedel=0;	
                                                
                                                    // Cards in hidden places stay where they are and are
                                                    // made invisible.
                                                    if (place.type.equals("hidden"))
                                                    {
                                                        animtox=card.element.x;
                                                        animtoy=card.element.y;
                                                        movedel=1;
                                                        animshow=false;
                                                    } else animshow=true;
                                                    
                                                    
                                                    
                                                    if (place.type.equals("stack"))
                                                    {
                                                    	// In stack places only every tenth card and the top
                                                    	// two stay visible, to save drawing. For example, a
                                                    	// 24-card stack shows cards 0, 10, 20, 22 and 23.
                                                    	if (cardcounter<place.cards.size()-2 && cardcounter%10!=0) animshow=false;
                                                    	else
                                                    	{
                                                    		animfastshow=true;
                                                    		animshow=true;
                                                    	}
                                                    	
                                                    }
                                                    
                                                    
                                                    
                                                    	if (animfastshow)
                                                    	{
                                                    		card.element.action(MaGdxActionVisible.$(animshow,0));
                                                    		animfastshow=false;
                                                    	}
                                                    
                                                    if (card.back)
                                                    {
                                                        // The card moves over card.speed frames after its
                                                        // delay, swaps to the back image or its face region
                                                        // showdelay frames later, then sets its visibility.
                                                        // setCont keeps rendering for that total time.
                                                        card.element.action(Sequence.$(Delay.$(MoveTo.$(animtox, animtoy,card.speed),movedel),MaGdxActionSwap.$(regions.get(state.regrev),showdelay),MaGdxActionVisible.$(animshow,0)));
                                                        setCont(card.speed+showdelay+movedel);
                                                        
                                                        // Only one flick sound plays per animation pass,
                                                        // however many cards move.
                                                        if (countFlick1<1)
                                                        {
                                                        	ap.playSoundSolitaire("flick2");
                                                        	countFlick1++;
                                                        }
                                                    } else if (card.back==false)
                                                    {
                                                    	card.element.action(Sequence.$(Delay.$(MoveTo.$(animtox, animtoy,card.speed),movedel),MaGdxActionSwap.$(regions.get(card.vc),showdelay),MaGdxActionVisible.$(animshow,0)));
                                                    	setCont(card.speed+showdelay+movedel);
                                                        if (countFlick1<1)
                                                        {
                                                        	ap.playSoundSolitaire("flick1");
                                                        	countFlick1++;
                                                        }
                                                    } else if (movedel!=0)
                                                    {
                                                        card.element.action(Sequence.$(Delay.$(MoveTo.$(animtox, animtoy,card.speed),movedel),MaGdxActionVisible.$(animshow,0)));
                                                        setCont(card.speed+showdelay+movedel);
                                                    }
                                            }
                                            card.delay=0;
                                            cardcounter++;
                                    }

                            }
                            
                    }

                    if (reanimateagain==false) state.reanimate=false;

		}
	}

	MaElement scoretimeback=null;
	/**
	 * Rebuilds the card stage from state: works out the card size from the column layout,
	 * positions and sizes every place and its background, sets the fan offsets by place type and
	 * creates a sprite for each card. It then rebuilds the interface and flags every card for
	 * animCardMovement to slide into place.
	 */
	public void refresh()
	{
		
		state.reanimate=true;
		stage.clear();
		
		Preferences p=Gdx.app.getPreferences("pref");
		lefthanded=p.getBoolean("lefthanded",lefthanded);
		
		marginx=state.margin;
		marginy=state.margin;
		// Column width is 1280 divided by the number of columns plus the left and right margins,
		// counted in columns. For example, size 7 with 0.5 on each side gives 160, and with margin
		// 10 the card is 150 wide and (int)(150/128*179) = 209 high for a 128x179 set.
		int widp=(int)(1280.0/(state.varInt.get("size")+state.varFloat.get("left")+state.varFloat.get("right")));

		cardwi=widp-state.margin;
		
		cardhe=(int)((float)cardwi/state.startcardwi*state.startcardhe);
		
          jumpx=75;
          jumpy=45;
          jumpxback=15;
          jumpyback=15;

          wid=widp;
          hei=cardhe+marginy;

          left=(int)(state.varFloat.get("left")*wid);
          // The big-button layout pushes the table 35 units right when App.px is negative, except
          // for left-handed play.
          if (tabletInt)
          {
        	  if (App.px<0)
        	  {
	        	  left+=7*5;
	        	  if (lefthanded) left-=7*5;
        	  }
          }
          
          if (App.realhe==0) App.realhe=GameAppKlondikeSolitaire.realhe;
        
		int px,py;
		int adHeight=ap.adHeight;
		for (String key : state.places.keySet()) 
		{			
			SolitairePlace place=state.places.get(key);

			
			// Places are laid out in column and row units from the top-left, and y is flipped
			// because the stage y axis points up. For example, posy 1 with row height 219 puts the
			// top of the place 219 units below the first row.
			px=(int)(place.posx*wid);
			py=(int)(place.posy*hei);
			
			place.px=left+px;
			place.py=(int)(800-App.py-py-cardhe-state.margin);
			place.width=place.poswidth*wid;
			place.height=place.posheight*hei;
			
			// Left-handed play mirrors each place across the 1280-wide table.
			if (lefthanded) place.px=1280-px-left-place.width;
			
			if (!place.back.equals("empty"))
			{
				place.placeback=addElement(stage, regions.get(place.back), place.px, place.py, false);
				place.placeback.width=cardwi;
				place.placeback.height=cardhe;
				if (place.type.equals("hidden")) place.placeback.visible=false;
			}
			
			// Places of any other type get a fixed 0.2-unit shift per card, so their cards sit
			// almost on top of each other.
			float xm=0;
			float ym=-0.2f;
			float xmback=0;
			float ymback=-0.2f;
		    
			if (place.type.equals("horizontalfall"))
			{
			          xmback=jumpxback;
			          ymback=0;
			          xm=jumpx;
			          ym=0;
			          
			} else
			if (place.type.equals("horizontalfall-mirrored"))
			{
				if (lefthanded)
				{
					xmback=-jumpxback;
			          ymback=0;
			          xm=-jumpx;
			          ym=0;
				} else
				{
					xmback=jumpxback;
			          ymback=0;
			          xm=jumpx;
			          ym=0;
				}
			          
			} else
			if (place.type.equals("fall"))
			{
				xmback=0;
		          ymback=jumpyback;
		          xm=0;
		          ym=jumpy;
			} else
			if (place.type.equals("staticfall"))
			{
				// staticfall places give their offsets as fractions of the card size, set by the
				// game definition.
				xmback=place.xm*cardwi;
		          ymback=place.ym*cardhe;
		          xm=place.xm*cardwi;
		          ym=place.ym*cardhe;
			}
			
			backreg=regions.get(state.regrev);
			
			place.xm=xm;
          place.ym=ym;
          place.xmback=xmback;
          place.ymback=ymback;
          if (place.cards.size()>0)
          {
        	  int jj=0;
        	  
        	  for (SolitaireCard c2 : place.cards)
        	  {
        		  String reg=c2.vc;
        		  if (c2.back) reg=state.regrev;
        		  // New card sprites start at back-offset spacing. requiresAnimating and the
        		  // reanimate flag make animCardMovement move them to their proper fanned
        		  // positions on the next update.
        		  SolElement e=addSolElement(stage, regions.get(reg), jj*xmback+place.px, place.py-jj*ymback, true);
        		  e.width=cardwi;
        		  e.height=cardhe;
        		  c2.element=e;
        		  e.card=c2;
        		  if (place.type.equals("hidden")) e.visible=false;        		  
        		  jj++;        		 
  
        		  c2.requiresAnimating=true;
        	  }
          }
		}
		

		
		// The interface is rebuilt last, since it reads tabletInt and lefthanded, which may have
		// just changed.
		drawInterface();
		showInterface(false);
		showNextPrev();
		refreshSolitaireName();
		state.reanimate=true;
		
		
	}
}
