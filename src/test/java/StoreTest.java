/*
 * Runs Store's table logic and its record-store round trip inside the emulator that
 * GameTest.menu() starts, each test under a store name of its own.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The high-score table and the settings, in the phone's record store.
 */
public class StoreTest {

  @Before
  public void phone() throws Exception {
    GameTest.menu();
  }

  @Test
  public void tableKeepsTheTenBestBestLast() {
    Store store = new Store("DD2Order");
    // Eleven scores in no order: the lowest, 0, falls out, which leaves 10 first and 900 last.
    int[] scores = {300, 50, 900, 10, 700, 0, 400, 800, 200, 600, 100};
    for (int i = 0; i < scores.length; i++) {
      store.addHiscore("P" + scores[i], scores[i]);
    }
    assertEquals(10, store.sHiscorePsudo.length);
    assertEquals(10, store.iHiscoreScore[0]);
    assertEquals(900, store.iHiscoreScore[9]);
    assertEquals("P900", store.sHiscorePsudo[9]);
    for (int i = 1; i < 10; i++) {
      assertTrue(store.iHiscoreScore[i - 1] <= store.iHiscoreScore[i]);
    }
  }

  @Test
  public void savedTableComesBack() {
    Store store = new Store("DD2Saved");
    store.addHiscore("ANNE", 650);
    // An empty name is stored as an empty record and comes back as an empty string.
    store.addHiscore("", 20);
    store.saveHiscores();
    store.addHiscore("BOB", 30);
    // saveHiscores deletes the store before writing, so the second save leaves three rows, not
    // five, and a rerun finds the same rows.
    store.saveHiscores();

    Store again = new Store("DD2Saved");
    again.loadHiscores();
    assertArrayEquals(new String[] {"", "BOB", "ANNE"}, again.sHiscorePsudo);
    assertArrayEquals(new int[] {20, 30, 650}, again.iHiscoreScore);
  }

  @Test
  public void missingStoreHasNoRecords() {
    // Opening without create fails for a store that does not exist, and getRecords turns that
    // failure into null.
    assertNull(new Store("DD2").getRecords("Missing"));
  }
}
