/*
 * Binds the footer row of the home list and shows either a loading state or an end state, chosen
 * by a status value. initData parses the bound object's text as an int and calls showStatus.
 * Status 1 shows the progress layer and the loading text; any other value shows the blank text
 * instead. The all-goods button is hidden in both states, yet its click handler is wired in the
 * constructor.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.logutils.LogUtil;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;

public class BottomHolder extends BaseViewHolder{
    private Context context;

    private TextView bottomToast;
    private RelativeLayout pbLayer;
    private TextView home_bottom_kongbai;
    private Button bottonAll;

    private int status;

    public BottomHolder(View itemView,Context context) {
        super(itemView,context);
        this.context=context;
        bottomToast= (TextView) itemView.findViewById(R.id.home_bottom_add);
        home_bottom_kongbai= (TextView) itemView.findViewById(R.id.home_bottom_kongbai);
        bottonAll= (Button) itemView.findViewById(R.id.home_bottom_all_goods);
        pbLayer= (RelativeLayout) itemView.findViewById(R.id.home_bottpn_add_goods_progress);

        // Opens the search-category screen with the fixed title "全部商品" and SEARCH set to true. It
        // uses the context passed to the constructor.
        bottonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,MainSearchCategoryActivity.class);
                intent.putExtra("TITLE_NAME","全部商品");
                intent.putExtra("SEARCH",true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Object data) {
        // data's text must be an integer: for example 1 or "1" gives 1. Non-numeric text throws
        // NumberFormatException, and null data throws NullPointerException.
        status = Integer.parseInt(data.toString());
        LogUtil.d("BottomHolder","initData status --> "+status);
        showStatus();
    }
    private void showStatus(){
        // Only 1 means loading; 0, 2 or any other number all fall to the blank end state.
        if (status == 1){
            bottomToast.setText(context.getString(R.string.home_look_int));
            bottomToast.setVisibility(View.VISIBLE);
            pbLayer.setVisibility(View.VISIBLE);
            bottonAll.setVisibility(View.GONE);
            home_bottom_kongbai.setVisibility(View.GONE);
        }else{
            pbLayer.setVisibility(View.GONE);
            bottomToast.setVisibility(View.GONE);
            home_bottom_kongbai.setVisibility(View.VISIBLE);
            bottonAll.setVisibility(View.GONE);
        }
    }
}
