/*
 * Sends a message id and status, both via String.valueOf, to ApiClient; the class extends the raw
 * ApiTask type.
 */
package unnamed;

public class PairNotifyTask extends ApiTask {
    @Override
    protected void run(Object... params) throws Exception {
        String messageId = String.valueOf(params[0]);
        String status = String.valueOf(params[1]);
        ApiClient.getInstance().getPairNotify(messageId, status, this);
    }
}
