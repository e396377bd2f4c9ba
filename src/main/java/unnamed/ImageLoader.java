package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Shows pictures from the network in image views, through Universal Image Loader.
 */
public class ImageLoader {

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public static void display(ImageView view, DisplayImageOptions options, String url) {
        loader().displayImage(url, view, options);
    }

    /** type picks the placeholder and the look, as ImageConfig.getConfig does. */
    public static void display(ImageView view, String url, int type) {
        display(view, ImageConfig.getConfig(type), url);
    }

    /** Shows placeholderRes until the picture is there, or when it fails. */
    public static void display(ImageView view, int placeholderRes, String url) {
        display(view, new DisplayImageOptions.Builder().cloneFrom(ImageConfig.getConfig(0))
                .showImageOnLoading(placeholderRes).showImageOnFail(placeholderRes).showImageForEmptyUri(placeholderRes).build(), url);
    }

    /** Pauses loading while a list flings. */
    public static PauseOnScrollListener getScrollListener() {
        return new PauseOnScrollListener(loader(), false, true);
    }
}
