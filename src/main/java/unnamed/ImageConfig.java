package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * How a kind of picture shows: banners and screenshots (1, 5) square, icons and avatars rounded,
 * all with a grey placeholder until they load.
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
            builder.displayer(new RoundedBitmapDisplayer(12));
        }
        return builder.build();
    }
}
