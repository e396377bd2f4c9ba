package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Takes a picture with the camera into a file of the app (the result comes back with request
 * code 1, the picture at captureUri) and reads a picture back.
 */
public class ImageHelper {

    public static final int REQUEST_CAPTURE = 1;

    private final Activity activity;
    public Uri captureUri;

    public ImageHelper(Activity activity) {
        this.activity = activity;
    }

    /** index names the picture file, so captures with different indexes do not overwrite. */
    public void startCapture(int index) {
        File dir = new File(activity.getCacheDir(), "capture");
        dir.mkdirs();
        File file = new File(dir, "capture_" + index + ".jpg");
        captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public Bitmap decodeBitmap(Uri uri) throws FileNotFoundException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        return BitmapFactory.decodeStream(in);
    }
}
