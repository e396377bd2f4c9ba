package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * What to share of a game or an article. Sharing itself is the system's: the text goes to the
 * share sheet, which lets the user pick the app to share with.
 */
public class ShareParams {
    private String url;
    private String contentText;
    private String title;
    private String iconUrl;
    private int from;
    private String resourceId;
    private int resourceType;
    private Object resource;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setResource(Object resource) {
        this.resource = resource;
    }

    public static void share(Activity activity, ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        send.putExtra(Intent.EXTRA_TEXT, params.contentText != null ? params.contentText : params.url);
        activity.startActivity(Intent.createChooser(send, params.title));
    }
}
