/*
 * Binds a rule-note row. initData casts the item to MMarketingToolsBaseItem, joins its
 * rule_details into one labelled line for the title view, and puts rule_help into the second text
 * view. Both views are looked up once in the constructor and reused on every bind.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsBaseItem;

public class MarketingToolsShuomingHolder extends MarketingToolsBaseViewHolder {

    private Context context;
    private TextView title;
    private TextView des;
    private MMarketingToolsBaseItem ruleNote;

    public MarketingToolsShuomingHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        title = (TextView) itemView.findViewById(R.id.item_mt_nyrx_shuoming_name);
        des = (TextView) itemView.findViewById(R.id.item_mt_nyrx_shuoming_des);
    }

    @Override
    public void initData(Object item) {
        ruleNote = (MMarketingToolsBaseItem) item;
        // Each detail gets two leading spaces, so ["a","b"] becomes "  a  b" and the shown text
        // becomes "活动说明:  a  b  ". An empty list leaves only the label and the trailing spaces.
        StringBuffer allDes = new StringBuffer();
        for (int i = 0; i < ruleNote.getRule_details().size(); i++) {
            allDes.append("  ");
            allDes.append(ruleNote.getRule_details().get(i));
        }
        String showText = String.format("活动说明:%s  ", allDes.toString());
        SpannableStringBuilder style = new SpannableStringBuilder(showText);
        // Indexes 0 to 5 cover exactly the five-character label prefix, so only the label gets the
        // colour and bold style, not the details.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.btn_text333)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan span1 = new StyleSpan(Typeface.BOLD);
        style.setSpan(span1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(style);
        des.setText(ruleNote.getRule_help());
    }
}
