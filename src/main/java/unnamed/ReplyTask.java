package unnamed;

public class ReplyTask extends ApiTask {

	@Override
	protected void run(Object... params) throws Exception {
		// The order is commentId, unused, lastId. A null becomes the string "null".
		String commentId = String.valueOf(params[0]);
		String unused = String.valueOf(params[1]);
		String lastId = String.valueOf(params[2]);
		ApiClient.getInstance().reply(commentId, unused, lastId, this);
	}
}
