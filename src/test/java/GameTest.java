/*
 * Drives the game the way a player would. menu() starts DartsAndDrinks2 in MicroEmulator's
 * headless launcher, or reuses the running instance when it already shows the menu. Each test then
 * feeds key codes through press and dart, and polls the GameScreen's public fields, above all
 * sEcran, until the expected screen comes. The MIDlet is shared between tests, so each test leaves
 * the game where menu() can pick it up; a game left on any other screen is quit and relaunched.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's jobs, through the MIDlet as MicroEmulator's headless launcher starts it.
 */
public class GameTest {

	/**
	 * Caps each test at 60 s, because the polling loops in dart and in
	 * levelEndsLeadToNextLevelThenToTheWin have no deadline of their own.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/** The running game, on its menu; starts the MIDlet when it is not there. */
	static GameScreen menu() throws Exception {
		GameScreen gs = current();
		if (gs != null && gs.sEcran == "menu") { return gs; }
		// A game on any other screen is quit, so the launch below starts a fresh one on its menu.
		if (gs != null) { gs.midlet.quit(); }
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "DartsAndDrinks2"});
		// Gives the launch 20 s to show the menu, polling every 100 ms.
		long end = System.currentTimeMillis() + 20000;
		while ((gs = current()) == null || gs.sEcran != "menu") {
			assertTrue("the menu comes", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		return gs;
	}

	/** Ok on Play. */
	static GameScreen play() throws Exception {
		GameScreen gs = menu();
		// Selects the first entry directly instead of moving the cursor there; code 21 then opens
		// level 1, which the tests see as sEcran "jeu".
		gs.iChoixMenu = 0;
		press(gs, 21);
		return gs;
	}

	static GameScreen current() {
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		// Null while the running MIDlet is not a DartsAndDrinks2, or while its display shows
		// something other than a GameScreen.
		if (!(m instanceof DartsAndDrinks2)) { return null; }
		Object screen = Display.getDisplay(m).getCurrent();
		return screen instanceof GameScreen ? (GameScreen) screen : null;
	}

	static void waitFor(GameScreen gs, String screen, int ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (gs.sEcran != screen) {
			assertTrue("waiting for " + screen + ", on " + gs.sEcran, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void press(GameScreen gs, int... codes) throws Exception {
		// Each code is held for 120 ms before it is released, because keyReleased clears the flag
		// again and a release before the game's loop ran would lose the press. Codes go one after
		// another, never together.
		for (int c : codes) { gs.keyPressed(c); Thread.sleep(120); gs.keyReleased(c); }
	}

	/** Throws a dart at x, y and waits until it is rearmed or has ended the level. */
	static void dart(GameScreen gs, int x, int y) throws Exception {
		// Fires once, then 100 ms later overwrites the aim, so the dart lands at x, y wherever the
		// moving aim was. The loop ends when the shot flag clears, when the wait counter passes
		// 12, or when the game leaves "jeu".
		gs.keyPressed(20);
		Thread.sleep(100);
		gs.iPosX = x; gs.iPosY = y;
		while (gs.bTiree && gs.iAttenteTiree <= 12 && gs.sEcran == "jeu") { Thread.sleep(20); }
	}

	@Test
	public void startReachesTheMenu() throws Exception {
		GameScreen gs = menu();
		assertEquals("menu", gs.sEcran);
		// The phone resumes the MIDlet after a pause: the running game stays.
		gs.midlet.pauseApp();
		gs.midlet.startApp();
		Thread.sleep(300);
		assertSame(gs, current());
	}

	@Test
	public void menuMovesWrapsAndOpensEachScreen() throws Exception {
		GameScreen gs = menu();
		gs.iChoixMenu = 0;
		// From entry 0, Canvas.UP wraps the choice to 5, the last of six entries, and Canvas.DOWN
		// wraps it back to 0.
		press(gs, 1);
		assertEquals(5, gs.iChoixMenu);
		press(gs, 6);
		assertEquals(0, gs.iChoixMenu);

		String[] screens = {"menu_help", "menu_scores", "menu_options", "menu_credits"};
		for (int i = 0; i < screens.length; i++) {
			// DOWN then 21 opens entries 1 to 4 in turn, and 48 brings each one back to the menu.
			press(gs, 6, 21);
			assertEquals(screens[i], gs.sEcran);
			press(gs, 48);
			assertEquals("menu", gs.sEcran);
		}
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		GameScreen gs = menu();
		gs.iChoixMenu = 5;
		// Code 20 on entry 5 ends the MIDlet, so the next test's menu() has to relaunch it.
		press(gs, 20);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof DartsAndDrinks2);
	}

	@Test
	public void dartScoresByRing() throws Exception {
		GameScreen gs = play();
		assertEquals("jeu", gs.sEcran);
		assertEquals(1, gs.iNiveau);
		assertEquals(8, gs.iNbrMunitions);
		assertEquals(0, gs.iPointsNiveau);

		gs.keyPressed(20);
		Thread.sleep(100);
		gs.iPosX = 87; gs.iPosY = 99;
		gs.keyPressed(20);
		// The dart is already in flight, so the second 20 uses no further ammunition: 8 became 7,
		// not 6.
		assertEquals("a second fire is ignored", 7, gs.iNbrMunitions);
		while (gs.bTiree) { Thread.sleep(20); }
		// 87, 99 is the target's centre, worth 100 points.
		assertEquals(100, gs.iPointsNiveau);

		dart(gs, 0, 200);
		assertEquals(100, gs.iPointsNiveau);
		// Pauses and leaves to the menu, where the next test expects to find the game.
		press(gs, 22, 21);
	}

	@Test
	public void pauseStopsTheAimAndLeftSoftKeyGoesToTheMenu() throws Exception {
		GameScreen gs = play();
		press(gs, 22);
		int y = gs.iPosY;
		Thread.sleep(300);
		assertEquals("the aim stops in pause", y, gs.iPosY);
		press(gs, 22);
		// Allows up to 50 polls of 20 ms for the aim to move again after the pause ends.
		for (int i = 0; gs.iPosY == y; i++) { assertTrue("the aim moves again", i < 50); Thread.sleep(20); }
		press(gs, 22, 21);
		assertEquals("menu", gs.sEcran);

		// Also during the next-level message, and the menu stays.
		gs = play();
		gs.iNbrMunitions = 1;
		gs.iPointsNiveau = 600;
		dart(gs, 0, 200);
		press(gs, 22, 21);
		// After 1.6 s the end of the message has still not pulled the game back from the menu into
		// the level.
		Thread.sleep(1600);
		assertEquals("menu", gs.sEcran);
	}

	@Test
	public void levelEndsLeadToNextLevelThenToTheWin() throws Exception {
		GameScreen gs = play();
		gs.iNbrMunitions = 1;
		// 500 plus the 100 of a centre hit makes 600 with the last dart, which opens level 2.
		// iPoints then holds the 600, and the level's count starts again at 0.
		gs.iPointsNiveau = 500;
		dart(gs, 87, 99);
		while (gs.iNiveau != 2) { Thread.sleep(20); }
		waitFor(gs, "jeu", 3000);
		assertEquals(8, gs.iNbrMunitions);
		assertEquals(600, gs.iPoints);
		assertEquals(0, gs.iPointsNiveau);

		// On level 4, reaching 600 points with the last dart, even a miss, leads to "win" and then
		// to the name entry; the total goes from 600 to 1200.
		gs.iNiveau = 4;
		gs.iNbrMunitions = 1;
		gs.iPointsNiveau = 600;
		dart(gs, 0, 200);
		waitFor(gs, "win", 3000);
		waitFor(gs, "clavier", 4000);
		assertEquals(1200, gs.iPoints);
		gs.keyboard.name = "";
		// From the first cell, LEFT wraps to cell 27, the Ok cell, so 21 ends the entry with an
		// empty name.
		press(gs, 2, 21);
		waitFor(gs, "menu_scores", 2000);
		press(gs, 48);
	}

	@Test
	public void gameOverLeadsToTheNameEntryAndTheScores() throws Exception {
		GameScreen gs = play();
		dart(gs, 87, 99);
		// One centre hit and seven misses use all eight darts for 100 points, too few to pass the
		// level.
		for (int i = 1; i < 8; i++) { dart(gs, 0, 200); }
		waitFor(gs, "gameover", 3000);
		waitFor(gs, "clavier", 4000);

		gs.keyboard.name = "";
		// A to F, one cell to the right each time; the seventh letter, G, is refused.
		press(gs, 21, 5, 21, 5, 21, 5, 21, 5, 21, 5, 21, 5, 21);
		assertEquals("ABCDEF", gs.keyboard.name);
		// 22 removes the last letter; the cursor stays on G, so the next 21 adds G.
		press(gs, 22);
		assertEquals("ABCDE", gs.keyboard.name);
		press(gs, 21);
		assertEquals("ABCDEG", gs.keyboard.name);

		// Three rows down from G is the end cell.
		press(gs, 6, 6, 6, 21);
		// Ending the entry shows the scores, and the table then holds the name with the game's 100
		// points.
		waitFor(gs, "menu_scores", 2000);
		boolean found = false;
		for (int i = 0; i < gs.store.sHiscorePsudo.length; i++) {
			found |= "ABCDEG".equals(gs.store.sHiscorePsudo[i]) && gs.store.iHiscoreScore[i] == 100;
		}
		assertTrue(found);
		press(gs, 48);
	}

	@Test
	public void nonInVibreurSwitchesVibrationOff() throws Exception {
		GameScreen gs = menu();
		// A "non" record in DD2Vibreur switches vibration off for a GameScreen built afterwards.
		// The store is deleted again, and without it vibration is on.
		javax.microedition.rms.RecordStore rs =
			javax.microedition.rms.RecordStore.openRecordStore("DD2Vibreur", true);
		rs.addRecord("non".getBytes(), 0, 3);
		rs.closeRecordStore();
		try {
			assertFalse(new GameScreen(gs.midlet).bVibrator);
		} finally {
			javax.microedition.rms.RecordStore.deleteRecordStore("DD2Vibreur");
		}
		assertTrue(new GameScreen(gs.midlet).bVibrator);
	}
}
