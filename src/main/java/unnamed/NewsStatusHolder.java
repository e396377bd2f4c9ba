/*
 * Adds one NewsStatusEntity, reachable through getStatus and setStatus, to what BaseResponse
 * holds; it stays null until set.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;

public class NewsStatusHolder extends BaseResponse {
    private NewsStatusEntity status;

    public NewsStatusEntity getStatus() {
        return status;
    }

    public void setStatus(NewsStatusEntity status) {
        this.status = status;
    }
}
