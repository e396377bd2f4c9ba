/*
 * Passes game id, page and lastId, each stringified from params 0 to 2, to ApiClient's report
 * call.
 */
package unnamed;

public class ReportTask extends ApiTask {

	@Override
	protected void run(Object... params) throws Exception {
		String gameId = String.valueOf(params[0]);
		String page = String.valueOf(params[1]);
		String lastId = String.valueOf(params[2]);
		ApiClient.getInstance().report(gameId, page, lastId, this);
	}
}
