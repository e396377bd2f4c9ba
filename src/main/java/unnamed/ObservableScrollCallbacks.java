package unnamed;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

/**
 * <p>描述：ObservableScrollView滚动事件监听</p>
 */
public interface ObservableScrollCallbacks extends ObservableScrollViewCallbacks {


    //划动的时候调用
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    //手指按下的时候调用
    void onDownMotionEvent();


    //手指抬起或取消时调用
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
