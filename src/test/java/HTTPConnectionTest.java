/*
 * Starts HTTPConnection against a local HttpServer, or against a closed port, and busy-waits on
 * running() until the background GET has finished. It then checks HTTPOut and HTTPAnswer.
 */
import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The score upload's GET, in its own thread.
 */
public class HTTPConnectionTest {

  static HTTPConnection get(String url) {
    HTTPConnection hc = new HTTPConnection(url);
    while (hc.running()) {
    }
    return hc;
  }

  @Test
  public void getEndsDoneWithSpacesBack() throws Exception {
    final String[] query = new String[1];
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Port 0 picks a free port; the handler records the query and answers with underscores in
    // place of spaces.
    server.createContext("/", ex -> {
      query[0] = ex.getRequestURI().getQuery();
      byte[] body = "Rank_3_of_10".getBytes();
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    try {
      HTTPConnection hc = get("http://127.0.0.1:" + server.getAddress().getPort()
          + "/score.php?pseudo=JO JO&score=700");
      assertEquals("Done", hc.HTTPOut);
      // The spaces in JO JO go out as underscores, and the underscores in the answer come back as
      // spaces.
      assertEquals("pseudo=JO_JO&score=700", query[0]);
      assertEquals("Rank 3 of 10", hc.HTTPAnswer);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void refusedConnectionEndsMinusOne() throws Exception {
    // Opening and then closing a socket yields a port on which nothing listens, so the GET is
    // refused and HTTPOut ends as "-1".
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    assertEquals("-1", get("http://127.0.0.1:" + port + "/score.php").HTTPOut);
  }
}
