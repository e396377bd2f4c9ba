package unnamed;

/**
 * Raw ApiTask: this request declares no response type.
 */
public class ReportTask extends ApiTask {

	@Override
	protected void run(Object... params) throws Exception {
		String commentId = String.valueOf(params[0]);
		String type = String.valueOf(params[1]);
		String reason = String.valueOf(params[2]);
		ApiClient.getInstance().report(commentId, type, reason, this);
	}
}
