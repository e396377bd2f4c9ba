/*
 * Fetches one page of a category's items by handing run's four arguments, as text, with this task
 * to ApiClient.getCategoryItems.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryClassItemTask extends ApiTask<CategoryItemResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Arguments are read by position: class id, type id, last id, page; String.valueOf turns a
        // null into "null".
        String classId = String.valueOf(params[0]);
        String typeId = String.valueOf(params[1]);
        String lastId = String.valueOf(params[2]);
        String page = String.valueOf(params[3]);
        ApiClient.getInstance().getCategoryItems(this, classId, typeId, lastId, page);
    }
}
