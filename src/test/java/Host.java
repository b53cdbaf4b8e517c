import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Boots FlyMeMidlet once per test JVM in MicroEmulator's headless host and hands back its canvas,
 * with the canvas's own loop held (pauseGame) so that each test drives the frames through update().
 */
final class Host {
    static FlyMeCanvas boot() throws InterruptedException {
        if (FlyMeCanvas.instance == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FlyMeMidlet"});
            for (int i = 0; i < 200 && !(FlyMeCanvas.instance != null && FlyMeCanvas.instance.isShown()); i++) {
                Thread.sleep(50);
            }
            FlyMeCanvas.instance.pauseGame();
        }
        FlyMeCanvas.random.setSeed(7);
        return FlyMeCanvas.instance;
    }

    static Displayable current() {
        return Display.getDisplay(FlyMeMidlet.instance).getCurrent();
    }

    /** Waits up to ten seconds for the host to show d. */
    static boolean waitFor(Displayable d) throws InterruptedException {
        for (int i = 0; i < 200 && current() != d; i++) {
            Thread.sleep(50);
        }
        return current() == d;
    }

    static void keys(FlyMeCanvas game, int key, int times) {
        for (int i = 0; i < times; i++) {
            game.keyPressed(key);
            game.keyReleased(key);
        }
    }

    static void frames(FlyMeCanvas game, int n) {
        for (int i = 0; i < n; i++) {
            game.update();
        }
    }

    /** From the title menu: start, then the craft at index craft, as a player would choose it. */
    static FlyMeCanvas play(int craft) throws InterruptedException {
        FlyMeCanvas game = boot();
        game.state = FlyMeCanvas.STATE_MENU;
        game.cursor = 0;
        keys(game, Constants.KEY_FIRE, 1);
        keys(game, Constants.KEY_RIGHT, craft);
        keys(game, Constants.KEY_FIRE, 1);
        return game;
    }
}
