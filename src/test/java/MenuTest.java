/*
 * Drives the title menu with key presses on the booted canvas and checks where each entry leads.
 * It also tests the static helpers: both clamps, box intersection, digit carrying in the bitmap
 * font and angle buckets. Before each test, toMenu puts the shared canvas back on the menu with
 * the cursor on the first entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MenuTest {
    FlyMeCanvas game;

    @Before
    public void toMenu() throws InterruptedException {
        game = Host.boot();
        game.state = FlyMeCanvas.STATE_MENU;
        game.cursor = 0;
    }

    @Test
    public void helpShowsTheKeysAndReturnsToTheCanvas() throws InterruptedException {
        assertTrue(Host.waitFor(game));
        // Three downs from entry 0 reach entry 3, the help entry.
        Host.keys(game, Constants.KEY_DOWN, 3);
        Host.keys(game, Constants.KEY_NUM5, 1);
        assertTrue(Host.current() instanceof Alert);
        assertEquals(FlyMeCanvas.HELP, ((Alert) Host.current()).getString());
        // Dismisses the alert through the host's display access, as the alert's own dismiss
        // command would.
        MIDletBridge.getMIDletAccess(FlyMeMidlet.instance).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, Host.current());
        assertTrue(Host.waitFor(game));
    }

    @Test
    public void moreGamesHandsThePortalToTheHost() {
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        final String[] asked = new String[1];
        // A proxy of the host records the address passed to platformRequest and returns false, so
        // nothing is opened; every other call is forwarded to the real host.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("platformRequest")) {
                            asked[0] = (String) args[0];
                            return Boolean.FALSE;
                        }
                        return m.invoke(host, args);
                    }
                }));
        try {
            // Three ups from entry 0 wrap through 4 and 3 to entry 2, the more-games entry.
            Host.keys(game, Constants.KEY_UP, 3);
            Host.keys(game, Constants.KEY_FIRE, 1);
        } finally {
            // The real host is restored even when a key press throws, so later tests are
            // unaffected.
            MIDletBridge.setMicroEmulator(host);
        }
        assertTrue(asked[0].startsWith("http://wap.portal.example/"));
        assertEquals(FlyMeCanvas.STATE_MENU, game.state);
    }

    @Test
    public void highScoresShowTheDefaultTableUntilAKey() {
        // One down selects entry 1, the high scores, and fire opens that screen.
        Host.keys(game, Constants.KEY_NUM8, 1);
        Host.keys(game, Constants.KEY_FIRE, 1);
        assertEquals(FlyMeCanvas.STATE_SCORES, game.state);
        ScoreStore.ScoreTable table = ScoreStore.getInstance().getTable();
        // With in-memory record storage the table starts with its default entries.
        assertEquals("ACE", table.names[0]);
        assertEquals(1000, table.scores[4]);
        game.paint(Image.createImage(240, 320).getGraphics());
        // Any key, here 1, leads back to the menu.
        Host.keys(game, Constants.KEY_NUM1, 1);
        assertEquals(FlyMeCanvas.STATE_MENU, game.state);
    }

    @Test
    public void clampsHoldBothEndsAndTheInverseWraps() {
        assertEquals(2, FlyMeCanvas.clampShort((short) 2, (short) -5, (short) 9));
        assertEquals(9, FlyMeCanvas.clampShort((short) 2, (short) 12, (short) 9));
        assertEquals(4, FlyMeCanvas.clampShort((short) 2, (short) 4, (short) 9));
        // Past either end, the inverse clamp returns the opposite bound instead of the nearer one.
        assertEquals(0, FlyMeCanvas.clampShortInverse((short) 0, (short) 6, (short) 5));
        assertEquals(5, FlyMeCanvas.clampShortInverse((short) 0, (short) -1, (short) 5));
        assertEquals(3, FlyMeCanvas.clampShortInverse((short) 0, (short) 3, (short) 5));
        FixedPoint low = new FixedPoint((short) 12);
        FixedPoint high = new FixedPoint((short) 228);
        FixedPoint x = new FixedPoint((short) 3);
        FlyMeCanvas.clampPosition(low, x, high);
        assertEquals(12, x.intPart());
        // 300 lies beyond 228, so the upper bound is copied into x.
        x.setValue((short) 300);
        FlyMeCanvas.clampPosition(low, x, high);
        assertEquals(228, x.intPart());
    }

    @Test
    public void boxesThatTouchDoNotIntersectAndOverlapsDo() {
        // Box a spans 10 to 20 on both axes.
        int[] a = {10, 10, 10, 10};
        // These start exactly on a's right and bottom edges, so they only touch.
        assertFalse(FlyMeCanvas.intersects(a, new int[] {20, 10, 5, 5}));
        assertFalse(FlyMeCanvas.intersects(a, new int[] {10, 20, 5, 5}));
        // These overlap a by one pixel on each axis, 19 to 20.
        assertTrue(FlyMeCanvas.intersects(a, new int[] {19, 19, 5, 5}));
        assertTrue(FlyMeCanvas.intersects(a, new int[] {0, 0, 11, 11}));
    }

    /**
     * The timeout turns a carry loop that never ends into a failure instead of a hang.
     */
    @Test(timeout = 5000)
    public void digitCarriesRepeatUntilEachDigitAfterTheFirstIsFolded() {
        // The last character is one past '9', so its carry must fold positions 1 and 2 to '0'.
        char[] nines = {'9', '9', (char) ('9' + 1)};
        BitmapFont.normalizeDigits(nines, true);
        assertEquals("00", new String(nines, 1, 2));
        // A value 23 above '0' in one position must be split into the two digits "23".
        char[] sum = {'0', (char) ('0' + 23)};
        BitmapFont.normalizeDigits(sum, true);
        assertEquals("23", new String(sum));
    }

    @Test
    public void theFourMainBuckets() {
        assertEquals(0, FlyMeCanvas.angleBucket(new Vec2((short) 5, (short) 0)));
        assertEquals(4, FlyMeCanvas.angleBucket(new Vec2((short) 0, (short) 5)));
        assertEquals(8, FlyMeCanvas.angleBucket(new Vec2((short) -5, (short) 0)));
        assertEquals(12, FlyMeCanvas.angleBucket(new Vec2((short) 0, (short) -5)));
        // (3,3) lies at 45 degrees, which is bucket 2.
        assertEquals(2, FlyMeCanvas.angleBucket(new Vec2((short) 3, (short) 3)));
    }
}
