/*
 * Writes a downloaded OkHttp response body to disk and launches the system installer for an APK.
 * writeResponseBodyToStream overwrites the whole file and only logs errors.
 * writeResponseBodyToFile writes from the task's read offset, which resumes a download, and
 * rethrows I/O failures as HttpTimeException. installApk uses a FileProvider content Uri on
 * Android 7.0 and later and a file Uri before that.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.download.exception.HttpTimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

public class DownloadFileUtils {


    /**
     * Copies the body into the file at the task's save path in 4 KB chunks, replacing any earlier
     * contents. Returns null when no save path is set. On any exception the stack trace is printed
     * and the task is still returned from the end of the method.
     */
    public static DownInfo writeResponseBodyToStream(DownInfo task, ResponseBody body) {

        InputStream is = null;
        OutputStream os = null;

        File file = null;

        try {

            if (task.getSavePath() == null) {
                return null;
            }

            file = new File(task.getSavePath());


            if (!file.exists()) {
                file.createNewFile();
            }


            body.contentLength();


            byte[] buffer = new byte[1024 * 4];
            int len = -1;

            is = body.byteStream();
            // FileOutputStream opens in truncate mode, so a partial earlier download is discarded
            // rather than continued.
            os = new FileOutputStream(file);

            while ((len = is.read(buffer)) != -1) {

                os.write(buffer, 0, len);

            }
            os.flush();
            return task;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return task;
    }


    /**
     * Opens the file read-write, creating it if absent, and starts writing at the task's read
     * length. A range response that holds only the remaining bytes therefore lands after what is
     * already saved: with 400 bytes saved, the body's first byte goes to offset 400.
     */
    public static DownInfo writeResponseBodyToFile(final DownInfo task, ResponseBody responseBody) {


        RandomAccessFile savedFile = null;
        InputStream is = null;

        try {

            savedFile = new RandomAccessFile(task.getSavePath(), "rw");

            is = responseBody.byteStream();

            byte[] buffer = new byte[1024 * 4];
            int len = -1;

            savedFile.seek(task.getReadLength());


            while ((len = is.read(buffer)) != -1) {
                savedFile.write(buffer, 0, len);
            }

            return task;
        } catch (FileNotFoundException e) {
            // I/O errors, including the close failures below, surface as the unchecked
            // HttpTimeException carrying only the message.
            throw new HttpTimeException(e.getMessage());

        } catch (IOException e) {
            throw new HttpTimeException(e.getMessage());

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    throw new HttpTimeException(e.getMessage());
                }
            }

            if (savedFile != null) {
                try {
                    savedFile.close();
                } catch (IOException e) {
                    throw new HttpTimeException(e.getMessage());
                }
            }


        }
    }


    /** Opens the installer for the APK through the app's FileProvider. */
    public static void installApk(Context context, File apk) {
        installApk(context, apk.getPath(), context.getPackageName() + ".fileprovider");
    }

    /**
     * Returns without action when the path is null or the file does not exist. On API 24+ the
     * authority must match a FileProvider declared by the app, or getUriForFile throws.
     */
    public static void installApk(Context context, String filename, String authority) {


        if (filename == null) {
            return;
        }

        File apkFile = new File(filename);

        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Callers may pass the application context, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // API 24 起需通过 FileProvider 获取 content:// Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }


        context.startActivity(intent);
    }
}
