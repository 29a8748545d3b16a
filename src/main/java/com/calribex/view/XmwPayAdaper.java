package com.calribex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calribex.util.Tools;

import java.util.List;

/** 支付方式格子: 图标 + 名称, 选中的一项底色高亮; 点击发 102 (arg1 = 位置) */
public class XmwPayAdaper extends BaseAdapter {
	private Context context;
	private List<paytype> list;
	private Handler handler;

	public XmwPayAdaper(Context context, List<paytype> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	public class paytype {
		public int imageid;
		public String name;
		public boolean ischecked;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		paytype pt = list.get(position);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		int pad = Tools.dip2px(context, 4);
		item.setPadding(pad, pad, pad, pad);
		item.setBackgroundColor(pt.ischecked ? Color.rgb(255, 214, 153) : Color.WHITE);
		ImageView img = new ImageView(context);
		img.setImageResource(pt.imageid);
		int size = Tools.dip2px(context, 40);
		item.addView(img, new LinearLayout.LayoutParams(size, size));
		TextView tv = new TextView(context);
		tv.setText(pt.name);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		item.addView(tv);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 102;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		return item;
	}
}
