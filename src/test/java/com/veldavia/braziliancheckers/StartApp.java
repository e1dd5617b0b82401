/*
 * Boots MainActivity through Robolectric's full lifecycle and lets pending main-thread work
 * finish. It then renders the decor view into a PNG, walks the view tree printing visible texts
 * and descriptions, and lists the options menu titles. The dumps only make sense after setup, so
 * the order matters.
 */
package com.veldavia.braziliancheckers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start run, no test: starts MainActivity in Robolectric, writes the screen to
 * target/screen.png and prints the texts on it. README: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs tasks posted during setup, so layout is settled before the decor is measured
        // and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // A decor with zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        System.out.println("Title: " + activity.getTitle());
        print(decor);
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, decor).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int index = 0; index < menu.size(); index++)
            System.out.println("Menu: " + menu.getItem(index).getTitle());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // A TextView with empty text falls through to its content description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("Text: " + ((TextView) view).getText());
        else if (view.getContentDescription() != null)
            System.out.println("Button: " + view.getContentDescription());
        // Children are visited depth-first in index order.
        if (view instanceof ViewGroup)
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++)
                print(((ViewGroup) view).getChildAt(index));
    }
}
