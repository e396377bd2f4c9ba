package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemTask2 extends ApiTask<CategoryItemResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String arg1 = String.valueOf(params[0]);
        String arg2 = String.valueOf(params[1]);
        String arg3 = String.valueOf(params[2]);
        String arg4 = String.valueOf(params[3]);
        // Unlike the other tasks, this ApiClient call takes the callback first and the four
        // strings after it.
        ApiClient.getInstance().getCategoryItems(this, arg1, arg2, arg3, arg4);
    }
}
