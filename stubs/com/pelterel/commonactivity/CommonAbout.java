package com.pelterel.commonactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelterel.lib.objects.AppEnum;
import com.pelterel.lib.objects.CommonPartners;
import com.pelterel.lib.utils.CommonUtils;

/**
 * Stand-in for the shared library's About screen: the app's name, its about text, the edition or
 * the trial days left, an Email button and, unless pro, an Upgrade button. It knows no app
 * resources, so it builds its views in code.
 */
public abstract class CommonAbout extends Activity {
	protected abstract boolean isPro();
	protected abstract AppEnum getApp();
	protected abstract int getDaysLeft();
	protected abstract CommonPartners getPartner();
	protected abstract String getAboutText();
	protected abstract void emailAction();
	protected abstract void upgradeAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = CommonUtils.dpToPx(16);
		layout.setPadding(padding, padding, padding, padding);

		addText(layout, getApp().getName());
		addText(layout, getAboutText());
		if (isPro()) {
			addText(layout, "This is the Pro edition.");
		} else if (getDaysLeft() > 0) {
			addText(layout, getDaysLeft() + " day(s) of the trial are left.");
		} else {
			addText(layout, "The trial is over.");
		}

		Button email = new Button(this);
		email.setText("Email");
		email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emailAction();
			}
		});
		layout.addView(email);
		if (!isPro()) {
			Button upgrade = new Button(this);
			upgrade.setText("Upgrade");
			upgrade.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					upgradeAction();
				}
			});
			layout.addView(upgrade);
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	private void addText(LinearLayout layout, String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		layout.addView(textView);
	}
}
