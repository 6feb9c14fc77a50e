/*
 * Two static helpers: one converts density-independent pixels to screen pixels through the display
 * metrics, and the other renders a drawable resource into a new bitmap of the drawable's own size.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class Utils {
    // pixels for the given dp
    public static float getDp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // draws a drawable resource into a bitmap
    public static Bitmap resToBitmap(Context context, int res) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        // A drawable with no intrinsic size, such as a plain colour, reports -1, and createBitmap
        // rejects sizes below 1, so the clamp gives a 1 by 1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
