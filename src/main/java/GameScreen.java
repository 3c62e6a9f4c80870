/*
 * Runs a darts-style shooting game on a full-screen canvas, driven by one background thread
 * started in the constructor. That thread plays the intro screens, then loops forever and branches
 * on the string state sEcran to animate menus, move the aiming hand, resolve shots, change levels,
 * end the game, take the player's name and optionally upload the score. Key events arrive on the
 * UI thread and mostly set sEcran or flags such as bTiree, sKeyRelache and bPause, which the loop
 * and paint() then read. paint() draws whatever screen sEcran names and draws nothing while it is
 * "vide", which the loaders set while they swap images. Each level gives eight shots: 600 level
 * points or more moves to the next level, or wins on the fourth, and anything less ends the game;
 * either ending leads to name entry and a saved high score.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

//Classe se chargeant du jeu et de son déroulement
class GameScreen extends GameCanvas implements Runnable {

	////////////////////////////////////////
	//Déclaration variables
	////////////////////////////////////////

	//Général
	private static boolean SAVE_SCORE_INTERNET = false;
	/**
	 * Half the crosshair size; the crosshair, impact and impact-marker sprites are drawn offset by
	 * these so that their centre sits on iPosX,iPosY.
	 */
	private static int VISEUR_LARGEUR = 5, VISEUR_HAUTEUR = 5;
	/**
	 * Both menu arrows sit on row FLECHE_MENU_Y + iChoixMenu*FLECHE_MENU_SPACING; for example,
	 * choice 2 gives y = 51+34 = 85.
	 */
	private static int FLECHE_MENU_X1 = 38, FLECHE_MENU_X2 = 130, FLECHE_MENU_Y = 51,
		FLECHE_MENU_SPACING = 17;
	/**
	 * Where the face photo is drawn behind the level and ending screens.
	 */
	private static int PHOTO_X = 40, PHOTO_Y = 46;
	/**
	 * Hit-box sizes of the two moving level-1 sprites, used only by calcul_points.
	 */
	private static int BLATE1_LARGEUR = 22, BLATE1_HAUTEUR = 14,
		BLATE2_LARGEUR = 14, BLATE2_HAUTEUR = 22;
	/**
	 * Target centre and the six ring radii, in pixels, that calcul_points compares the aim
	 * distance against.
	 */
	private static int CENTRE_CIBLE_X = 87, CENTRE_CIBLE_Y =99,
		CERCLE1 = 6, CERCLE2 = 11, CERCLE3 = 19, CERCLE4 = 35,
		CERCLE5 = 43, CERCLE6 = 55;

	/**
	 * Sent with the score upload as the model and game identifiers.
	 */
	private static String MODELE = "series60";
	private static int ID_JEU = 8;

	//Textes
	private static String
		L_NEXT_LEVEL = "Next level",L_GAME_OVER = "Game Over",
		L_POINTS = "points",L_YOU_WIN = "You win", L_PAUSE = "Pause",
		L_BACK = "Back",L_MENU = "Menu",L_GAME_IN_PAUSE = "Game in pause",
		L_ERASE = "Erase",L_OK = "Ok",L_YES = "YES",L_NO = "NO",
		L_VIBRATOR = "Vibrate",L_SOUND = "Sound",L_ON = "ON",
		L_OFF = "OFF",L_CONNECTION_IMPOSSIBLE = "Error connecting";

	/**
	 * Multi-line texts handed whole to fontGame.print by the matching screens.
	 */
	private static String[]
		sScoreInternet = {"Save your","HighScore","over the","internet ?"},
		sScoreInternet1 = {"Connecting","please","wait","..."},
		sTexteMenu = {"Play","Help","Scores","Options","Credits","Quit"},
		sTexteCredits = {"Development:","P Morel","K Berg","","Graphics:","R Vidal"},
		sTexteHelp = {"With 8 shots","you have to","make more","than 600","points per","level."},
		sPress1 = {"Press 1","during","the game","to show or","hide the","target."};

	//Variables diverses
	DartsAndDrinks2 midlet;
	/**
	 * Intro images, set to null at the end of screens_before_game.
	 */
	Image2 Ilogo_mp,I2Back;
	Image IPhotoIntro = null;
	/**
	 * iPhoto drives the intro reveal: 0 means there is no photo to show, and 1 to 100 is the
	 * percentage of the photo's height revealed so far, which paint() raises by one per frame.
	 */
	int iPhoto = 0,iPhotoWi,iPhotoHe,iPhotoXPos = 53, iPhotoYPos = 140;
	Image2 IMenuBack = null,IMenuFleche = null;
	/**
	 * iFrameFleche cycles 0..2 in run() and offsets both arrow sprites' frames to animate them.
	 */
	int iChoixMenu = 0,iFrameFleche = 0;
	Image2 IGameOverBack, IWinBack;
	Image IPhoto;
	// Set by the key handler while run() polls it in a loop that may not sleep, so it is volatile.
	volatile String sEcran = "vide";
	font fontGame = new font(176,204);
	/**
	 * Exists only from the end of a game until name entry finishes, after which run() sets it to
	 * null.
	 */
	Keyboard keyboard;
	Key key = new Key();
	String sPseudo = "";
	/**
	 * Created when the player accepts the upload; run() then polls its HTTPAnswer and HTTPOut.
	 */
	HTTPConnection hc;
	String sReponseHTTP = "";

	/**
	 * Record store holding the high scores and the "Vibreur" setting that the constructor reads.
	 */
	Store store = new Store("DD2");
	boolean bVibrator = true;

	String[] sPlayers;
	String[] sPlayersInfo;

	//Variables jeu
	int iNiveau = 0,iNbrMunitions = 8,iPointsNiveau = 0,iPoints = 0;
	/**
	 * sKeyRelache is 0 for no key, 1 for left held and 2 for right held, and utilisateur_main
	 * reads it; sDirectionForce is 1 while the vertical sweep goes down and 0 while it goes up.
	 */
	int iPosX = 0,iPosY = 0,sKeyRelache = 0,sDirectionForce = 1;
 	/**
 	 * Ticks since the current shot was fired: tick 1 vibrates, tick 4 scores and tick 12 ends the
 	 * shot; 13 and 14 are set directly to show the next-level and game-over messages.
 	 */
 	int iAttenteTiree = 0;
	boolean   bAfficheCible = true,bTiree = false,bPause = false;

	//Images niveau
	Image2 IFondNiveau,IArmeNiveau,IImpactNiveau,IForce,IForceCurseur;
		Image2 ICible,IViseur,IMunitions,ISpriteImpacts;
		/**
		 * On level 1, slots 0 and 1 hold the two moving sprites and slot 2 the dead sprite; on
		 * level 3, slots 0 and 1 hold the papillon and picvert sprites.
		 */
		Image2[] IDecor = new Image2[3];

	//Position impacts
	int[][] iPositionImpact = new int[8][2];

	//Pour papillon niveau 3
	int iPosPapillonX = getWidth(),
	iPosPapillonY = getHeight()/2,iDirectionPapillon = 0;

	//Pour blates niveau 1
	int iPosBlate1X = 0, iPosBlate1Y = 10;
	/**
	 * The second sprite starts below the screen and rises, while the first crosses from the left.
	 */
	int iPosBlate2X = getWidth()-25, iPosBlate2Y = getHeight()+50;
	/**
	 * A dead position of 0,0 means that sprite is still alive; calcul_points records its position
	 * when a resolved shot lands on it.
	 */
	int iPosBlateDead1X = 0, iPosBlateDead1Y = 0;
	int iPosBlateDead2X = 0, iPosBlateDead2Y = 0;

	////////////////////////////////////////
	//Constructeur
	////////////////////////////////////////
	public GameScreen(DartsAndDrinks2 midlet) {
			// false keeps the normal keyPressed/keyReleased callbacks that all input here relies
			// on.
			super(false);
			setFullScreenMode(true);
			this.midlet = midlet;

			// Vibration stays on unless the first stored "Vibreur" record equals "non"; a missing
			// record also leaves it on.
			String[] sValeurRecords = new Store("DD2").getRecords("Vibreur");
			if(sValeurRecords!=null && "non".equals(sValeurRecords[0]))
				{ bVibrator = false; } else { bVibrator = true; }

			// The game thread starts here, so run() can begin before the midlet has finished using
			// this constructor's result.
			new Thread(this).start();
	}

	////////////////////////////////////////
	//Déplacement avec KeyPressed
	////////////////////////////////////////
	public void keyPressed(int keyCode) {

		System.out.println(""+keyCode+"");

		if(sEcran=="jeu")
		{

			switch(keyCode)
			{
				// Key code 20 and 5 fire, but only when the game is not paused and no shot is in
				// flight, so each shot costs exactly one unit of iNbrMunitions.
				case 20:
				case KEY_NUM5:
					if(!bPause && !bTiree) { iNbrMunitions--; bTiree = true; }
					break;
				case LEFT:
				case KEY_NUM4:
						// Holding a side key sets the direction until keyReleased clears it;
						// utilisateur_main applies it on every aiming tick.
						sKeyRelache = 1;
					break;
				case RIGHT:
				case KEY_NUM6:
						sKeyRelache = 2;
					break;
				case KEY_STAR:
				case KEY_NUM1:
					if(!bAfficheCible) { bAfficheCible = true; } else { bAfficheCible = false; }
					break;

				//Stop
				case 22:
					// Key code 22 toggles pause, and key code 21 returns to the menu only while
					// paused.
					if(bPause) { bPause = false; } else { bPause = true; }
					break;
				case 21:
					// Setting "vide" first stops paint() and the game loop from using images while
					// they are freed; the menu images are then loaded on this event thread.
					if(bPause) { sEcran = "vide"; decharge_jeu(); chargement_menu(); sEcran = "menu";}
					break;

			}

		} else if(sEcran=="menu") {

			switch(keyCode)
			{
				case 20:
				case KEY_NUM5:
				case 21:
				case 22:
					// Every confirm key acts on the highlighted entry; Play loads the whole game
					// on the event thread before switching to "jeu".
					if(iChoixMenu == 0) { sEcran = "vide";chargement_jeu(); sEcran = "jeu"; }
					else if(iChoixMenu == 1) { sEcran = "menu_help"; }
					else if(iChoixMenu == 2) { sEcran = "menu_scores"; }
					else if(iChoixMenu == 3) { sEcran = "menu_options"; }
					else if(iChoixMenu == 4) { sEcran = "menu_credits"; }
					else if(iChoixMenu == 5) { midlet.quit(); }
					break;
				case DOWN:
				case KEY_NUM8:
					iChoixMenu++;
					// Wraps around the six menu entries in both directions.
					if(iChoixMenu>5) { iChoixMenu=0; }
					break;
				case UP:
				case KEY_NUM2:
					iChoixMenu--;
					if(iChoixMenu<0) { iChoixMenu=5; }
					break;
			}

		} else if(sEcran=="menu_help") {
			// Any key closes help, credits, options or scores.
			sEcran = "menu";
		} else if(sEcran=="menu_credits") {
			sEcran = "menu";
		} else if(sEcran=="menu_options") {
			sEcran = "menu";
		} else if(sEcran=="menu_scores") {
			sEcran = "menu";
		} else if(sEcran=="clavier") {

			// During name entry, keys go to the Key object that the Keyboard was built with.
			key.keyPressed(keyCode);

		} else if(sEcran=="score_internet") {

			switch(keyCode)
			{
				case 21:
					// YES starts the upload, with game id, score, name, level and model in the
					// query string; run() then polls hc on the "score_internet1" screen.
					hc = new HTTPConnection("http://www.scores.example/score.php?id="+ID_JEU+"&score="+iPoints+"&pseudo="+sPseudo+"&niveau="+iNiveau+"&mob="+MODELE);
					sEcran = "score_internet1";
					break;
				case 22:
					sEcran = "menu_scores";
					break;
			}
		}
}

	////////////////////////////////////////
	//Pour déplacement
	////////////////////////////////////////
	public void keyReleased(int keyCode) {

			// Any release stops sideways movement, even if the other direction key is still held.
			sKeyRelache = 0;

			if(sEcran=="clavier") { key.keyReleased(keyCode); }
	}

	////////////////////////////////////////
	//Affichage général
	////////////////////////////////////////
	public void paint(Graphics g) {

		//Logos et écran d'accueil
			if(sEcran!="vide")
			{
				if(sEcran=="logoMP")
				{
					// Each branch draws the full screen for one state; "vide" and unknown states
					// draw nothing.
					Ilogo_mp.draw(g,0,0,Graphics.HCENTER|Graphics.VCENTER);
				} else if(sEcran=="ecranAccueil") {
					I2Back.draw(g,0,0);
				} else if(sEcran=="ecranAccueil1") {
					g.setColor(255,255,255);
					g.fillRect(0,0,getWidth(),getHeight());
				} else if(sEcran=="ecranAccueil2") {
					if(iPhoto>0)
					{
							if(iPhoto<=100)
							{
								if(I2Back!=null) { I2Back.draw(g,0,0); }

								// iVP is the revealed height; for example, a height of 105 at
								// iPhoto 40 gives 42 rows. Each pass draws one image row, counting
								// from the bottom iVP rows, into a 1-pixel clip at screen offset
								// iYTR>>6.
								int iYTR = 0,iVP = iPhotoHe * iPhoto /100;

								for(int i=0; i<(iVP+2) ;i++)
								{
									g.setClip(iPhotoXPos,
										iPhotoYPos+(iYTR>>6),
										iPhotoWi,
										1);

									g.drawImage(IPhotoIntro,
										iPhotoXPos,
										iPhotoYPos+
										(iYTR>>6)-(iPhotoHe-iVP+(i-1)),
										0);

									// iYTR grows by i for the first 50 passes and then by 50, so
									// the first rows share the same screen lines and later rows
									// spread to almost one line each; after 50 passes the offset
									// is 1225>>6 = 19.
									if(i<50) { iYTR += i;  } else { iYTR += 50; };
								}

								// The reveal advances once per repaint, and screens_before_game
								// waits for it to reach 100.
								iPhoto++;
							}
					}
				} else if(sEcran=="menu") {

					IMenuBack.draw(g,0,0);
					fontGame.print(g,sTexteMenu);

					// The left arrow uses frames 3 to 5 and the right arrow frames 0 to 2, both
					// shifted by iFrameFleche.
					IMenuFleche.drawFrame(g,
						FLECHE_MENU_X1,
						FLECHE_MENU_Y + (iChoixMenu *FLECHE_MENU_SPACING),
						3+iFrameFleche);
					IMenuFleche.drawFrame(g,
						FLECHE_MENU_X2,
						FLECHE_MENU_Y + (iChoixMenu *FLECHE_MENU_SPACING),
						0+iFrameFleche);

					fontGame.print(g,0,-2,""+L_OK+"",Graphics.BOTTOM|Graphics.LEFT);

				} else if(sEcran=="menu_scores") {

					IMenuBack.draw(g,0,0);
					// Walks the arrays from last to first, so the last entry is ranked 1 at y =
					// 15; with 5 entries, i = 4 gives rank 1 and i = 0 gives rank 5 at y = 75.
					for(int i=store.sHiscorePsudo.length-1;i>=0;i--)
					{
						fontGame.print(g,24,(store.sHiscorePsudo.length-i)*15,""+(store.sHiscorePsudo.length-i)+".");
						fontGame.print(g,40,(store.sHiscorePsudo.length-i)*15,store.sHiscorePsudo[i]);
						fontGame.print(g,120,(store.sHiscorePsudo.length-i)*15,""+store.iHiscoreScore[i]);
					}

					fontGame.print(g,0,-2,""+L_OK+"",Graphics.BOTTOM|Graphics.LEFT);

				} else if(sEcran=="menu_credits") {

					IMenuBack.draw(g,0,0);
					fontGame.print(g,sTexteCredits);
					fontGame.print(g,0,-2,""+L_OK+"",Graphics.BOTTOM|Graphics.LEFT);

				} else if(sEcran=="menu_help") {

					IMenuBack.draw(g,0,0);
					fontGame.print(g,sTexteHelp);
					fontGame.print(g,0,-2,""+L_OK+"",Graphics.BOTTOM|Graphics.LEFT);

 				} else if(sEcran=="menu_options") {

					IMenuBack.draw(g,0,0);
					fontGame.print(g,sPress1);
					fontGame.print(g,0,-2,""+L_OK+"",Graphics.BOTTOM|Graphics.LEFT);

				} else if(sEcran == "jeu") {

					paintGame(g);

				} else if(sEcran=="win") {

					// The photo is drawn first so that the ending background is layered over it.
					g.drawImage(IPhoto,PHOTO_X,PHOTO_Y,0);

					IWinBack.draw(g,0,0);
					fontGame.printMiddle(g,5,
						""+L_YOU_WIN+"");
					fontGame.printMiddle(g,getHeight()-15,""+iPoints+" "+L_POINTS+"");

				} else if(sEcran=="gameover") {

					g.drawImage(IPhoto,PHOTO_X,PHOTO_Y,0);

					IGameOverBack.draw(g,0,0);
					fontGame.printMiddle(g,getHeight()-15,""+iPoints+" "+L_POINTS+"");

				} else if(sEcran=="clavier") {

					if(keyboard!=null)
					{ keyboard.paint(g); }

					fontGame.print(g,0,-2,""+L_ERASE+"",Graphics.BOTTOM|Graphics.RIGHT);
					fontGame.print(g,0,-2,""+L_OK+"",Graphics.BOTTOM|Graphics.LEFT);

				} else if(sEcran=="score_internet") {
					IMenuBack.draw(g,0,0);
					fontGame.print(g,sScoreInternet);
					fontGame.print(g,0,-2,""+L_NO+"",Graphics.BOTTOM|Graphics.RIGHT);
					fontGame.print(g,0,-2,""+L_YES+"",Graphics.BOTTOM|Graphics.LEFT);
				} else if(sEcran=="score_internet1") {
					IMenuBack.draw(g,0,0);
					fontGame.print(g,sScoreInternet1);
				} else if(sEcran=="score_internet2") {
					IMenuBack.draw(g,0,0);
					// Shows the server reply or the connection error text that run() stored.
					fontGame.printMiddle(g,getHeight()/2,sReponseHTTP);
				}
		}
	}

	/////////////////////////////////////
	//Affichage des éléments de jeux
	/////////////////////////////////////
	public void paintGame(Graphics g)
	{

		// The photo goes under the level background, as on the ending screens.
		g.drawImage(IPhoto,PHOTO_X,PHOTO_Y,0);

		IFondNiveau.draw(g,0,0);
		if(bAfficheCible)
		{ ICible.draw(g,51,52); }

		// While aiming, the screen shows past impacts, the decor and the crosshair; during a shot,
		// the impact animation and the score text replace them.
		if(!bTiree)
		{

			/////
			//Indicateur d'impacts
			////
			for(int i=0;i<8-iNbrMunitions;i++)
			{
				// Marks every shot fired so far (8 minus the shots left), using the sprite frame
				// for the current level.
				ISpriteImpacts.drawFrame(g,
					iPositionImpact[i][0]-VISEUR_LARGEUR,
					iPositionImpact[i][1]-VISEUR_HAUTEUR,
					iNiveau-1);
			}


			//Décors niveaux
			paintDecorNiveau(g);

			//Viseur
			int iPointsTMP = calcul_points();
			// Crosshair frame previews the score at the current aim: frame 1 for 100 or more,
			// frame 2 for 50 to 99, and frame 0 below that; bTiree is false here, so the preview
			// never marks a sprite dead.
			if(iPointsTMP>=100)
			{
				IViseur.drawFrame(g,iPosX-VISEUR_LARGEUR,iPosY-VISEUR_HAUTEUR,1);
			} else if(iPointsTMP>=50) {
				IViseur.drawFrame(g,iPosX-VISEUR_LARGEUR,iPosY-VISEUR_HAUTEUR,2);
			} else {
				IViseur.drawFrame(g,iPosX-VISEUR_LARGEUR,iPosY-VISEUR_HAUTEUR,0);
			}

		} else {

			paintDecorNiveau(g);

			// Each repaint advances the impact animation by one frame.
			IImpactNiveau.drawNextFrame(g,iPosX-VISEUR_LARGEUR,iPosY-VISEUR_HAUTEUR);

			// The text follows the shot tick: the shot's points from tick 4 to 12, then the forced
			// values 13 and 14.
			if(iAttenteTiree>3 && iAttenteTiree<=12)
			{ fontGame.printMiddle(g,getHeight()/2,""+calcul_points()+" "+L_POINTS+""); }
			else if(iAttenteTiree==13)
			{ fontGame.printMiddle(g,getHeight()/2,""+L_NEXT_LEVEL+""); }
			else if(iAttenteTiree==14)
			{ fontGame.printMiddle(g,getHeight()/2,""+L_GAME_OVER+""); }

		}

		/////////////
		//Arme niveau
		/////////////
		IArmeNiveau.drawCurrentFrame(g,iPosX/10-12,iPosY/10+0,
			Graphics.LEFT|Graphics.BOTTOM);

		//////////////
		//Munitions
		/////////////
		for(int i=0;i<iNbrMunitions;i++)
		{
			// Remaining shots are stacked down the left edge, 14 px apart.
			IMunitions.drawFrame(g,2,1+i*14,iNiveau-1);
		}

		// Current level score, top right.
		fontGame.print(g,-2,2,""+iPointsNiveau+"",Graphics.TOP|Graphics.RIGHT);

		// The soft-key labels change with pause: Pause alone while playing, Back and Menu while
		// paused.
		if(!bPause)
		{   fontGame.print(g,0,-2,""+L_PAUSE+"",Graphics.BOTTOM|Graphics.RIGHT);  }
		else
		{
			fontGame.printMiddle(g,getHeight()/2,""+L_GAME_IN_PAUSE+"");
			fontGame.print(g,0,-2,""+L_BACK+"",Graphics.BOTTOM|Graphics.RIGHT);
			fontGame.print(g,0,-2,""+L_MENU+"",Graphics.BOTTOM|Graphics.LEFT);
		}

	}

	////////////////////////////////////////////////
	//Petit decors pour les niveaux
	////////////////////////////////////////////////
	private void paintDecorNiveau(Graphics g)
	{
			// Only levels 1 and 3 have decor; level 1's two sprites can be hit for points.
			if(iNiveau==1)
			{
				/////
				//Blate
				////
				if(iPosBlateDead1X==0 && iPosBlateDead1Y==0)
				{ IDecor[0].drawNextFrame(g,iPosBlate1X,4); }
				else
				{ IDecor[2].draw(g,iPosBlateDead1X,iPosBlateDead1Y); }

				// Same 0,0 rule as above: each sprite is drawn dead at its recorded position once
				// hit.
				if(iPosBlateDead2X==0 && iPosBlateDead2Y==0)
				{ IDecor[1].drawNextFrame(g,iPosBlate2X,iPosBlate2Y); }
				else
				{ IDecor[2].draw(g,iPosBlateDead2X,iPosBlateDead2Y); }

				// The level-1 sprites freeze while a shot resolves, so the tick-4 hit test sees
				// the same positions as at the moment of firing.
				if(!bTiree)
				{
					iPosBlate1X++;
					// Wraps once the sprite is 100 px past the right edge.
					if(iPosBlate1X>getWidth()+100) { iPosBlate1X = 0; }

					iPosBlate2Y--;
					// Rises until it is 200 px above the top, then restarts at the bottom.
					if(iPosBlate2Y<-200) { iPosBlate2Y = getHeight(); }
				}
			} else if(iNiveau==3) {

				IDecor[1].drawNextFrame(g,
					43, 5);

				///////
				//Papillon
				////
				IDecor[0].drawNextFrame(g,iPosPapillonX,iPosPapillonY);

				// Moved in paint(), so its speed follows the repaint rate: 1 px left per frame,
				// bobbing within 20 px of mid-height, and it keeps moving during shots.
				iPosPapillonX--;

				if(iDirectionPapillon==0) { iPosPapillonY--; } else { iPosPapillonY++; }

				if(iPosPapillonY<getHeight()/2-20)
				{ iDirectionPapillon = 1; } else if(iPosPapillonY>getHeight()/2+20) {
					iDirectionPapillon = 0;
				}

				if(iPosPapillonX<-100) { iPosPapillonX = getWidth(); }
			}

	}

	////////////////////////////////////////
	//Ecrans d'introduction
	////////////////////////////////////////
	private void screens_before_game()
	{
			////////////
			//Logo
			///////////
			Ilogo_mp = new Image2("/img/logo_mediaplazza.png",1,1,true);
			// Each intro step sets a state, repaints and sleeps; high scores load while the logo
			// shows.
			sEcran = "logoMP";
			repaint();
			store.loadHiscores();
			sleep(100);

			Ilogo_mp = null;


		////////////
		//Ecran d'accueil
		///////////
		try
		{
			// If loading or scaling fails, the exception is swallowed and iPhoto stays 0.
			I2Back = new Image2("/img/BG_introscreen.png",1,1,true);

			// The photo is scaled to 68x105 for the reveal animation.
			IPhotoIntro = scaleImage(IPhoto,68,105);
			iPhotoWi = IPhotoIntro.getWidth(); iPhotoHe = IPhotoIntro.getHeight();
			iPhoto = 1;

		} catch(Exception e) { }

			sEcran = "ecranAccueil";
			repaint();

			sleep(800);

			sEcran = "ecranAccueil1";
			repaint();
			sleep(100);

			sEcran = "ecranAccueil2";

			// paint() advances iPhoto, so this loop only repaints every 30 ms until the reveal
			// reaches 100.
			boolean bBoucle = true;
			while(bBoucle)
			{
					if(iPhoto>=100) { bBoucle = false; }

					sleep(30);
					repaint();
			}

			sleep(400);

			I2Back = null;
			// The intro images are dropped before the menu loads.
			IPhotoIntro = null; System.gc();

			sEcran = "menu";
	}

	//////////////////
	//Chargement menu
	//////////////////
	private void chargement_menu()
	{
			// Game images are freed before the menu images are loaded.
			decharge_jeu();

			IMenuBack = new Image2("/img/BG_menuscreen.png",1,1,true);
			IMenuFleche = new Image2("/img/sprite_menu_arrow.png",6,1,true);
	}

	//////////////////
	//Déchargement menu
	//////////////////
	private void decharge_menu()
	{
			IMenuBack = null;
			IMenuFleche = null;
	}

	//////////////////
	//Chargement pseudo
	/////////////////
	private void chargement_clavier()
	{
		keyboard=new Keyboard(
			getWidth(), getHeight(), 32, 45, 132, 105,
			50, 132, key, "/img/BG_menuscreen.png", 6);

		// Pre-fills the keyboard with the last name entered.
		keyboard.name = sPseudo;
	}

	//////////////////
	//Chargement jeu
	/////////////////
	private void chargement_jeu()
	{
			// Frees the menu images, then resets every per-game value before loading.
			decharge_menu();

			//Reset
			iNiveau = 0;
			iPoints = 0;
			iPointsNiveau = 0;
			iNbrMunitions = 8;
			bPause = false;
			bTiree = false;
			bAfficheCible = true;
			iPosX = getWidth()/2; iPosY = 0;
			iAttenteTiree = 0;
			iPosBlateDead1X = 0; iPosBlateDead1Y = 0;
			iPosBlateDead2X = 0; iPosBlateDead2Y = 0;
			iPositionImpact = null;
			iPositionImpact = new int[8][2];

			// Keeps paint() from drawing while the images below are still null.
			sEcran = "vide";

			// Moves from level 0 to level 1, which chargement_niveau uses in its file names.
			iNiveau++;

			//General
			IForce = new Image2("/img/force_fleche.png",1,1,true);
			IForceCurseur = new Image2("/img/force_curseur.png",1,1,true);
			ICible = new Image2("/img/interface_cible.png",1,1,true);
			IViseur = new Image2("/img/player_viseur.png",3,1,true);
			IMunitions = new Image2("/img/sprite_munitions.png",4,1,true);
			ISpriteImpacts = new Image2("/img/sprite_impacts.png",4,1,true);

			chargement_niveau();

			// Each level starts with the weapon and impact animations at frame 0.
			IArmeNiveau.animFrame = 0;
			IImpactNiveau.animFrame = 0;

			sEcran = "jeu";
	}

	//////////////////
	//Prochain niveau
	/////////////////
	private void next_level()
	{
			// Moves the tick from 12 to 13, so paintGame shows the next-level text for 1.5 s.
			iAttenteTiree++;
			repaint();
			sleep(1500);
			// The player may have paused and gone back to the menu during the message.
			if(sEcran!="jeu") { return; }

			//Reset variables niveau
			sEcran = "vide";
			// Banks the level score before the level counter moves on.
			iPoints += iPointsNiveau;
			iPointsNiveau = 0;
			iNiveau++;
			chargement_niveau();
			bTiree = false;
			iAttenteTiree = 0;
			iNbrMunitions = 8;
			IArmeNiveau.animFrame = 0;
			IImpactNiveau.animFrame = 0;
			iPositionImpact = null;
			iPositionImpact = new int[8][2];
			sEcran = "jeu";
	}

	//////////////////
	//Chargement niveau
	/////////////////
	private void chargement_niveau()
	{
			// Drops the previous level's images and collects before loading, so only one level's
			// images are held at a time.
			IFondNiveau = null;
			IArmeNiveau = null;
			IImpactNiveau = null;
			System.gc();

			// Files are named by level number; for example, level 2 loads BG_2.png and a two-frame
			// sprite_2_arme.png.
			IFondNiveau = new Image2(
				"/img/BG_"+iNiveau+".png",1,1,true);

			if(iNiveau==2)
			{
				IArmeNiveau = new Image2(
					"/img/sprite_"+iNiveau+"_arme.png",2,1,true);
			} else {
				IArmeNiveau = new Image2(
					"/img/sprite_"+iNiveau+"_arme.png",3,1,true);
			}
			IArmeNiveau.bLoop = false;

			if(iNiveau==1)
			{
				IImpactNiveau = new Image2(
					"/img/sprite_"+iNiveau+"_impact.png",4,1,true);
			} else if(iNiveau==2) {
				IImpactNiveau = new Image2(
					"/img/sprite_"+iNiveau+"_impact.png",3,1,true);
			} else {
				IImpactNiveau = new Image2(
					"/img/sprite_"+iNiveau+"_impact.png",1,1,true);
			}

			IImpactNiveau.bLoop = false;

			//Decors niveaux
			if(iNiveau==1)
			{

				// Level-specific decor; level 1 fills all three slots and level 3 fills two.
				IDecor[0] = new Image2("/img/sprite_1_blate_01.png",4,1,true);
				IDecor[1] = new Image2("/img/sprite_1_blate_02.png",4,1,true);
				IDecor[2] = new Image2("/img/sprite_1_blate_dead.png",1,1,true);
			}
			else if(iNiveau==3)
			{
				IDecor[0] = new Image2("/img/sprite_3_papillon.png",5,1,true);
				IDecor[1] = new Image2("/img/sprite_3_picvert.png",5,1,true);
			}

	}

	/////////////
	//Win
	/////////////
	private void win()
	{
			// Banks the final level's points into the total.
			iPoints += iPointsNiveau;

			sEcran = "vide";
			IWinBack = new Image2("/img/endingscreen.png",1,1,true);
			sEcran = "win";
			repaint();
			// Shows the win screen for 2.5 s.
			sleep(2500);

			// The menu images are loaded now so they are ready when name entry returns to the
			// scores.
			decharge_jeu();

			chargement_menu();

			sEcran = "vide";
			IWinBack = null;
			// The keyboard is built before the state becomes "clavier", so run() finds it ready.
			chargement_clavier();

			sEcran = "clavier";

			System.gc();
	}

	////////////////
	//Game over
	////////////////
	private void game_over()
	{
			// Tick value 14 shows the game-over text over the level for 1.5 s, before the full
			// game-over screen.
			iAttenteTiree = 14;
			repaint();
			sleep(1500);

			// A failed level's points still count toward the saved score.
			iPoints += iPointsNiveau;

			sEcran = "vide";
			IGameOverBack = new Image2("/img/game_over.png",1,1,true);
			sEcran = "gameover";

			repaint();
			sleep(2500);

			decharge_jeu();
			chargement_menu();

			sEcran = "vide";
			IGameOverBack = null;
			chargement_clavier();

			sEcran = "clavier";

			System.gc();
	}

	///////////////////////////
	//Déchargement jeu
	///////////////////////////
	private void decharge_jeu()
	{

			// Releases the level and shared game images so the menu can load in their place.
			IFondNiveau = null;
			IArmeNiveau = null;
			IImpactNiveau = null;
			IForce = null;
			IForceCurseur = null;
			ICible = null;
			IViseur = null;
			IMunitions = null;

			IDecor[0] = null;
			IDecor[1] = null;
			IDecor[2] = null;

			System.gc();

	}

	/////////////////////////
	//Enregistrement score
	////////////////////////
	private void save_score()
	{

	}

	/////////////////////////
	//Tri après enregistrement score
	////////////////////////
	private void trier_score()
	{

	}

	//////////////////////////////
	//Calcul des points
	/////////////////////////////
	private int calcul_points()
	{
			//////
			//Pour niveau 1
			///////

			if(iNiveau==1)
			{
				////
				//Blate1
				////
				if(	iPosX>=iPosBlate1X && iPosY>=iPosBlate1Y &&
					iPosX<=iPosBlate1X+BLATE1_LARGEUR && iPosY<=iPosBlate1Y+BLATE1_HAUTEUR)
				{
					// Only a resolved shot (bTiree true) records a kill; the aiming preview calls
					// this too.
					if(bTiree)
					{
						iPosBlateDead1X = iPosBlate1X;
						iPosBlateDead1Y = iPosBlate1Y;
					}

					// A level-1 sprite hit scores 150, more than any ring.
					return 150;
				}
				else if(iPosX>=iPosBlate2X && iPosY>=iPosBlate2Y &&
					iPosX<=iPosBlate2X+BLATE2_LARGEUR && iPosY<=iPosBlate2Y+BLATE2_HAUTEUR)
				{
					if(bTiree)
					{
						iPosBlateDead2X = iPosBlate2X;
						iPosBlateDead2Y = iPosBlate2Y;
					}

					return 150;
				}
			}

			// Straight-line distance from the target centre, truncated; for example, aiming 30 px
			// right and 40 px below gives sqrt(900+1600) = 50.
			int distance = (int)Float.sqrt(new Float((long)
					(CENTRE_CIBLE_X-iPosX)*(CENTRE_CIBLE_X-iPosX) + ((CENTRE_CIBLE_Y-iPosY)*(CENTRE_CIBLE_Y-iPosY)))).toLong();

			// Bands: over 55 scores 0, 44–55 scores 10, 36–43 scores 20, 20–35 scores 40, 12–19
			// scores 60, 7–11 scores 70 and 0–6 scores 100; the distance of 50 above scores 10.
			if(distance > CERCLE6) { return 0; }
			else if(distance > CERCLE5 && distance <= CERCLE6) { return 10; }
			else if(distance > CERCLE4 && distance <= CERCLE5) { return 20; }
			else if(distance > CERCLE3 && distance <= CERCLE4) { return 40; }
			else if(distance > CERCLE2 && distance <= CERCLE3) { return 60; }
			else if(distance > CERCLE1 && distance <= CERCLE2) { return 70; }
			else if(distance >= 0 && distance <= CERCLE1) { return 100; }

			return 0;
	}

	//////////////////////////////
	//Barement de main pour tirage
	/////////////////////////////
	private void incremente_force()
	{
			// Sweeps the aim up and down by 4 + level pixels per tick, reversing at 0 and at the
			// screen height; level 3 moves 7 px every 50 ms.
			if(sDirectionForce==0){
			iPosY -= 4+iNiveau;
			if(iPosY<=0)
			{ sDirectionForce = 1;}
			} else  {
			iPosY += 4+iNiveau;
			if(iPosY>=getHeight())
			{ sDirectionForce = 0; }
			}
	}

	//////////////////////////////
	//Magnetisme de main pour tirage
	/////////////////////////////
	private void magnetisme_main()
	{
			// Drifts the aim toward the nearer side, taking the left at exactly the centre: 1, 1,
			// 2 and 2 px left or 1, 1, 2 and 3 px right per tick for levels 1 to 4.
			if(iPosX<=getWidth()/2)
			{
				 if(iNiveau==1) { iPosX--; }
				else if(iNiveau==2) { iPosX--; }
				else if(iNiveau==3) { iPosX -=2; }
				else if(iNiveau==4) { iPosX -=2; }
			} else {
				 if(iNiveau==1) { iPosX++; }
				else if(iNiveau==2) { iPosX++; }
				else if(iNiveau==3) { iPosX +=2; }
				else if(iNiveau==4) { iPosX +=3; }
			}

			// Clamps the aim to the screen width.
			if(iPosX<0) {iPosX = 0;}
			if(iPosX>getWidth()) {iPosX = getWidth(); }

	}

	//////////////////////////////
	//Main utilisateur pour tirage
	/////////////////////////////
	private void utilisateur_main()
	{
			// The player pushes 3, 3, 4 and 5 px left or 3, 3, 4 and 4 px right per tick, against
			// the drift; on level 1, holding right on the left half nets +3 - 1 = +2 px.
			if(sKeyRelache==1)
			{  if(iNiveau==1) { iPosX -=3; }
			   else if(iNiveau==2) { iPosX -=3; }
			   else if(iNiveau==3) { iPosX -=4; }
			   else if(iNiveau==4) { iPosX -=5; }

				if(iPosX<0) { iPosX = 0;}
			}

			if(sKeyRelache==2)
			{	 if(iNiveau==1) { iPosX += 3; }
				else if(iNiveau==2) { iPosX +=3; }
				else if(iNiveau==3) { iPosX +=4; }
				else if(iNiveau==4) { iPosX +=4; }

				if(iPosX>getWidth()) { iPosX = getWidth(); }
			}
	}

	////////////////////////////////////////
	//Main du programme
	////////////////////////////////////////
	public void run() {

			//Chargement photo
			 try
			 {  IPhoto = Image.createImage("/img/face.png"); } catch(IOException e) { }

			 // Each branch below repaints and sleeps to pace its screen.
			 screens_before_game();
			 chargement_menu();
			 while(true)
			 {

				////////////////////////////////////////////
				//Animation menu
				///////////////////////////////////////////
				 if(sEcran=="menu" || sEcran=="menu_credits" || sEcran=="menu_scores" ||
				 	sEcran=="menu_help" || sEcran=="menu_options")
				 {
					iFrameFleche++;
					// Cycles the arrow animation through 0, 1 and 2.
					if(iFrameFleche==3){ iFrameFleche = 0; }

					repaint();
					sleep(50);
				////////////////////////////////////////////
				//Clavier
				////////////////////////////////////////////
				 } else if(sEcran=="clavier") {

					if(keyboard!=null)
					{
						// Loops while keyboard.run() returns true, then takes the typed name.
						while(keyboard.run())
						{
							sleep(50); repaint();
						}


						sPseudo = keyboard.name;

						// The score is added to the table and saved before any upload offer.
						store.addHiscore(sPseudo,iPoints);
						store.saveHiscores();

						// The upload question appears only when SAVE_SCORE_INTERNET is true;
						// otherwise the game goes straight to the score table.
						if(SAVE_SCORE_INTERNET) { sEcran = "score_internet"; }
						else { sEcran = "menu_scores"; }

						keyboard = null; System.gc();
					}

				} else if(sEcran == "score_internet") {

					repaint();
					sleep(50);

				} else if(sEcran == "score_internet1") {

					repaint();
					sleep(50);

					// Keeps waiting until the connection reports a non-empty answer or "-1" in
					// HTTPOut, which shows the error text.
					if(hc.HTTPAnswer!="" && hc.HTTPAnswer!=null)
					{
						sEcran = "score_internet2";
						sReponseHTTP = hc.HTTPAnswer;
						hc = null;
					} else if(hc.HTTPOut == "-1") {
						sEcran = "score_internet2";
						sReponseHTTP = L_CONNECTION_IMPOSSIBLE;
						hc = null;
					}

				} else if(sEcran == "score_internet2") {

					repaint();
					// Shows the reply for 1.5 s, then the score table.
					sleep(1500);

					sEcran = "menu_scores";

				////////////////////////////////////////////
				//Jeu
				///////////////////////////////////////////
				} else if(sEcran == "jeu" && !bPause) {

						// Aiming tick: player input, vertical sweep and drift, every 50 ms.
						if(!bTiree)
						{
							 utilisateur_main();
							 incremente_force();
							 magnetisme_main();
							 repaint();
							 sleep(50);
						} else {
							// Shot tick every 150 ms, advancing the weapon animation.
							iAttenteTiree++;
							IArmeNiveau.nextFrame();

							//////
							//Système tiré
							//////
							repaint();
							sleep(150);

							if(iAttenteTiree==1) { vibra(); }
							if(iAttenteTiree==4) {
								// iNbrMunitions was already decremented when firing, so the first
								// shot (8 to 7) fills slot 0 and the eighth (1 to 0) fills slot 7.
								iPositionImpact[7-iNbrMunitions][0] = iPosX;
								iPositionImpact[7-iNbrMunitions][1] = iPosY;

								// Scored with bTiree true, so a level-1 sprite hit here is marked
								// dead.
								iPointsNiveau += calcul_points();
							} else if(iAttenteTiree==12 && iNbrMunitions!=0) {
								 // Shots remain, so the game returns to aiming with both
								 // animations reset.
								 bTiree = false; iAttenteTiree = 0;
								 IArmeNiveau.animFrame = 0;
								 IImpactNiveau.animFrame = 0;
							} else if(iAttenteTiree==12 && iNbrMunitions==0) {

								// On the last shot, 600 points or more advances on levels 1 to 3
								// and wins on level 4; below 600 the game ends.
								if(iPointsNiveau>=600 && iNiveau<4)
								{ next_level(); }
								else if(iPointsNiveau>=600 && iNiveau==4)
								{ win(); }
								else if(iPointsNiveau<600)
								{ game_over(); }

							}
						}

				} else if(sEcran == "jeu" && bPause)
				{
					// While paused, the loop only redraws.
					repaint();
					sleep(150);
				}

			 }
	}

	////////////////////////////////////////
	//Fonction sommeil
	////////////////////////////////////////
	public void sleep(int iTemps)
	{ try { Thread.sleep(iTemps); } catch(InterruptedException e) { } }

	////////////////////////////////////////
	//Vibration (rien si désactivée)
	////////////////////////////////////////
	public void vibra()
	{
		// A 200 ms vibration on each shot, only when the stored setting allows it.
		if(!bVibrator) { return; }
		Display.getDisplay(midlet).vibrate(200);
	}

	////////////////////////////////////////
	//Scale image  (Make sure NOT resize transparent images)
	////////////////////////////////////////
	public Image scaleImage(Image g,int newWidth,int newHeight)
	{
		// Nearest-neighbour scaling in two passes through opaque mutable images, which is why
		// transparency does not survive.
		int w=g.getWidth(),h=g.getHeight();
		Image a,b;Graphics ag,bg;
		//Mise à l'échelle horizontale
		a=Image.createImage(newWidth,h);ag=a.getGraphics();
		// Horizontal pass using a 16.16 fixed-point step i; d starts at i/2 to sample column
		// centres. Each 1-px clip at column s shows source column d>>16; for example, width 136
		// scaled to 68 copies source columns 1, 3, 5 and so on.
		for(int i=(w<<16)/newWidth,d=i/2,s=0;s<newWidth;s++,d+=i){
			ag.setClip(s,0,1,h);ag.drawImage(g,s-(d>>16),0,Graphics.TOP|Graphics.LEFT);}
		//Mise à l'échelle verticale
		b=Image.createImage(newWidth,newHeight);bg=b.getGraphics();
		// Same sampling on rows of the horizontally scaled image a.
		for(int i=(h<<16)/newHeight,d=i/2,s=0;s<newHeight;s++,d+=i){
			bg.setClip(0,s,newWidth,1);bg.drawImage(a,0,s-(d>>16),Graphics.TOP|Graphics.LEFT);}
		return b;
	}
}
