/*
 * Launches MainActivity through its full lifecycle and saves its window, and the latest dialog if
 * one was shown (on a fresh run, the consent dialog), as PNGs under target, printing each path.
 * Native graphics mode makes drawing produce real pixels.
 */
package com.solletor.tally.counter.tasbih;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app: launches MainActivity and draws its window, and any dialog over it, to target/*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        draw(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView(), "main");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A launch that shows no dialog leaves null here, so only the main screen is saved.
        if (dialog != null) draw(dialog.getWindow().getDecorView(), "dialog");
    }

    private static void draw(View view, String name) throws Exception {
        // Relies on the view being laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
