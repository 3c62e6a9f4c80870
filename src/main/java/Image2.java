import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Verwaltet ein Image. Allerdings anders als bei herkoemmlicher Klasse.
 * Statt die mittels draw(Graphics g, int x, int y) vorgegebenen x/y zu benutzen,
 * eignen sich beide Methoden mit original Image gut zur Positionsbestimmung, statt Mittelpunkt....
 * <br><b>Es empfiehlt sich ein Spiel ausschliesslich hiermit zu realisioeren!</b>
 *
 */
public class Image2 {
  /**
   * Screen size used only to place frames by pivot. The six-argument constructor replaces it.
   */
  public int SCREENHEIGHT = 204;
  public int SCREENWIDTH = 176;

  private Image im;
  private boolean loaded;
  private String name;
  /**
   * px and py are the columns and rows of frames in the sheet. Zero makes load() fail through the
   * division below.
   */
  private int px = 1;
  private int py = 1;
  private int wi = 0;
  private int he = 0;
  private int dx = 1;
  private int dy = 1;

  public int animFrame = 0;
  private int dAnimFrame = 1;
  public boolean bPongAnim = false;
  // Für ein extra Array mit frames für die Animation
  private boolean specialAnim = false;
  private int[] anim = null;
  private int specialAnims = 0;
  public boolean bLoop = true; // Wenn die Animation nur ein mal ablaufen soll zb beim Messer

  public Image2(String name, int px, int py, boolean load) {
    this.name = name;
    this.px = px;
    this.py = py;
    im = null;
    loaded = false;
    if (load == true) {
      load();
    }
  }

  /**
   * Konstruktor fuer die Aufloesung ungleich des normalen Screens.
   *
   * @param name
   * @param px
   * @param py
   * @param load
   * @param w
   * @param h
   */
  public Image2(String name, int px, int py, boolean load, int w, int h) {
    this.name = name;
    this.px = px;
    this.py = py;
    this.SCREENWIDTH = w;
    this.SCREENHEIGHT = h;

    im = null;
    loaded = false;
    if (load == true) {
      load();
    }
  }

  /**
   * Any failure, such as a missing resource or a zero px or py, is caught and returns false. The
   * draw methods then retry loading on every call.
   */
  public boolean load() {
    try {
      // throws java.io.IOException
      im = Image.createImage(name);
      wi = im.getWidth();
      he = im.getHeight();
      // For example, a 120x40 sheet with px=4 and py=2 gives 30x20 frames, numbered 0 to 7.
      dx = wi / px;
      dy = he / py;
      loaded = true;
    } // try
    catch (Exception ex) {
      loaded = false;
    }
    return loaded;
  }

  public void draw(Graphics g, int x, int y, int pivot) {
    int xtmp = 0;
    int ytmp = 0;
    if (loaded == false) load();

    if (loaded == true) {
      // Pivot offsets are measured from the screen edges, then x and y are added. For example,
      // BOTTOM|RIGHT with a 30x20 frame on 176x204 gives 146,184.
      if ((pivot & Graphics.BOTTOM) != 0) ytmp = SCREENHEIGHT - dy;
      if ((pivot & Graphics.RIGHT) != 0) xtmp = SCREENWIDTH - dx;
      if ((pivot & Graphics.HCENTER) != 0) xtmp = (SCREENWIDTH - dx) / 2;
      if ((pivot & Graphics.VCENTER) != 0) ytmp = (SCREENHEIGHT - dy) / 2;

      xtmp = xtmp + x;
      ytmp = ytmp + y;
      //draw by original coordinates.
      draw(g, xtmp, ytmp);
    }
  }

  /**
   * x/y markieren die linke obere Ecke des (nicht unbedingt ersetzten!) Bildes.
   * Dies gilt auch, wenn man mit nur einem Bild pro Image arbeitet.
   * @param g
   * @param x
   * @param y
   */
  public void draw(Graphics g, int x, int y) {
    int width = dx, height = dy;
    int image_x, image_y;
    int offset_x, offset_y;
    int fX, fY;

    if (loaded == false) load();
    if (loaded == true) {
      //draw current frame
      fX = animFrame % px;
      // Frames run row by row. With px=4, frame 5 is column 1, row 1, so the sheet is shifted
      // 30,20 left and up.
      fY = animFrame / px;
      if (fX < 0) fX = -fX;
      offset_x = width * fX;
      offset_y = height * fY;
      image_x = x - offset_x;
      image_y = y - offset_y;

      // The clip on g is replaced and never restored, so later drawing with g is limited to this
      // frame.
      g.setClip(x, y, width, height);
      g.drawImage(im, image_x, image_y, 0);
    }
  }

  /**
   * x/y markieren die linke obere Ecke des (nicht unbedingt ersetzten!) Bildes.
   * Dies gilt auch, wenn man mit nur einem Bild pro Image arbeitet.
   * @param g
   * @param x
   * @param y
   * @param frame
   */
  public void drawFrame(Graphics g, int x, int y, int frame) {
    int width = dx, height = dy;
    int image_x, image_y;
    int offset_x, offset_y;
    int fX, fY;

    if (loaded == false) load();
    if (loaded == true) {
      //draw current frame
      fX = frame % px;
      fY = frame / px;
      if (fX < 0) fX = -fX;
      offset_x = width * fX;
      offset_y = height * fY;
      image_x = x - offset_x;
      image_y = y - offset_y;
      g.setClip(x, y, width, height);
      g.drawImage(im, image_x, image_y, 0);
    }
  }

