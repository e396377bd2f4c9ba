/*
 * Uploads one File through ApiClient with this task; a non-File first param fails with
 * ClassCastException.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

import java.io.File;

public class RegisterFileUploadTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        File uploadFile = (File)params[0];
        ApiClient.getInstance().uploadRegisterFile(uploadFile, this);
    }
}
