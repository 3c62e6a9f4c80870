import javax.microedition.lcdui.Graphics;

/**
 * Namenseingabe nach dem Spiel: ein Raster aus Buchstaben, mit Key gesteuert.
 * Die letzte Zelle "Ok" beendet die Eingabe.
 */
public class Keyboard {
  private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
  private static final int COLUMNS = 7;
  private static final int ROWS = 4;
  private static final int CELLS = COLUMNS * ROWS;
  private static final int END_CELL = CELLS - 1;

  /**
   * Der eingegebene Name.
   */
  public String name = "";

  private int x1, y1, cellWidth, cellHeight, nameX, nameY, maxLength;
  private int cursor = 0;
  private Key key;
  private Image2 background;
  private font text;

  /**
   * @param width      Breite des Screens
   * @param height     Hoehe des Screens
   * @param x1         linke obere Ecke des Rasters
   * @param y1         linke obere Ecke des Rasters
   * @param x2         rechte untere Ecke des Rasters
   * @param y2         rechte untere Ecke des Rasters
   * @param nameX      Position des Namens
   * @param nameY      Position des Namens
   * @param key        Key, dessen Flags GameScreen setzt
   * @param background Hintergrundbild
   * @param maxLength  maximale Laenge des Namens
   */
  public Keyboard(int width, int height, int x1, int y1, int x2, int y2, int nameX, int nameY,
      Key key, String background, int maxLength) {
    this.x1 = x1;
    this.y1 = y1;
    this.cellWidth = (x2 - x1) / COLUMNS;
    this.cellHeight = (y2 - y1) / ROWS;
    this.nameX = nameX;
    this.nameY = nameY;
    this.key = key;
    this.maxLength = maxLength;
    this.background = new Image2(background, 1, 1, true, width, height);
    this.text = new font(width, height);
  }

  /**
   * Verarbeitet die gesetzten Flags von Key und setzt sie zurueck, damit ein Druck nur einen
   * Schritt macht.
   * @return false, sobald die Eingabe beendet ist.
   */
  public boolean run() {
    if (key.left) {
      key.left = false;
      cursor = (cursor + CELLS - 1) % CELLS;
    }
    if (key.right) {
      key.right = false;
      cursor = (cursor + 1) % CELLS;
    }
    if (key.up) {
      key.up = false;
      cursor = (cursor + CELLS - COLUMNS) % CELLS;
    }
    if (key.down) {
      key.down = false;
      cursor = (cursor + COLUMNS) % CELLS;
    }
    if (key.menu_right) {
      key.menu_right = false;
      if (name.length() > 0) name = name.substring(0, name.length() - 1);
    }
    if (key.menu_left) {
      key.menu_left = false;
      if (cursor == END_CELL) return false;
      if (name.length() < maxLength) name += CHARS.charAt(cursor);
    }
    return true;
  }

  public void paint(Graphics g) {
    background.draw(g, 0, 0);
    for (int i = 0; i < CELLS; i++) {
      String label = i == END_CELL ? "Ok" : CHARS.substring(i, i + 1);
      text.print(g, cellX(i) + 2, cellY(i) + 1, label);
    }
    g.drawRect(cellX(cursor), cellY(cursor), cellWidth, cellHeight);
    text.print(g, nameX, nameY, name);
  }

  private int cellX(int cell) {
    return x1 + (cell % COLUMNS) * cellWidth;
  }

  private int cellY(int cell) {
    return y1 + (cell / COLUMNS) * cellHeight;
  }
}
