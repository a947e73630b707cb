/*
 * Draws the source through a clamped bitmap shader as one rounded rectangle on a new ARGB_8888
 * bitmap, so the corners outside it stay transparent; the source is then recycled and only the new
 * bitmap is returned.
 */
package app.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the image's corners with a radius of a twentieth of its shorter side.
 */
public class CornerTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // A 400 by 300 image gets a radius of 300 / 20 = 15 pixels.
        float radius = Math.min(source.getWidth(), source.getHeight()) / 20f;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "corners";
    }
}
