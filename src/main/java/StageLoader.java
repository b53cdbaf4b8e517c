/*
 * A background thread that builds the boss for the current stage. It loads resource
 * "b<stageNumber+1>.b" into a new LevelData (stage 0 reads "b1.b") and creates an Enemy set up on
 * row 0. It then starts the intro and sets bossReady last, so the flag is only seen once
 * everything before it has run. An IOException while loading is ignored, and setup proceeds on
 * whatever was read.
 */
import java.io.IOException;

class StageLoader extends Thread {
    private final FlyMeCanvas canvas;
    StageLoader(FlyMeCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.bossData = new LevelData();
        try {
            canvas.bossData.load(this.getClass().getResourceAsStream("b" + (canvas.stageNumber + 1) + ".b"));
        } catch (IOException e) {
        }
        canvas.boss = new Enemy();
        Thread.yield();
        canvas.boss.setup(canvas.bossData, (byte) 0);
        Thread.yield();
        canvas.startBossIntro();
        Thread.yield();
        canvas.bossReady = true;
    }
}
