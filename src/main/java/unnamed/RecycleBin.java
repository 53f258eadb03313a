/*
 * Tracks the views of an SFGridView: active views keyed by grid position, and a scrap pool of
 * detached views for reuse. moveToScrap moves a position's view into the pool, and getScrapView
 * returns pooled views last-added first.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

import com.shafa.widgets.SFGridView;

import java.util.ArrayList;
import java.util.List;

public final class RecycleBin {
	final SFGridView gridView;
	
	/**
	 * key表示的是某个view在gridView中的位置(坐标)
	 */
	
	public SparseArray<View> activeViews;

	/**
	 * 相当于一个缓冲池
	 */
	private List<View> scrapViews;

	public RecycleBin(SFGridView gridView) {

		this.gridView = gridView;

		activeViews = new SparseArray<View>();
		scrapViews = new ArrayList<View>();

	}

	public View moveToScrap(int position) {
		View view = activeViews.get(position);
		// Stores null instead of removing, so the position key stays with an empty slot.
		activeViews.put(position, null);
		if (view != null) {

			scrapViews.add(view);
		}
		
		return view;
	}
	
	public View getScrapView(){
		View scrapView = null;
		if(scrapViews.size()>0){
			
			for(int i = scrapViews.size() - 1; i >= 0; i--){
				scrapView = scrapViews.remove(i);
				if(scrapView != null){
					
					break;
				}
			}
		}
		return scrapView;
	}
}
