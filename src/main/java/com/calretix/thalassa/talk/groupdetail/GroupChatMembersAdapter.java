/*
 * Fills a grid of group members, one cell per entry in the list given to the constructor. The list
 * is held by reference, so the owner changes it and then calls notifyDataSetChanged. An entry with
 * a nonzero photo resource id shows that drawable with its name hidden; any other entry loads its
 * avatar URL through the shared Universal Image Loader and shows its nickname.
 */
package com.calretix.thalassa.talk.groupdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.CircleImageView;
import com.calretix.thalassa.utils.RunTimeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupChatMembersAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GroupChatMemberItem> mItems;
	private ImageLoader mLoader;

	public GroupChatMembersAdapter(Context context,ArrayList<GroupChatMemberItem> items) {
		super();
		this.mContext = context;
		this.mItems = items;
		// Initialises the shared loader with default settings only if nothing has initialised it
		// yet, so an earlier app-wide configuration is kept.
		mLoader = ImageLoader.getInstance();
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
	}
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the member entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row whose entry has a photo resource id is always inflated anew. Other rows reuse the
		// ViewHolder stored in convertView's tag.
		if(convertView == null || mItems.get(position).getPhotoResId() != 0){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_chat_members_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (CircleImageView) convertView.findViewById(R.id.group_member_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.group_member_name);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete_member);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(mItems.get(position).getPhotoResId() != 0){
			viewHolder.photo.setImageResource(mItems.get(position).getPhotoResId());
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.delete.setVisibility(View.GONE);
		}else{
			// The delete icon is hidden in both branches, so it never shows.
			viewHolder.delete.setVisibility(View.GONE);
			// A null avatar URL or nickname clears that view, so a recycled row shows no earlier
			// row's image or name.
			if (mItems.get(position).getAvatar_url() != null) {
				mLoader.displayImage(mItems.get(position).getAvatar_url(), viewHolder.photo, RunTimeData.getInstance().headOptions);
			} else {
				mLoader.displayImage(null, viewHolder.photo, RunTimeData.getInstance().headOptions);
			}
			if (mItems.get(position).getNick_name() != null) {
				viewHolder.name.setText(mItems.get(position).getNick_name());
				viewHolder.name.setVisibility(View.VISIBLE);
			} else {
				viewHolder.name.setText("");
				viewHolder.name.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	/**
	 * Holds the row's three child views in its tag so that reused rows skip findViewById.
	 */
	private class ViewHolder{
		CircleImageView photo;
		TextView name;
		ImageView delete;
	}
}
