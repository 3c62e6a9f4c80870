import javax.microedition.rms.RecordStore;

/**
 * Highscores und Einstellungen im RecordStore des Handys.
 * Alle Records sind Text; ein Highscore sind zwei Records, Pseudo und Punkte.
 */
public class Store {
  /**
   * Ten rows fit above the "Ok" label of the scores screen.
   */
  private static final int MAX_HISCORES = 10;

  private String name;

  /**
   * Parallel arrays, lowest score first and best last. Empty, never null.
   */
  public String[] sHiscorePsudo = new String[0];
  public int[] iHiscoreScore = new int[0];

  /**
   * @param name Praefix der RecordStores, die geoeffnet werden.
   */
  public Store(String name) {
    this.name = name;
  }

  /**
   * Liest die Tabelle aus dem RecordStore name + "Hiscores".
   */
  public void loadHiscores() {
    sHiscorePsudo = new String[0];
    iHiscoreScore = new int[0];
    String[] records = getRecords("Hiscores");
    if (records == null) return;
    for (int i = 0; i + 1 < records.length; i += 2) {
      addHiscore(records[i], Integer.parseInt(records[i + 1]));
    }
  }

  /**
   * Sortiert den Eintrag ein; ueber MAX_HISCORES faellt der niedrigste heraus.
   */
  public void addHiscore(String pseudo, int score) {
    int n = sHiscorePsudo.length;
    int pos = 0;
    while (pos < n && iHiscoreScore[pos] < score) pos++;

    String[] pseudos = new String[n + 1];
    int[] scores = new int[n + 1];
    System.arraycopy(sHiscorePsudo, 0, pseudos, 0, pos);
    System.arraycopy(iHiscoreScore, 0, scores, 0, pos);
    pseudos[pos] = pseudo;
    scores[pos] = score;
    System.arraycopy(sHiscorePsudo, pos, pseudos, pos + 1, n - pos);
    System.arraycopy(iHiscoreScore, pos, scores, pos + 1, n - pos);

    int drop = n + 1 > MAX_HISCORES ? n + 1 - MAX_HISCORES : 0;
    sHiscorePsudo = new String[n + 1 - drop];
    iHiscoreScore = new int[n + 1 - drop];
    System.arraycopy(pseudos, drop, sHiscorePsudo, 0, sHiscorePsudo.length);
    System.arraycopy(scores, drop, iHiscoreScore, 0, iHiscoreScore.length);
  }

  /**
   * Ersetzt den Inhalt von name + "Hiscores" durch die Tabelle.
   */
  public void saveHiscores() {
    try {
      RecordStore.deleteRecordStore(name + "Hiscores");
    } catch (Exception ex) {
      // noch nicht vorhanden
    }
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(name + "Hiscores", true);
      for (int i = 0; i < sHiscorePsudo.length; i++) {
        addRecord(rs, sHiscorePsudo[i]);
        addRecord(rs, "" + iHiscoreScore[i]);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      close(rs);
    }
  }

  /**
   * Records von name + key als Text, in Record-Reihenfolge.
   * @return null, wenn der RecordStore fehlt oder leer ist.
   */
  public String[] getRecords(String key) {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(name + key, false);
      if (rs.getNumRecords() == 0) return null;
      String[] records = new String[rs.getNumRecords()];
      int n = 0;
      for (int id = 1; n < records.length; id++) {
        try {
          byte[] data = rs.getRecord(id);
          // Ein leerer Record (leerer Name) kommt als null zurueck.
          records[n] = data == null ? "" : new String(data, "UTF-8");
          n++;
        } catch (javax.microedition.rms.InvalidRecordIDException ex) {
          // geloeschter Record
        }
      }
      return records;
    } catch (Exception ex) {
      return null;
    } finally {
      close(rs);
    }
  }

  private void addRecord(RecordStore rs, String s) throws Exception {
    byte[] data = s.getBytes("UTF-8");
    rs.addRecord(data, 0, data.length);
  }

  private void close(RecordStore rs) {
    try {
      if (rs != null) rs.closeRecordStore();
    } catch (Exception ex) {
    }
  }
}
