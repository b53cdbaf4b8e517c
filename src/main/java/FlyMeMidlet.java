/*
 * Runs the game canvas on its own thread from construction and forwards lifecycle calls to it:
 * startApp shows and resumes it, pauseApp pauses it, destroyApp destroys it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class FlyMeMidlet extends MIDlet
{
	private FlyMeCanvas game = null;
	private static Display display; 
	public static FlyMeMidlet instance =null;

	
	public FlyMeMidlet() {
		instance = this;
        display = Display.getDisplay(this);
    	game = new FlyMeCanvas();
    	Thread cir = new Thread(game); 
    	cir.start();

	}
	
	public static void openWapSite() {
		try
        {
          // Any exception is caught and only printed, including the NullPointerException when
          // instance is still null before construction.
          instance.platformRequest("http://wap.portal.example/?from=game\n");
        } catch (Exception e)
        {
         e.printStackTrace();
        }
	}

	public final void destroyApp(boolean par1) {
		game.destroyGame();
	}

	public final void pauseApp() {
		notifyPaused();
		game.pauseGame();
	}

	public final void showAlert(String message, Displayable nextDisplayable) {
		// The alert is shown first, and the display moves to nextDisplayable when it is dismissed.
		Display.getDisplay(this).setCurrent(new Alert(" ", message, null, AlertType.INFO), nextDisplayable);
	}

	public final void startApp() {
		display.setCurrent(game);
		game.resumeGame();
	}
}
