package unnamed;

import java.util.Map;

import okhttp3.ResponseBody;

public interface IndexApi {
    /**
     * Returns the raw response body; callers parse it themselves.
     */
    @RequestPath(path = "dh3g/default/index")
    Call2<ResponseBody> getIndex(@ParamMap Map<String, String> params);
}
