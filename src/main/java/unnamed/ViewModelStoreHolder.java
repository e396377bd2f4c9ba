package unnamed;

import android.support.annotation.NonNull;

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
    @NonNull
    ViewModelStore getViewModelStore();
}
