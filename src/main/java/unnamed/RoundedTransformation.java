/*
 * Glide bitmap transformation that center-crops the source to the output aspect ratio and draws it
 * with rounded corners. transform works out the crop size, scales the corner radius into crop
 * pixels, takes a bitmap from Glide's pool or allocates one, and paints the source through a
 * shifted shader. The flags set by setSquareCorners decide which corners get a square painted over
 * them afterwards.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import android.support.annotation.NonNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

public class RoundedTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    private float radius;
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    public void setSquareCorners(boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }

    public RoundedTransformation(Context context,float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius =radius;
    }

    @Override
    @NonNull
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight){

        Bitmap source = resource.get();
        int minX;
        int minY;
        // 按输出宽高比裁剪源图
        if (outWidth > outHeight) {
            minX = source.getWidth();
            minY = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            if (minY > source.getHeight()) {
                minY = source.getHeight();
                minX = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            minY = source.getHeight();
            minX = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            if (minX > source.getWidth()) {
                minX = source.getWidth();
                minY = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // Square output: both sides take the source height.
            minX = source.getHeight();
            minY = source.getHeight();
        }

        // Crop pixels per output pixel; in the example 200/100 = 2.
        float bit = minY / (float) outHeight;

        // Converts the radius into crop pixels so corners match after Glide scales the result; in
        // the example a radius of 10 becomes 20.
        radius *= bit;

        // Reuses a pooled bitmap of the crop size when one exists; otherwise a new ARGB_8888
        // bitmap is created.
        Bitmap result = bitmapPool.get(minX, minY, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(minX, minY, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centers the crop: in the example dy = (300-200)/2 = 50, so the shader is shifted up by
        // 50 pixels.
        int dx = (source.getWidth() - minX) / 2;
        int dy = (source.getHeight() - minY) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // For each corner whose flag is false, a radius-sized square is painted over the rounded
        // corner, filling it back to a right angle.
        if(!squareTopLeft){
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if(!this.squareTopRight){
            canvas.drawRect(canvas.getWidth()-radius, 0, canvas.getWidth(), radius, paint);
        }
        if(!squareBottomLeft){
            canvas.drawRect(0, canvas.getHeight()-radius, radius, canvas.getHeight(), paint);
        }
        if(!squareBottomRight){
            canvas.drawRect(canvas.getWidth()-radius, canvas.getHeight()-radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Wraps the bitmap so that Glide returns it to the pool when it is released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
