package com.lanmerio.wallpaper;

import android.app.Activity;

import com.lanmerio.wallpaper.main.SplashActivity;
import com.lanmerio.wallpaper.telshow.detail.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import server.ContentServer;

/**
 * Starts the program: the server stand-in, then the launcher activity from the manifest in the
 * application Robolectric creates. It runs the app for a while, prints the activity on top and
 * the texts on screen, and writes target/start.png.
 *
 * mvn -q test -Dtest=Start               a fresh install: the privacy dialog
 * mvn -q test -Dtest=Start -Dagree=true  agrees to it and goes on to the home page
 * -Dlog=true                              also prints the app's log
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        ContentServer server = ContentServer.start();
        try {
            Screen screen = new Screen();
            screen.launch(SplashActivity.class);
            screen.run(1000);
            if (Boolean.getBoolean("agree")) {
                Screen.click(screen.top().getString(R.string.privacy_agree));
                // The home page, then the first video it opens by itself on a first launch, with its author.
                screen.until(() -> screen.top() instanceof VideoDetailActivity
                        && Screen.texts().stream().anyMatch(text -> text.startsWith("@") && !text.equals("@null")));
            }
            Activity top = screen.top();
            System.out.println("activity on top: " + (top == null ? "none" : top.getClass().getName()));
            System.out.println("texts on screen:");
            for (String text : Screen.texts()) {
                System.out.println("  " + text.replace('\n', ' '));
            }
            File png = new File("target/start.png");
            Screen.screenshot(png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
