/*
 * Binds each MShowListTweet to a card showing a rounded cover image, title, tag and like count.
 * Each card is sized from the screen width at a little over a third of it. The list is held by
 * reference and replaced wholesale through setDataChanged, which triggers a full rebind. Tapping a
 * card reads its item from the current list and passes that item's url to
 * BaseComFunc.goToWhereByUrl.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.model.MShowListTweet;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ViewTweetAdapter extends RecyclerView.Adapter <ViewTweetAdapter.ViewHolder>{

    private Context mContext ;
    private LayoutInflater mInflater;
    private List<MShowListTweet> tweet_list ;

    public ViewTweetAdapter(Context context, List<MShowListTweet> datats) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        tweet_list = datats;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView rebind every visible card; without it the old
     * cards would stay on screen.
     */
    public void setDataChanged(List<MShowListTweet> datats) {
        tweet_list = datats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list makes this throw, so callers must pass a list, even an empty one.
        return tweet_list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // For a screen width of 1080, wid = 360 + 20 = 380, and the image view becomes 380 wide by
        // 380*200/240 = 316 high after truncation.
        int wid = ScreenUtil.getScreenWidth() / 3 + 20 ;
        View view = mInflater.inflate(R.layout.item_view_tweet,viewGroup , false);
        ViewHolder viewHolder = new ViewHolder(view) ;
        viewHolder.mImg = (KLMImageView)view.findViewById(R.id.item_tweet_icon);
        viewHolder.mImg.setLayoutParams(new RelativeLayout.LayoutParams(wid,wid * 200 / 240));
        viewHolder.state = (TextView)view.findViewById(R.id.item_tweet_state);
        viewHolder.name = (TextView)view.findViewById(R.id.item_tweet_name);
        viewHolder.like = (TextView)view.findViewById(R.id.item_tweet_like);
        viewHolder.root = (RelativeLayout)view.findViewById(R.id.item_tweet_root);
        return viewHolder;
    }

    /**
     * Reads tweet_list at tap time, so it uses whatever list setDataChanged installed last.
     */
    private void onRootViewClick(int pos){
        BaseComFunc.goToWhereByUrl(mContext,tweet_list.get(pos).getUrl());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        int wid = ScreenUtil.getScreenWidth() / 3 + 20 ;
        // Glide is asked for an image sized wid by wid*240/200, which is 380 by 456 in the 1080
        // example, with all corners rounded at radius 10 and margin 0.
        Glide.with(mContext).load(tweet_list.get(i).getCover_pic()).override(wid,wid * 240 / 200).bitmapTransform(new RoundedCornersTransformation(mContext,10,0, RoundedCornersTransformation.CornerType.ALL)).into(viewHolder.mImg);
        viewHolder.name.setText(tweet_list.get(i).getTweet_title());
        viewHolder.state.setText(tweet_list.get(i).getTweet_tag());
        // The like line places getPoint_number() inside a fixed text label.
        viewHolder.like.setText("被" + tweet_list.get(i).getPoint_number()+"人喜欢");
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the card is bound; a later notifyDataSetChanged
                // rebinds the card and captures the position again.
                onRootViewClick(i);
            }
        });
    }

    /**
     * The fields are filled in onCreateViewHolder rather than in the constructor, so they stay
     * null until that method has run.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        KLMImageView mImg;
        TextView name ;
        TextView state ;
        TextView like ;

        public ViewHolder(View view) {
            super(view);
        }
    }

}
