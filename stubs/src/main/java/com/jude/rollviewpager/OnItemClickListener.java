// Stand-in for com.jude:rollviewpager (not served by any registry): tap on a banner page.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
