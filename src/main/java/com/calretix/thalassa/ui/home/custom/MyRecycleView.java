/*
 * Adapts the pull-to-refresh library base class to wrap a vertically scrolling RecyclerView. The
 * base class calls createRefreshableView to build the inner list. It asks isReadyForPullStart and
 * isReadyForPullEnd whether a pull at the top or bottom may begin a refresh. Both answers compare
 * the edge of the first or last attached child with the edge of the list.
 */
package com.calretix.thalassa.ui.home.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.thalassa.utils.LogUtils;

public class MyRecycleView extends PullToRefreshBase<RecyclerView> {
	public MyRecycleView(Context context) {
		super(context);

	}

	public MyRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRecycleView(Context context, Mode mode) {
		super( context, mode );
	}

	public MyRecycleView(Context context, Mode mode, AnimationStyle style) {
		super( context, mode, style );
	}


	@Override
	public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		LogUtils.i( "rrrr", "getPullToRefreshScrollDirection" );
		return Orientation.VERTICAL;

	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		LogUtils.i( "rrrr", "createRefreshableView" );
		// Passing attrs lets the XML attributes given to this widget reach the inner RecyclerView
		// as well.
		RecyclerView recycleView1 = new RecyclerView( context, attrs );
		return recycleView1;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		LogUtils.i( "rrrr", "isReadyForPullEnd" );
		// With no children the index is -1, so getChildAt returns null and the next line answers
		// false.
		View childAt =  getRefreshableView().getChildAt( getRefreshableView().getChildCount() - 1 );
		// True when the list's bottom coordinate is at or below the last child's bottom, so the
		// end of the content is in view.
		return childAt!=null?getRefreshableView().getBottom() >= childAt.getBottom():false;
	}


	@Override
	protected boolean isReadyForPullStart() {
		// Any exception is caught and the method returns false. When the list is empty, childAt is
		// null and the log call below throws a NullPointerException, which ends here too.
		try{

			LogUtils.i( "rrrr", "isReadyForPullStart" );
			View childAt =  getRefreshableView().getChildAt( 0 );
			LogUtils.i( "wwww", "view.getTop() = " + childAt.getTop() );
			LogUtils.i( "wwww", "getRefreshableView().getTop() = " + getRefreshableView().getTop() );
			if(childAt!=null){
				// Ready to pull down when the first child's top is not above the list's top.
				return childAt.getTop() >= getRefreshableView().getTop();
			}
		}catch(Exception e){

		}

		return false;
	}
}
