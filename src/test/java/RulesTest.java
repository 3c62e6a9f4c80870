/*
 * Checks the rules the game rests on, through GameScreen, Image2, Key and font. These are scoring
 * by distance from the target's centre and by hits on iPosBlate1X, iPosBlate1Y; the three ways
 * Image2 steps its frames; the flag Key sets for each code; and where font places text.
 * GameTest.menu() runs first wherever a display or a running game is needed.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules that the jobs rest on: the rings, the animations, the keys and the text's place.
 */
public class RulesTest {

  @Test
  public void ringsAndCockroaches() throws Exception {
    GameScreen gs = GameTest.menu();
    // calcul_points is private, so reflection calls it on the running game.
    Method points = GameScreen.class.getDeclaredMethod("calcul_points");
    points.setAccessible(true);
    gs.iNiveau = 2;
    gs.iPosY = 99;
    // On level 2, with the centre at 87, 99, each pair is an offset along x and the score it
    // gives. An offset of 6 still scores 100 while 7 drops to 70; 55 scores 10 while 56 is off the
    // target.
    int[][] edges = {{6, 100}, {7, 70}, {55, 10}, {56, 0}};
    for (int i = 0; i < edges.length; i++) {
      gs.iPosX = 87 - edges[i][0];
      assertEquals(edges[i][1], points.invoke(gs));
    }

    gs.iNiveau = 1;
    // With a shot in progress on level 1, a hit 5 pixels in from iPosBlate1X, iPosBlate1Y scores
    // 150 and copies that point into iPosBlateDead1X and iPosBlateDead1Y.
    gs.bTiree = true;
    gs.iPosBlateDead1X = 0;
    gs.iPosBlateDead1Y = 0;
    gs.iPosX = gs.iPosBlate1X + 5;
    gs.iPosY = gs.iPosBlate1Y + 5;
    assertEquals(150, points.invoke(gs));
    assertEquals(gs.iPosBlate1X, gs.iPosBlateDead1X);
    assertEquals(gs.iPosBlate1Y, gs.iPosBlateDead1Y);
    // Clears the flag again, since the game is shared with the other tests.
    gs.bTiree = false;
  }

  @Test
  public void framesLoopStopOrPingPong() {
    Image2 loop = new Image2("/img/sprite_munitions.png", 4, 1, false);
    Image2 once = new Image2("/img/sprite_munitions.png", 4, 1, false);
    Image2 pong = new Image2("/img/sprite_munitions.png", 4, 1, false);
    once.bLoop = false;
    pong.bPongAnim = true;
    // With four frames, plain looping goes back to 0, bLoop false stays on 3, and bPongAnim runs
    // back down to 0.
    int[] loops = {1, 2, 3, 0}, stops = {1, 2, 3, 3}, pongs = {1, 2, 3, 2, 1, 0};
    for (int i = 0; i < pongs.length; i++) {
      pong.nextFrame();
      assertEquals(pongs[i], pong.animFrame);
      if (i < 4) {
        loop.nextFrame();
        once.nextFrame();
        assertEquals(loops[i], loop.animFrame);
        assertEquals(stops[i], once.animFrame);
      }
    }
  }

  @Test
  public void keyCodesSetAndClearTheirFlags() {
    Key key = new Key();
    // Each code sets one flag: the two Canvas constants; 56 and 54 for the two other directions;
    // 20 and 22 for the two menu keys; and KEY_NUM7 for entry 7 of key_num. Releasing the same
    // codes clears them all.
    int[] codes = {Canvas.UP, 56, Canvas.LEFT, 54, 20, 22, Canvas.KEY_NUM7};
    for (int i = 0; i < codes.length; i++) {
      key.keyPressed(codes[i]);
    }
    assertTrue(key.up && key.down && key.left && key.right && key.menu_left && key.menu_right);
    assertTrue(key.key_num[7]);
    for (int i = 0; i < codes.length; i++) {
      key.keyReleased(codes[i]);
    }
    assertFalse(key.up || key.down || key.left || key.right || key.menu_left || key.menu_right);
    assertFalse(key.key_num[7]);
  }

  @Test
  public void textBlockAndPivotsLandInPlace() throws Exception {
    GameTest.menu();
    Image im = Image.createImage(176, 204);
    Graphics g = im.getGraphics();
    font f = new font(176, 204);
    // A 1-by-1 clip shows that print resets the clip to the whole screen; otherwise only the
    // corner pixel could be drawn.
    g.setClip(0, 0, 1, 1);
    // Six lines of 17 pixels take 102 of the 204 rows, so the block starts at (204 - 102) / 2 =
    // 51.
    f.print(g, new String[] {"M", "M", "M", "M", "M", "M"});
    // BOTTOM and RIGHT measure from the screen's edges, so this M ends near the lower right
    // corner.
    f.print(g, 0, 0, "M", Graphics.BOTTOM | Graphics.RIGHT);
    int[] rgb = new int[176 * 204];
    im.getRGB(rgb, 0, 176, 0, 0, 176, 204);
    int top = -1, bottom = -1, right = -1;
    for (int i = 0; i < rgb.length; i++) {
      if ((rgb[i] & 0xffffff) == 0xffffff) continue;
      int x = i % 176, y = i / 176;
      if (top < 0) top = y;
      bottom = y;
      right = Math.max(right, x);
    }
    assertTrue("first line starts at 51: " + top, top >= 51 && top < 51 + 17);
    assertTrue("BOTTOM: " + bottom, bottom > 190);
    assertTrue("RIGHT: " + right, right > 165);

    g.setClip(0, 0, 176, 204);
    g.setColor(0xffffff);
    g.fillRect(0, 0, 176, 204);
    // HCENTER centres the logo across the 176-pixel width; in the top row, x 38 is drawn and x 37
    // stays white.
    new Image2("/img/logo_mediaplazza.png", 1, 1, true).draw(g, 0, 0, Graphics.HCENTER);
    im.getRGB(rgb, 0, 176, 0, 0, 176, 204);
    assertTrue("HCENTER centres across, at x 38", (rgb[38] & 0xffffff) != 0xffffff);
    assertEquals(0xffffff, rgb[37] & 0xffffff);
  }
}
