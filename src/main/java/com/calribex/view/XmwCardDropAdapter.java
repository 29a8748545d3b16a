package com.calribex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calribex.util.Tools;

/** 充值卡面额下拉列表 (与 PayActivity.paynum 同表) */
public class XmwCardDropAdapter extends BaseAdapter {
	private static final int[][] paynum = { { 0, 10, 20, 30, 50, 100, 200, 300, 500 },
			{ 0, 10, 20, 30, 50, 100, 200, 300, 500 },
			{ 0, 10, 20, 30, 50, 100, 300 } };
	private Context context;
	private int[] nums;
	private OnClicked onClicked;

	public interface OnClicked {
		void onItemSelected(int position);
	}

	public XmwCardDropAdapter(Context context, int cardType) {
		this.context = context;
		this.nums = paynum[cardType];
	}

	public void setOnClicked(OnClicked onClicked) {
		this.onClicked = onClicked;
	}

	@Override
	public int getCount() {
		return nums.length;
	}

	@Override
	public Object getItem(int position) {
		return nums[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		int pad = Tools.dip2px(context, 10);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(Color.WHITE);
		tv.setText(position == 0 ? "请选择金额" : nums[position] + "元");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClicked != null) {
					onClicked.onItemSelected(position);
				}
			}
		});
		return tv;
	}
}
