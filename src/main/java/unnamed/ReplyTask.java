package unnamed;

public class ReplyTask extends ApiTask {

	@Override
	protected void run(Object... params) throws Exception {
		// The order is token, commentId, content. A null becomes the string "null".
		String token = String.valueOf(params[0]);
		String commentId = String.valueOf(params[1]);
		String content = String.valueOf(params[2]);
		ApiClient.getInstance().reply(token, commentId, content, this);
	}
}
