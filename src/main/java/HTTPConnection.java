/**
 * zur Datenuebertragung via HTTP. Die Klasse arbeitet threaded, damit von
 * außerhalb auf den Aufbau einer Connection sowie das Holen von Parametern
 * verzichtet werden kann.
 * ok, bei naeherer Hinsicht handelt es sich ehr um einen HTTPClient
 */
public class HTTPConnection {
  HTTPC2 h2;

  /**
   * Written by the worker thread and read by the caller while polling.
   */
  public String HTTPOut = "";
  public String HTTPAnswer = "";

  Thread HTTPThread;

  /**
   * Erstellt eine neue HTTPConnection. Es muss nur die Adresse angegeben werden,
   * zu der verbunden werden will.
   * Es wird dann ein neuer Thread erzeugt, welcher den eigentlich Verbindungsaufbau abhaendelt.
   * @param conn die Adresse zu der verbunden werden soll.
   */
  public HTTPConnection(String conn) {
    // Spaces become underscores before the address is opened, for example "a b" becomes "a_b".
    conn = toUnderscore(conn);
    // The request starts at once. Results arrive only through HTTPOut and HTTPAnswer.
    HTTPThread = new Thread(new HTTPC2(this, conn));
    HTTPThread.start();
  }

  /**
   * prueft, ob Thread noch aktiv ist.
   */
  boolean running() {
    // Each poll waits 30 ms, which slows down a busy-wait loop.
    try {
      Thread.sleep(30);
    } catch (InterruptedException ex) {
    }

    if (HTTPThread.isAlive() == true) {
      return true;
    }

    // After the first false, HTTPThread is null, so calling running() again throws a
    // NullPointerException.
    HTTPThread = null;
    System.gc();
    return false;
  }

  /**
   * Ersetzt Leerzeichen durch Unterstriche.
   * @param appString zu konvertierender String
   * @return der konvertierte String.
   */
  public static String toUnderscore(String appString) {
    String appPart = "";
    String appOut = "";

    // A null argument throws. An empty string returns an empty string.
    for (int a = 0; a < appString.length(); a++) {
      appPart = appString.substring(a, (a + 1));

      if (appPart.equals(" ")) {
        appPart = "_";
      }

      appOut += (appPart);
    }
    return appOut;
  }

  /**
   * erstellt aus Unterstrichen wieder Leerzeichen
   * @param appString  zu konvertierender String
   * @return konvertierter String.
   */
  public static String toSpace(String appString) {
    String appPart = "";
    String appOut = "";

    for (int a = 0; a < appString.length(); a++) {
      appPart = appString.substring(a, (a + 1));

      if (appPart.equals("_")) {
        appPart = " ";
      }

      appOut += (appPart);
    }

    return appOut;
  }
}
