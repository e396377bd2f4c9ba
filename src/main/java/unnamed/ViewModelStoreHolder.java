package unnamed;

import android.arch.lifecycle.ViewModelStore;

/**
 * Holder of a {@link ViewModelStore}.
 */
public interface ViewModelStoreHolder {
    /**
     * Returns owned {@link ViewModelStore}
     *
     * @return a {@code ViewModelStore}
     */
    @bl
    ViewModelStore getViewModelStore();
}
