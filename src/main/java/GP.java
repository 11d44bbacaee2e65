/*
 * Starts the game the first time the controller starts: it stores itself and its display in static
 * fields and runs a MonsterGame on a new thread. Stopping suspends the controller; destroying
 * clears the screen and the static instance, then shuts down.
 */
import app.lifecycle.AppController;
import app.ui.Display;
import app.ui.Displayable;

public class GP extends AppController {
    public static Display display;
    public static GP instance = null;

    @Override
    protected void onStart() {
        // The instance check stops a later onStart, after onStop, from launching a second game
        // thread.
        if (instance == null) {
            instance = this;
            display = Display.getDisplay(this);
            MonsterGame game = new MonsterGame(display);
            Thread mainThread = new Thread(game);
            mainThread.start();
        }
    }

    @Override
    protected void onStop() {
        suspend();
    }

    @Override
    protected void onDestroy(boolean unconditional) {
        display.setCurrent((Displayable)null);
        instance = null;
        shutdown();
    }
}
