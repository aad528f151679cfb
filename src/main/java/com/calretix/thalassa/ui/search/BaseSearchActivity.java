/*
 * Keyword search screen with a per-caller history: the from extra picks the storage key, and
 * setListHistory reads a comma-joined string through BaseComFunc.read and lays the saved keywords
 * out as tappable tags, three per row. btnClick writes the updated list back before searching.
 * Both the search button and a tapped tag call gotoSearch, which opens OrdersListNewActivity with
 * the keyword and closes this screen. The search button stays disabled and grey until the field
 * holds text, and the soft keyboard is requested shortly after each resume.
 */
package com.calretix.thalassa.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.BaseToast;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.ui.order.v2.OrdersListNewActivity;
import com.calretix.thalassa.utils.RunTimeData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseSearchActivity extends BaseActivity {
	@InjectView(id = R.id.fragment_layer)
	private LinearLayout fragment_layer;
	@InjectView(click = "btnClick", id = R.id.btnSearch)
	private TextView btnSearch;
	@InjectView(id = R.id.txtLiShiTitle)
	private TextView txtLiShiTitle;
	@InjectView(click = "btnClick", id = R.id.txtClear)
	private TextView txtClear;
	@InjectView(id = R.id.linHistory)
	private LinearLayout linHistory;
	@InjectView(id = R.id.linHistoryBottom)
	private LinearLayout linHistoryBottom;
	/**
	 * Kept most recent first, with at most nine entries; setListHistory rebuilds it from storage
	 * and only btnClick changes it.
	 */
	List<String> listHistory = new ArrayList<>();
	String strlist = "";
	/**
	 * Prefix of the storage key. The from extra is appended so each caller keeps its own history;
	 * a missing extra yields the suffix null through string concatenation.
	 */
	String strFileName = "klm_search_base_";
	@InjectView(id = R.id.txtSearch)
	private TextView txtSearch;
	@InjectView(click = "btnClick", id = R.id.imgbtn_back)
	private ImageButton imgbtn_back;
	String strfrom = "";
	public void btnClick(View v) {
		if (v.getId() == btnSearch.getId()) {
			if (!BaseComFunc
					.isNull(txtSearch.getText().toString())) {
				// Removing the keyword first and then inserting it at index 0 moves a repeated
				// keyword to the front instead of storing it twice.
				listHistory.remove(txtSearch.getText().toString());
				// A keyword made only of spaces can pass the outer check, but it is not recorded;
				// it is still searched below.
				if(!BaseComFunc
						.isNull(txtSearch.getText().toString().replace(" ", "").replace(" ", ""))) {
					listHistory.add(0, txtSearch.getText().toString());
				}
				// Loaded history holds at most nine entries, so after one insertion this single
				// removal drops the oldest and brings it back to nine.
				if(listHistory.size()>9) {
					listHistory.remove(listHistory.size()-1);
				}

				// List.toString gives, for example, [pear, apple]; stripping the brackets stores
				// pear, apple, which setListHistory splits on commas and trims of the leading
				// space.
				strlist = listHistory.toString().replace("[", "")
						.replace("]", "");

				BaseComFunc.write(strFileName + strfrom, strlist, this);

				gotoSearch(txtSearch.getText().toString());
			} else {
				BaseToast.show(this, "请输入关键字");
			}
		} else if (v.getId() == txtClear.getId()) {
			// Clearing writes an empty string; setListHistory then reloads it and switches to the
			// empty-history layout.
			BaseComFunc.write(strFileName + strfrom, "", this);
			setListHistory();
		}else if (v.getId() == imgbtn_back.getId()) {
			BaseSearchActivity.this.onBackPressed();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_base_layout;
	}

	public void gotoSearch(String strSearch) {
		Intent intent = new Intent();
		intent.setClass(this,
				OrdersListNewActivity.class);
		intent.putExtra("search_name", strSearch);
		startActivity(intent);
		// Because this screen finishes, pressing back from the results skips it; tag taps take the
		// same path and leave the history unchanged.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The keyboard is requested 500 ms later so the field is attached and laid out before
		// showSoftInput runs.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager) txtSearch.getContext().
								getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(txtSearch, 0);
			}
		}, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be read before setListHistory, which builds the storage key from it.
		strfrom = getIntent().getStringExtra("from");

		setListHistory();
		// The button starts disabled because the field is empty; the watcher below toggles it on
		// each edit.
		btnSearch.setTextColor(getResources().getColor(R.color.klm_999));
		btnSearch.setEnabled(false);
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any character, including a space, enables the button; deleting everything greys
				// it out again.
				if (s.toString().length() > 0) {
					btnSearch.setTextColor(getResources().getColor(
							R.color.klm_333));
					btnSearch.setEnabled(true);
				} else {
					btnSearch.setTextColor(getResources().getColor(
							R.color.klm_999));
					btnSearch.setEnabled(false);
				}
			}
		});
	}


	private void setListHistory() {
		listHistory = new ArrayList<>();
		strlist = BaseComFunc.read(strFileName + strfrom, this);
		// Even with no history, SetTags runs on the empty list, so tag views left over from before
		// a clear are removed.
		if (BaseComFunc.isNull(strlist)) {
			txtLiShiTitle.setVisibility(View.GONE);
			txtClear.setVisibility(View.GONE);
			linHistory.setVisibility(View.GONE);
			linHistoryBottom.setVisibility(View.VISIBLE);
			SetTags(linHistory, listHistory, 1);
			linHistory.invalidate();
		} else {
			txtLiShiTitle.setVisibility(View.VISIBLE);
			txtClear.setVisibility(View.VISIBLE);
			linHistory.setVisibility(View.VISIBLE);
			linHistoryBottom.setVisibility(View.GONE);
			String strlists[] = strlist.split(",");
			// At most nine entries are read, even if the stored string holds more.
			int strleng = strlists.length>9?9:strlists.length;
			for (int i= 0; i< strleng;i++){
				// Every element after the first loses the single space that toString put after
				// each comma; for example, pear, apple splits into pear and " apple", which gives
				// pear and apple.
				listHistory.add(i > 0 && strlists[i].startsWith(" ") ? strlists[i].substring(1) : strlists[i]);
			}

			SetTags(linHistory, listHistory, 1);
		}
	}

	final int itemMargins = 30;
	final int lineMargins = 50;
	private void SetTags(LinearLayout container, List<String> item,
						 int position) {
		container.removeAllViews();

		List<LinearLayout> listLayout = new ArrayList<>();
		int i = RunTimeData.getInstance().getmScreenWidth()-container.getPaddingRight()-container.getPaddingLeft();
		LayoutInflater inflater = getLayoutInflater();
		// Each tag gets a fixed width, three to a row: with a 1080-pixel screen and a converted
		// margin of 90, (1080 - 90 - 60) / 3 = 310 pixels each.
		int txtWith = (RunTimeData.getInstance().getmScreenWidth() - BaseComFunc.DipToPixels(this, itemMargins) - 2*itemMargins)/3;
		TextView textView = (TextView) inflater.inflate(R.layout.item_search_history, null)
				.findViewById(R.id.item_tag_name);
		Paint paint = new Paint();
		float itemWidth;
		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				txtWith, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every tag gets a right margin of itemMargins pixels; resetTextViewMarginsRight removes
		// it from the last tag of each finished row.
		tvParams.setMargins(0, 0, itemMargins, 0);
		paint.setTextSize(textView.getTextSize());
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, lineMargins, 0, 0);
		for (int index = 0; index < item.size(); index++) {
			String text = item.get(index);
			itemWidth = paint.measureText(text) + itemPadding + 20.0F;
			// three tags per row
			if (index%3 != 0) {
				addItemView(inflater, layout, tvParams, text);

			} else {
				// This runs on the row being closed, before the new row replaces it.
				resetTextViewMarginsRight(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				addItemView(inflater, layout, tvParams, text);
				container.addView(layout);
			}
		}
	}

	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		// Rows with a single tag are left alone; otherwise the last tag gets plain wrap_content
		// params, which drops its fixed width and right margin.
		if (viewGroup.getChildCount() > 1) {
			View tempTextView = viewGroup.getChildAt(viewGroup
					.getChildCount() - 1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tempTextView.setLayoutParams(params);
		}
	}

	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
							 ViewGroup.LayoutParams params, final String text) {
		View view = inflater.inflate(R.layout.item_search_history, null);
		TextView tvItem = (TextView) view.findViewById(R.id.item_tag_name);
		tvItem.setSelected(false);
		tvItem.setText(text);
		// The listener sits on the inflated item root, so a tap anywhere on the tag searches its
		// text.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSearch(text);
			}
		});
		viewGroup.addView(view, params);
	}
}
