/*
 * Builds the rows of a language picker list: each LanguageBean in the supplied list becomes a
 * fixed-size, centred, white TextView that shows its detail bean's display value. getView either
 * creates a new TextView and stores a ViewHolder in its tag, or reuses the holder of a recycled
 * view. setupLanguageTv restyles the row on every bind, so a recycled row never keeps the previous
 * row's text or background.
 */
package com.snail.mobilesdk.helper.selectlanguage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.snail.mobilesdk.core.util.CommonUtil;

import java.util.List;

public class LanguageMyAdapter extends BaseAdapter {
    //需要显示的数据
    private List<LanguageBean> mDataList;
    //上下文对象
    private Context mContext;

    /**
     * The list is stored as passed, and every adapter call reads it directly rather than a copy.
     */
    public LanguageMyAdapter(Context context, List<LanguageBean> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mDataList.size() > 0) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mDataList.get(position) != null) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        ViewHolder viewHolder = null;
        LanguageBean myData = mDataList.get(position);
        String languageName = myData.getDetailBean().getDisplayValue();
        // A recycled view carries the ViewHolder set when it was created here, so no new TextView
        // is built for that row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            TextView languageTv = new TextView(mContext);
            itemView = languageTv;
            viewHolder.languageTv = languageTv;
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        /**
         * 设置itemView视图
         */
        setupLanguageTv(languageName,viewHolder);

        return itemView;
    }

    /**
     * 设置textview的显示样式
     */
    private void setupLanguageTv(String languageName,ViewHolder viewHolder) {
        // The size is 150x50 dp converted to pixels. AbsListView.LayoutParams is used because the
        // TextView is a direct child of the list.
        viewHolder.languageTv.setLayoutParams(new AbsListView.LayoutParams(dip2px(mContext, 150), dip2px(mContext, 50)));
        viewHolder.languageTv.setText(languageName);
        viewHolder.languageTv.setTextColor(Color.WHITE);  //设置文字颜色
        viewHolder.languageTv.setTextSize(14);
        viewHolder.languageTv.setGravity(Gravity.CENTER);
        //设置点击item时item的背景
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable shows the first entry whose states match; this entry matches
        // whenever the row is not pressed, so it shows language_btn.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, mContext.getResources().getDrawable(CommonUtil.getResId("language_btn", "drawable")));
        drawable.addState(new int[]{-android.R.attr.drawable}, mContext.getResources().getDrawable(CommonUtil.getResId("language_btn_pressed", "drawable")));
        viewHolder.languageTv.setBackgroundDrawable(drawable);
    }

    /**
     * 将dp转化成px
     */
    private int dip2px(Context context, float dpValue) {
        // Example: at density 2.0, 150 dp gives 300.5, which truncates to 300; at density 1.5, 50
        // dp gives 75.5, which truncates to 75. Adding 0.5 before the cast rounds positive values
        // to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * viewholder
     */
    class ViewHolder {
        //item中的textview
        private TextView languageTv;
    }
}
