import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Hauptklasse. Erbt von MIDlet, welches Voraussetzung fuer ein Spiel ist.
 * 
 */
public class DartsAndDrinks2 extends MIDlet {

	/**
	 * startApp()
	 * 
	 * erbt von MIDlet
	 * @see MIDlet#startApp()
	 */
	public void startApp() {
		Displayable screen = Display.getDisplay(this).getCurrent();
		// A resume after pauseApp keeps the running GameScreen.
		if (screen == null) screen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	/**
	 * erbt von MIDlet.
	 * @see MIDlet#pauseApp()
	 */
	public void pauseApp() {
	}

	/**
	 * erbt von MIDlet
	 * @see MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean cond) {
	}

	/**
	 * Spiel beenden.
	 */
	public void quit() {
		// notifyDestroyed does not call destroyApp itself, so the cleanup hook has to run first.
		destroyApp(false);
		notifyDestroyed();
	}

}
