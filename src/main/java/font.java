import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Schreibt die Texte des Spiels, schwarz in der Schrift des Handys.
 * Image2.draw laesst den Clip auf dem letzten Frame stehen, daher setzt jeder Aufruf
 * den Clip zuerst auf den ganzen Screen zurueck.
 */
public class font {
  private int width;
  private int height;

  /**
   * Abstand zwischen zwei Zeilen, wie die Menuepfeile in GameScreen.
   */
  private static final int LINE_SPACING = 17;

  /**
   * @param width  Breite des Screens
   * @param height Hoehe des Screens
   */
  public font(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Zeilenblock, jede Zeile waagrecht und der Block senkrecht zentriert.
   */
  public void print(Graphics g, String[] lines) {
    int y = (height - lines.length * LINE_SPACING) / 2;
    for (int i = 0; i < lines.length; i++) {
      printMiddle(g, y + i * LINE_SPACING, lines[i]);
    }
  }

  /**
   * x/y markieren die linke obere Ecke des Textes.
   */
  public void print(Graphics g, int x, int y, String s) {
    g.setClip(0, 0, width, height);
    g.setColor(0, 0, 0);
    g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Positionierung wie Image2.draw mit Pivot: BOTTOM und RIGHT messen vom Screenrand,
   * dann werden x und y addiert.
   */
  public void print(Graphics g, int x, int y, String s, int pivot) {
    Font f = g.getFont();
    int xtmp = 0;
    int ytmp = 0;
    if ((pivot & Graphics.BOTTOM) != 0) ytmp = height - f.getHeight();
    if ((pivot & Graphics.RIGHT) != 0) xtmp = width - f.stringWidth(s);
    print(g, xtmp + x, ytmp + y, s);
  }

  /**
   * s waagrecht zentriert, mit der Oberkante bei y.
   */
  public void printMiddle(Graphics g, int y, String s) {
    print(g, (width - g.getFont().stringWidth(s)) / 2, y, s);
  }
}
