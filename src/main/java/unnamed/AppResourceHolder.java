/*
 * Abstract per-app holder over BaseAppView that keeps a display text, empty by default, and an
 * icon resource id, which stays R.drawable.app_icon until setIconRes replaces it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public abstract class AppResourceHolder extends BaseAppView {

	public String text = "";

	public int iconRes = R.drawable.app_icon;

	public AppResourceHolder(Context context, View view,
			AppResourceInfo app) {
		super(context, view, app);
	}

	@Override
	public View findView(int id) {
		return 	view.findViewById(id);
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
