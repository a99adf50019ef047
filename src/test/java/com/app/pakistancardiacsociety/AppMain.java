/*
 * Starts the app from SplashActivity with BackendStub running and takes the first activity the
 * splash starts. It then prints that screen's class name, followed by the text of every visible
 * TextView in its view tree.
 */
package com.app.pakistancardiacsociety;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not part of the test suite): starts the launcher activity with the backend
 * stand-in up, follows the screens it opens, and prints the screen it reaches with its visible texts.
 */
public class AppMain extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree. An invisible or gone view is skipped together with all
     * its children, and empty texts are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
