package unnamed;

import android.content.Intent;

/**
 * Hears the result of a screen a plugin started.
 */
public interface ActivityResultHandler {
    void onResult(int requestCode, int resultCode, Intent data);
}
