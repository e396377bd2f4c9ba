/*
 * Response that carries one list of CategorySubBean items in data, read only through getData.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;
import java.util.List;

public class CategoryResponse extends BaseResponse {
    private List<CategorySubBean> data;

    public List<CategorySubBean> getData() {
        return data;
    }
}
