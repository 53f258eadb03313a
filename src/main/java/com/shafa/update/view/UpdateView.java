/*
 * Builds the upgrade dialog's body as a vertical LinearLayout: a text view for the changelog, a
 * horizontal progress bar hidden until the first progress update, and a row holding the confirm
 * and cancel buttons. initView must run before any other method, because every setter dereferences
 * a child view that only initView creates. Callers then fill in the text, attach the click
 * listeners and move focus to the confirm button.
 */
package com.shafa.update.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 升级对话框的内容：更新日志、下载进度、确认和取消按钮
 */
public final class UpdateView extends LinearLayout {
	private TextView contentView;
	private ProgressBar progressBar;
	private Button confirmBtn;
	private Button cancelBtn;

	public UpdateView(Context context) {
		super(context);
	}

	public final void initView() {
		setOrientation(VERTICAL);
		contentView = new TextView(getContext());
		addView(contentView);
		// The horizontal style with a max of 100 means setProgress takes a percentage from 0 to
		// 100, not a byte count.
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(GONE);// 开始下载后才显示
		addView(progressBar);
		LinearLayout buttons = new LinearLayout(getContext());
		confirmBtn = new Button(getContext());
		confirmBtn.setText("立即更新");
		buttons.addView(confirmBtn);
		cancelBtn = new Button(getContext());
		cancelBtn.setText("以后再说");
		buttons.addView(cancelBtn);
		addView(buttons);
	}

	public final void setContent(String content) {
		contentView.setText(content);
	}

	public final void setProgress(int progress) {
		// Every call re-shows the bar, so the first progress report is what makes it appear;
		// nothing here hides it again.
		progressBar.setVisibility(VISIBLE);
		progressBar.setProgress(progress);
	}

	public final void setOnConfirmBtnListener(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}

	public final void setOnCancelBtnListener(View.OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * 遥控器操作，默认焦点给确认按钮
	 */
	public final void requestButtonFocus() {
		confirmBtn.requestFocus();
	}
}