  /**
   * Ausgabe eines Frames eines Bildes. Besonderheit fuer eima unabhaengig vom Pivot-Points.
   *
   * @param g       Graphics-Context.
   * @param x       x-Koordinate.
   * @param y       y-Koordinate.
   * @param frame   Bild-Frame welches uebergeben wird.
   * @param pivot   Ist ausschlagebend fuer die Positionierung im Bild.
   */
  public void drawFrame(Graphics g, int x, int y, int frame, int pivot) {
    int xtmp = 0;
    int ytmp = 0;

    // Only BOTTOM and RIGHT are applied here.
    if (loaded == false) load();
    if ((pivot & Graphics.BOTTOM) != 0) ytmp = SCREENHEIGHT - dy;
    if ((pivot & Graphics.RIGHT) != 0) xtmp = SCREENWIDTH - dx;
    xtmp = xtmp + x;
    ytmp = ytmp + y;
    drawFrame(g, xtmp, ytmp, frame);
  }

  /**
   * Veraendert den aktuellen Frame. Ist bLoop false, bleibt die Animation
   * am letzten Frame stehen, sonst beginnt sie wieder von vorne.
   */
  public void nextFrame() {
    // The limits are checked with ==, so an animFrame set from outside past the end never wraps.
    animFrame = animFrame + dAnimFrame;
    // Ping-pong ignores bLoop and special frames. With 4 frames it runs 0,1,2,3,2,1,0,1.
    if (bPongAnim == true) {
      if (animFrame == px * py) {
        dAnimFrame = -dAnimFrame;
        animFrame = animFrame - 2;
      }
      if (animFrame == -1) {
        dAnimFrame = -dAnimFrame;
        animFrame = animFrame + 2;
      }
    } else {
      if (specialAnim == true) {
        // Here animFrame is a position in anim. It wraps to 0 or stays on the last entry.
        if (animFrame == specialAnims && bLoop) animFrame = 0;
        else if (animFrame == specialAnims && bLoop == false) animFrame = animFrame - dAnimFrame;
      } else {
        if (animFrame == px * py && bLoop) {
          animFrame = 0;
        }

        if (animFrame == px * py && bLoop == false) {
          animFrame = animFrame - dAnimFrame;
        }
      }
    }
  }

  /**
   * Schaltet auf den naechsten Frame und zeichnet ihn.
   *
   * @param g	Graphics
   * @param x	x-Position
   * @param y y-Position
   * @param pivot Positionierung (wenn 0, dann von oben links)
   */
  public void drawNextFrame(Graphics g, int x, int y, int pivot) {
    int xtmp = 0;
    int ytmp = 0;

    if (loaded == false) load();
    if ((pivot & Graphics.BOTTOM) != 0) ytmp = SCREENHEIGHT - dy;
    if ((pivot & Graphics.RIGHT) != 0) xtmp = SCREENWIDTH - dx;
    xtmp = xtmp + x;
    ytmp = ytmp + y;
    drawNextFrame(g, xtmp, ytmp);
  }

  public void drawCurrentFrame(Graphics g, int x, int y, int pivot) {
    int xtmp = 0;
    int ytmp = 0;

    if (loaded == false) load();
    if ((pivot & Graphics.BOTTOM) != 0) ytmp = SCREENHEIGHT - dy;
    if ((pivot & Graphics.RIGHT) != 0) xtmp = SCREENWIDTH - dx;
    xtmp = xtmp + x;
    ytmp = ytmp + y;
    drawCurrentFrame(g, xtmp, ytmp);
  }

  public void drawCurrentFrame(Graphics g, int x, int y) {
    // With a special animation, animFrame picks an entry of anim, and that entry is the sheet
    // frame.
    if (specialAnim)
      drawFrame(g, x, y, anim[animFrame]);
    else
      draw(g, x, y);
  }

  /**
   * zeichnet einen Anim-Frame.
   * @param g	Graphics
   * @param x x-Position
   * @param y y-Position
   */
  public void drawNextFrame(Graphics g, int x, int y) {
    nextFrame();
    if (specialAnim)
      drawFrame(g, x, y, anim[animFrame]);
    else
      draw(g, x, y);
  }

  /**
   * Legt fest, welche Frames fuer die Animation verwendet werden sollen<br>
   * und in welcher Reihenfolge gezeichnet werden sollen.
   *
   * @param s
   */
  public void setSpecialAnim(int[] s) {
    // The array is copied, so later changes to s have no effect. animFrame is not reset, so it
    // must already be below s.length.
    specialAnims = s.length;
    anim = new int[specialAnims];
    for (int i = 0; i < specialAnims; i++)
      anim[i] = s[i];
    specialAnim = true;
  }

  /**
   * The next draw reloads the image from name.
   */
  public void deLoad() {
    im = null;
    loaded = false;
  }
}
