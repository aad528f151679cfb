/*
 * Feeds a RecyclerView from superData, an ordered list of (view type, payload) pairs. Each entry's
 * type picks both the holder that is created and the cast used when binding. The constructor seeds
 * the list with a single footer entry whose payload is 0. The status methods replace entries in
 * place and notify only that position.
 */
package com.calretix.thalassa.ui.haitao;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haitao.MHomeHaitao;
import com.calretix.thalassa.model.home.MHomeFocus;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.home.recycle.ViewFolwInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class HaitaoRecycleAdapter extends RecyclerView.Adapter<BaseViewHolder> implements HaitaoTypeUtil {

	private Context context;
	/**
	 * Type codes come from HaitaoTypeUtil. The status methods expect the carousel to be the first
	 * entry and the footer to be the last.
	 */
	private List<Pair<Integer, Object>> superData;
	private MHomeHaitao haitaoHome;
	private MHomeFocus focus;

	public HaitaoRecycleAdapter(Context context, MHomeHaitao home) {
		this.context = context;
		this.superData = new ArrayList<>();
		initData(home);
	}

	private void initData(MHomeHaitao haitaoHome) {
		this.haitaoHome = haitaoHome;
		this.superData.add(new Pair(BOTTOMLAYER, 0));
	}

	public void setList(MHomeHaitao haitaoHome) {
	}

	public void changedViewFlowStatus(boolean isRefresh) {
		// Without a carousel there is nothing to pause or resume.
		if (focus == null) {
			return;
		}
		focus.setRefresh(isRefresh);
		// Overwrites index 0 with the carousel data and rebinds only that row.
		superData.set(0, new Pair<Integer, Object>(LUNBO, focus));
		notifyItemChanged(0);
	}

	public void setBottomStatusChanged(int status) {
		// Replaces the last entry with a footer carrying the new status. HasitaoBottomHolder shows
		// its all-loaded text when the status is 2.
		superData.set(superData.size() - 1, new Pair<Integer, Object>(BOTTOMLAYER, status));
		notifyItemChanged(superData.size() - 1);
	}

	@Override
	public int getItemCount() {
		return superData == null ? 0 : superData.size();
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// Each cast must match the holder class that onCreateViewHolder creates for the same type
		// code.
		switch (superData.get(position).first) {
			case LUNBO:
				((ViewFolwInfoHolder) holder).initData(superData.get(position).second);
				break;
			case BOTTOMLAYER:
				((HasitaoBottomHolder) holder).initData(superData.get(position).second);
				break;
			case BOTTOMREMAI:
				((HaitaoListItemHolder) holder).initData(superData.get(position).second);
				break;
			default:
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return superData.get(position).first;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
		BaseViewHolder holder = null;
		switch (viewtype) {
			case LUNBO:
				// View.inflate with a null parent ignores the layout params of the XML root.
				holder = new ViewFolwInfoHolder(View.inflate(context, R.layout.view_recycle_home_lunbo, null), context);
				break;
			case BOTTOMLAYER:
				holder = new HasitaoBottomHolder(View.inflate(context, R.layout.view_haitao_bottom_layer, null), context);
				break;
			case BOTTOMREMAI:
				holder = new HaitaoListItemHolder(View.inflate(context, R.layout.view_remai_bottom_layer, null), context);
				break;
			default:
				break;
		}
		return holder;
	}

}
