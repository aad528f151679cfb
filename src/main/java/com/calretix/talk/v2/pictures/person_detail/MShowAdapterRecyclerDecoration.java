package com.calretix.talk.v2.pictures.person_detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cards of a horizontal picture strip: space (px) after every card but the last.
 */
public class MShowAdapterRecyclerDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public MShowAdapterRecyclerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.set(0, 0, position < count - 1 ? space : 0, 0);
    }
}
