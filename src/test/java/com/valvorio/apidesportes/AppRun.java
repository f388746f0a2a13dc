package com.valvorio.apidesportes;

import static com.valvorio.apidesportes.TestSupport.texts;
import static com.valvorio.apidesportes.TestSupport.views;
import static com.valvorio.apidesportes.TestSupport.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.bravaren.uni.retro.RetroGamesActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here (left out of the test run):
 * mvn -q test -Dtest=AppRun
 * It serves stubs/catalog.json on 127.0.0.1, gives the app that address as the Config dialog does,
 * starts the home screen and the retro catalog, and prints each screen's visible texts and saves a
 * PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class AppRun {

    @Rule
    public final ExternalResource catalog = TestSupport.catalogServer();

    @Test
    public void run() throws Exception {
        show("home", Robolectric.setupActivity(MainActivity.class),
                content -> views(content).stream().anyMatch(view -> view instanceof ImageView
                        && ((ImageView) view).getDrawable() != null));
        show("retro", Robolectric.setupActivity(RetroGamesActivity.class),
                content -> texts(content).contains("Game Boy Advance"));
    }

    private static void show(String name, Activity activity, Predicate<View> loaded) throws Exception {
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> loaded.test(content) && content.isLaidOut());
        Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " screen, saved as target/" + name + ".png");
        for (String text : texts(content)) {
            System.out.println(text);
        }
    }
}
