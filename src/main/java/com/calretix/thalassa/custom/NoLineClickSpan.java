/*
 * Shows a clickable text link coloured white when isSelf is true and talk_blue otherwise, never
 * underlined. On click it acts on the link's type: a website link goes to ComFunc.goOutWhereByUrl,
 * an email link opens a mailto compose screen, and a mobile link places a call through
 * ACTION_CALL. Any other type does nothing on click.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calretix.thalassa.R;
import com.calretix.thalassa.talk.bean.CTextLinkType;
import com.calretix.thalassa.utils.ComFunc;

public class NoLineClickSpan extends ClickableSpan {
	CTextLinkType linkType;
	Context mContext;
	Boolean isSelf;

	public NoLineClickSpan(CTextLinkType linkType, Context context, Boolean isSelf) {
		this.linkType = linkType;
		this.isSelf = isSelf;
		mContext = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// isSelf is a Boolean, so it is unboxed for this test.
		if (isSelf) {
			ds.setColor(mContext.getResources().getColor(R.color.white));
		} else {
			ds.setColor(mContext.getResources().getColor(R.color.talk_blue));
		}

		// The link is not underlined whatever its colour.
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View arg0) {
		if (linkType.getLinkType().equals("websiteLink")) {
			ComFunc.goOutWhereByUrl(mContext, linkType.getTxtLink());
		} else if (linkType.getLinkType().equals("emailLinkStrings")) {
			// ACTION_SENDTO with a mailto: URI limits the choice to email apps, and the subject
			// and body start out empty.
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:" + linkType.getTxtLink()));
			data.putExtra(Intent.EXTRA_SUBJECT, "");
			data.putExtra(Intent.EXTRA_TEXT, "");
			mContext.startActivity(data);
		} else if (linkType.getLinkType().equals("mobileLink")) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + linkType.getTxtLink()));
			mContext.startActivity(intent);
		}
	}
}
