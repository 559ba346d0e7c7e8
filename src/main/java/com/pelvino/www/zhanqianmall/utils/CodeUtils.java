/*
 * Draws a captcha bitmap for a given code: a fixed 200×70 light grey canvas, each character in a
 * random dark colour with a small random offset, then four random lighter lines across it. One
 * lazily made instance, shared through getInstance, reuses a single Random.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码: draws the given code on a light background with a few noise lines.
 */
public class CodeUtils {

    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;
    private static CodeUtils instance;
    private final Random random = new Random();

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        // Splits 180 px (the width less 10 px at each side) evenly among the characters. For a
        // 4-character code step is 45, so characters start near x = 10, 55, 100 and 145, plus 0 to
        // 7 px of jitter. An empty code gives 0, and nothing is drawn.
        int step = code.length() > 0 ? (WIDTH - 20) / code.length() : 0;
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * step + random.nextInt(8), 50 + random.nextInt(10), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
