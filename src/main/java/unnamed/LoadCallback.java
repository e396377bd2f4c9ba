/*
 * Callbacks for one load, keyed by task id, plus a Handler that the listener supplies.
 */
package unnamed;

import android.os.Handler;

public interface LoadCallback {

	void onPreLoad(int id);

	void onSuccessLoad(int id, Object resp);

	void onFailLoad(int id, int code, String msg);

	void onExceptionLoad(int id, Exception ex);

	Handler getHandler();

}
