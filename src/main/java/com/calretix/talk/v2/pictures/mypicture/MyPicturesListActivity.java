package com.calretix.talk.v2.pictures.mypicture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;

/**
 * "My pictures", opened from the person centre. The tree has no server call that lists a user's
 * pictures, so the screen shows its title and the empty state.
 */
public class MyPicturesListActivity extends BaseActivity {
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(id = R.id.nodata_des)
    TextView nodata_des;

    @Override
    public int getLayoutId() {
        return R.layout.view_my_pictures_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titlePageName.setText("我的图片");
        nodata_des.setText("暂无图片");
    }

    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }
}
