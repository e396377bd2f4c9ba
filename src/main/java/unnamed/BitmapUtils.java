package unnamed;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** The bitmap scaled to width by height; null stays null. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
