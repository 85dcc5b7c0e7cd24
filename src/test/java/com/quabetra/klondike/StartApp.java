package com.quabetra.klondike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.GameServer;

/**
 * Starts the app, as the README says; not a test (surefire's default pattern skips it):
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * The stand-in game server runs on loopback, Robolectric creates QuabetraApp and launches the
 * manifest's launcher activity; the main looper runs until the first deal is on the board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(GameServer.DEFAULT_PORT);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            try (ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, launch).setup()) {
                Activity a = c.get();
                for (int i = 0; i < 300 && !dealt(); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(10);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                System.out.println("application: " + a.getApplication().getClass().getName()
                        + ", activity: " + a.getClass().getName());
                for (int id : new int[] {R.id.moves, R.id.score, R.id.time, R.id.stock}) {
                    TextView t = a.findViewById(id);
                    if (t.getVisibility() == View.VISIBLE) System.out.println("status bar: " + t.getText());
                }
                View root = a.getWindow().getDecorView();
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen saved to target/start.png");
            }
        } finally {
            server.stop();
        }
    }

    private static boolean dealt() {
        Game game = GameCache.getInstance().getActiveGame();
        return game != null && game.getDeck() != null && !QuabetraApp.isAnimating();
    }
}
