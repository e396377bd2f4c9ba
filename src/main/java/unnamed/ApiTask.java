/*
 * Runs an API call on the calling thread. execute calls the listener's onPreLoad, then the
 * subclass's run, and any Exception from run is printed and sent to onExceptionLoad. With no
 * listener set, only the stack trace appears.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

abstract public class ApiTask<T extends BaseResponse> {

	private LoadCallback listener;

	protected abstract void run(Object... params) throws Exception;

	public int getId() {
		return hashCode();
	}

	public void execute(Object... params) {
		if (listener != null) {
			listener.onPreLoad(getId());
		}

		Exception e = null;
		try {
			run(params);
		} catch (Exception e1) {
			e = e1;
			e.printStackTrace();
		}

		if (e != null) {
			if (listener != null) {
				listener.onExceptionLoad(getId(), e);
			}
		}
	}

	public void setListener(LoadCallback listener) {
		this.listener = listener;
	}

	public LoadCallback getListener() {
		return listener;
	}

}
