package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * How a kind of picture shows: banners and screenshots (1, 5) square, icons and avatars rounded,
 * all with a grey placeholder until they load. A sync load gets the bitmap unrounded.
 */
public class ImageConfig {

    public static DisplayImageOptions getConfig(int type) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.LTGRAY))
                .showImageOnFail(new ColorDrawable(Color.LTGRAY))
                .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (type != 0 && type != 1 && type != 5) {
            builder.displayer(new RoundedBitmapDisplayer(12) {
                @Override
                public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                    // A sync load (a notification's icon) has no ImageView to round: it takes the bitmap as it is.
                    if (imageAware instanceof ImageViewAware) {
                        super.display(bitmap, imageAware, loadedFrom);
                    }
                }
            });
        }
        return builder.build();
    }
}
