/*
 * Applies progress messages to an UpdateView on the Looper's thread. The view is held weakly, so a
 * pending message neither keeps it alive nor touches it after it is collected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.shafa.update.view.UpdateView;

import java.lang.ref.WeakReference;

public final class ProgressHandler extends Handler{
	
	private final WeakReference<UpdateView> viewRef;
	
	public ProgressHandler(UpdateView view){
		this.viewRef = new WeakReference<UpdateView>(view);
	}
	
	@Override
	public final void handleMessage(Message msg){
		final UpdateView updateView = viewRef.get();
		
		if(updateView == null){
			return;
		}
		
		switch(msg.what){
		// what 1 carries the progress value in arg1; other codes are ignored.
		case 1:
			updateView.setProgress(msg.arg1);
			break;
		default:
			break;
		}
	}
}
