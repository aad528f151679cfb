/*
 * A titled, sideways-scrolling strip of tweet cards with a "more" button that opens
 * PicturesTweetActivity. initView inflates the layout and builds a ViewTweetAdapter over the given
 * list. setViewTweet later either builds everything, if no adapter exists yet, or updates the
 * title and hands the new list to the existing adapter, which refreshes the strip.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.MShowListTweet;
import com.calretix.talk.v2.pictures.person_detail.MShowAdapterRecyclerDecoration;
import com.calretix.talk.v2.pictures.tweet.PicturesTweetActivity;

import java.util.List;

public class ViewTweet extends LinearLayout {

    private Context mContext;
    private TextView title;
    private String tweet_title;
    private List<MShowListTweet> tweet_list;
    private KLMEduSohoIconTextView more;
    private RecyclerView recyclerView;
    /**
     * Non-null once initView has run; setViewTweet uses it to tell whether the view has been
     * built.
     */
    ViewTweetAdapter mAdapter;

    public ViewTweet(Context context, String title, List<MShowListTweet> tweet_list) {
        super(context);
        mContext = context;
        tweet_title = title;
        this.tweet_list = tweet_list;
        initView();
    }

    /**
     * Reusing the existing adapter avoids inflating the layout a second time into this view and
     * adding another item decoration to the RecyclerView.
     */
    public void setViewTweet( String titleDes, List<MShowListTweet> tweet_list) {
        this.tweet_title = titleDes;
        this.tweet_list = tweet_list;
        if (mAdapter == null) {
            initView();
        }else{
            title.setText(tweet_title);
            mAdapter.setDataChanged(tweet_list);
        }
    }

    public void initView() {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_pictures_tweet, this, true);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        title = (TextView) layout.findViewById(R.id.view_pic_tweet_title);
        more = (KLMEduSohoIconTextView) layout.findViewById(R.id.view_pic_tweet_more);
        recyclerView = (RecyclerView) layout.findViewById(R.id.view_pic_tweet_list);

        title.setText(tweet_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation lays the cards out in one row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter stores this list reference and calls size() on it, so tweet_list needs to be
        // non-null here.
        mAdapter = new ViewTweetAdapter(mContext, tweet_list);
        recyclerView.addItemDecoration(new MShowAdapterRecyclerDecoration(20));
        recyclerView.setAdapter(mAdapter);

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button starts the activity with no extras; it does not depend on the list
                // shown in the strip.
                Intent intent =new Intent(mContext, PicturesTweetActivity.class) ;
                mContext.startActivity(intent);
            }
        });
    }
}
