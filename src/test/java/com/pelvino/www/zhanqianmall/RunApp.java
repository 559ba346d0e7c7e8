/*
 * Starts the app from its launcher screen and records the first real screen it reaches. The
 * splash's delayed start is run in virtual time, and its Intent builds MainActivity. That screen
 * is given three real seconds, with the looper idled every 50 ms, before its decor view is saved
 * as a PNG and its shown texts are printed.
 */
package com.pelvino.www.zhanqianmall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.activity.AdvertisingPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would (mvn -q test -Dtest=RunApp): the launcher activity, its 5 s, then the screen it
 * reaches, against the back-end replacement; writes target/screen.png and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        AdvertisingPageActivity splash = Robolectric.buildActivity(AdvertisingPageActivity.class).setup().get();
        // idleFor advances the paused main looper's clock, so posts delayed by up to 5 s run
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // This is real time, not looper time: work posted to the main looper from other threads
        // runs only when the looper is idled, so it is idled repeatedly until the 3 s run out.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = main.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() render real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + main.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        System.out.println("Texts shown:" + texts);
    }

    private static void collectTexts(View v, StringBuilder out) {
        // isShown() also checks ancestors, so a hidden subtree is skipped whole; texts are
        // collected depth-first in child order.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
