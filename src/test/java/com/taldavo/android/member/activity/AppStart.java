package com.taldavo.android.member.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavo.sdk.internal.PlatformTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B -q test -Dtest=AppStart): starts the platform server from
 * stubs/ on this machine, opens the launcher activity under Robolectric, prints what the screen it
 * reaches shows and saves it as target/login.png. Its name keeps it out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends PlatformTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Platform server at " + server.getBaseUrl() + " with client key " + server.getClientKey());
        LoginActivity login = LoginActivityTest.startApp(server);
        View screen = login.getWindow().getDecorView();
        System.out.println("Screen " + login.getClass().getSimpleName() + ":");
        print(screen);

        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/login.png");
    }

    /** Prints each visible text and control, in the order of the screen. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text instanceof EditText && text.length() == 0 ? "(empty)" : "\"" + text.getText() + "\"";
            System.out.println("  " + view.getClass().getSimpleName() + " " + shown + (view.isClickable() ? ", clickable" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
