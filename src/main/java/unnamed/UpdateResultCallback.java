/*
 * Hands request results from whatever thread reports them to the UpdateHandler: success as message
 * 0 carrying the parsed object, error as message 1 carrying the text.
 */
package unnamed;

/**
 * 把请求结果交给调用checkUpdate的线程上的UpdateHandler
 */
final class UpdateResultCallback implements ResultCallback {
	private final UpdateContext updater;

	UpdateResultCallback(UpdateContext updater) {
		this.updater = updater;
		// This replaces any handler already on the shared context. ConfirmBtnListener later posts
		// its checksum failure to this same handler.
		updater.handler = new UpdateHandler(updater);
	}

	@Override
	public void onSuccess(Object json) {
		updater.handler.obtainMessage(0, json).sendToTarget();
	}

	@Override
	public void onError(String errorMsg) {
		updater.handler.obtainMessage(1, errorMsg).sendToTarget();
	}
}
