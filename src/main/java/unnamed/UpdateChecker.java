/*
 * Entry point for update checks. setUrl and enableDialog write UpdateConfig. checkUpdate builds an
 * UpdateContext and a VersionRequest carrying the app channel, then queues a RequestTask whose
 * results go to UpdateResultCallback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class UpdateChecker {
	
	private static UpdateListener listener = null;
	private static UpdateCallback callback = null;
	
	/**
	 * 设置升级接口地址
	 * @param url
	 */
	public static void setUrl(String url){
		UpdateConfig.updateUrl = url;
	}
	
	/**
	 * 启用内置的升级对话框
	 */
	public static void enableDialog(){
		UpdateConfig.dialogEnabled = true;
	}
	
	/**
	 * 检查升级
	 * @param context
	 */
	public static void checkUpdate(Context context){
		final UpdateContext updater = new UpdateContext(context, listener);
		
		if(callback != null){
			updater.callback = callback;
		}
		
		// Checked after the UpdateContext is built. VersionRequest copies updateUrl when
		// constructed, so setUrl must be called before checkUpdate.
		if(UpdateConfig.updateUrl == null){
			throw new NullPointerException("update url is null");
		}
		
		VersionRequest request = new VersionRequest();
		
		String channelName = updater.getChannel();
	    
	    if(!TextUtils.isEmpty(channelName)){
	    	request.params.put("channel", channelName);
	    }
	    
	    ResultCallback resultCallback = new UpdateResultCallback(updater);
		
		try {
			TaskRunner.execute(new RequestTask(resultCallback, request));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
