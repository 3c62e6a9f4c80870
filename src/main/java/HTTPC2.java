import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Die "eigentliche" Klasse, welche ueber einen Thread gleichzeitig mit dem
 * eigentlich Spiel laeuft um HTTP Anfragen ueber das Netz stellen zu koennen.
 *
 */
public class HTTPC2 implements Runnable {
  private String request;
  HTTPConnection client;

  /**
   * Number of trailing characters cut from the response. It must not exceed the response length,
   * or substring throws and the status becomes -1.
   */
  public int bug = 0;

  public HTTPC2(HTTPConnection client, String request) {
    this.client = client;
    this.request = request;
  }

  /**
   * Durchfuehrung der Operation.
   * 
   */
  public void doRequest() {
    // The status goes Connecting, Opened, Request, then Done. On an error it becomes -1
    // instead.
    client.HTTPOut = "Connecting";
    HttpConnection c = null;
    InputStream is = null;
    StringBuffer b = new StringBuffer();

    try {
      // Create a new HttpConnection
      c = (HttpConnection) Connector.open(request);
      client.HTTPOut = "Opened";

      // Setup HTTP Request to send a HTTP Header
      c.setRequestMethod(HttpConnection.GET);

      client.HTTPOut = "Request";
      // Read the response
      is = c.openInputStream();
      int ch;
      // Each byte becomes one char, so a multi-byte character arrives as several chars.
      while ((ch = is.read()) != -1) {
        b.append((char) ch);
      }
      String s0 = b.toString();
      // Die letzten "bug" Zeichen der Antwort werden abgeschnitten
      String html = s0.substring(0, s0.length() - bug);
      // Turns underscores back into spaces, so underscores that were really in the response also
      // become spaces.
      client.HTTPAnswer = HTTPConnection.toSpace(html);
    }

    catch (Exception ex) {
      System.out.println("ERROR read");
      ex.printStackTrace();
      client.HTTPOut = "-1";
    } finally {
      try {
        // Each handle is set to null once closed, so this loop normally runs once.
        while (is != null || c != null) {
          if (is != null) {
            is.close();
            is = null;
          }
          if (c != null) {
            c.close();
            c = null;
          }

          try {
            Thread.sleep(100);
          } catch (InterruptedException ex) {
          }
        }
      } catch (IOException ioe) {
        System.out.println("ERROR close");
        ioe.printStackTrace();
        client.HTTPOut = "-1";
      }
    }

    // Identity comparison with the literal set above, so an error status of -1 is never replaced
    // by Done.
    if (client.HTTPOut == "Request") {
      client.HTTPOut = "Done";
    }
  }

  /**
   * Thread-Einsprung. Startet die Data-Connection.
   * erbt von Runnable
   * @see java.lang.Runnable#run()
   */
  public void run() {
    doRequest();
  }
}
