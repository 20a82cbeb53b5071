/*
 * A full-screen popup for picking one month from a grid, with today's date shown above it and a
 * plus icon that rotates when the popup opens and closes. onShowNew rotates the icon, shows the
 * popup, rebuilds one unchecked MonthBean per month_list entry and redraws the grid. Tapping a
 * cell checks it and turns it white while unchecking and recoloring every other cell, so at most
 * one month is checked at a time. Closing runs the reverse rotation and dismisses only when that
 * animation ends. The month strings and both colors are loaded in the constructor, before any
 * show.
 */
package com.drarafen.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.MonthBean;
import com.drarafen.app.drarafen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.x;

/**
 * 消费券按月份选择布局
 */

public class VoucherNewView extends PopupWindow implements View.OnClickListener {
    //添加按钮
    private ImageView voucherAdd;
    //日期
    private TextView voucherDate;
    //月份选择
    private MyGridView voucherMonth;
    //资源
    String[] month_list;
    //选中与未选中的文字颜色
    private int colorWhite, colorText;
    private LayoutInflater mLayoutInflater;
    //选择列表
    private ArrayList<MonthBean> monthList = new ArrayList<>();
    //监听
    private onMonthSelectListener onMonthSelectListener;
    //根布局
    private View rootView;

    public VoucherNewView(Context context) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // PopupWindow dismisses on outside touches only when it has a background, hence the empty
        // ColorDrawable set alongside setOutsideTouchable.
        this.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow可点击，点击外部会消失
        this.setOutsideTouchable(true);
        mLayoutInflater = LayoutInflater.from(context);
        rootView = mLayoutInflater.inflate(R.layout.popup_voucher, null);
        rootView.findViewById(R.id.voucherCancel).setOnClickListener(this);
        voucherAdd = (ImageView) rootView.findViewById(R.id.voucherAdd);
        voucherDate = (TextView) rootView.findViewById(R.id.voucherDate);
        voucherMonth = (MyGridView) rootView.findViewById(R.id.voucherMonth);
        //当前日期
        onSetCurrentDate();
        //初始化
        onInitView();
        // The content is set last, after every child view is looked up and wired.
        this.setContentView(rootView);
    }

    private void onInitView() {
        // The month names are loaded once; each onShowNew rebuilds monthList from this array.
        month_list = x.app().getResources().getStringArray(R.array.month_list);
        colorWhite = ContextCompat.getColor(x.app(), R.color.colorWhite);
        colorText = ContextCompat.getColor(x.app(), R.color.colorText);
        //月份选择
        voucherMonth.setAdapter(adapter);
        voucherMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping position 2 checks item 2 and colors it white; the loop then unchecks and
                // recolors every other index.
                monthList.get(position).setChecked(true);
                monthList.get(position).setColor(colorWhite);
                for (int i = 0; i < monthList.size(); i++)
                    if (position != i) {
                        monthList.get(i).setChecked(false);
                        monthList.get(i).setColor(colorText);
                    }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
    *还原选择视图
    */
    public void onDismissView() {
        // Runs the closing animation; the popup is dismissed when that animation ends.
        reRotate(voucherAdd);
    }

    /*
    *消费券时间选择监听
    */
    public interface onMonthSelectListener {
        void onMonthSelect(int which);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voucherCancel:
                //关闭
                reRotate(voucherAdd);
                break;
        }
    }

    /*
    *打开消费券选择
    */
    public void onShowNew(View view) {
        rotate(voucherAdd);
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The list is rebuilt on every open, so a selection from the last opening is always
        // cleared.
        monthList.clear();
        for (String mouth : month_list) {
            MonthBean monthBean = new MonthBean(mouth, false, colorText);
            monthList.add(monthBean);
        }
        adapter.notifyDataSetChanged();
        // Replays the grid's layout animation over the rebuilt cells.
        voucherMonth.startLayoutAnimation();
    }

    /*
    *是否显示
    */
    @Override
    public boolean isShowing() {
        // Only delegates to PopupWindow; reRotate's end listener calls it.
        return super.isShowing();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return monthList.size();
        }

        @Override
        public Object getItem(int position) {
            return monthList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthHolder monthHolder;
            // An item view is inflated only when none is recycled, and its holder is stored in the
            // tag for reuse.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_month, parent, false);
                monthHolder = new MonthHolder(convertView);
                convertView.setTag(monthHolder);
            } else {
                monthHolder = (MonthHolder) convertView.getTag();
            }
            monthHolder.monthSelect.setChecked(monthList.get(position).isChecked());
            monthHolder.monthName.setText(monthList.get(position).getMonth());
            monthHolder.monthName.setTextColor(monthList.get(position).getColor());
            return convertView;
        }
    };

    /**
     * 加号旋转+号和布局显示
     *
     * @param view 加号
     */
    private void rotate(View view) {
        // Turns the icon from 0 to 225 degrees about its center; fillAfter keeps it at 225 after
        // the 300 ms run.
        RotateAnimation ra = new RotateAnimation(0, 225, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        ra.setFillAfter(true);
        view.startAnimation(ra);
        // This needs the grid to have a layout animation set; otherwise getLayoutAnimation returns
        // null.
        voucherMonth.getLayoutAnimation().getAnimation().start();
    }

    /**
     * 按钮反向旋转
     *
     * @param view 加号
     */
    private void reRotate(View view) {
        // Reverses the turn from 225 back to 0, so the icon ends where it started.
        RotateAnimation ra = new RotateAnimation(225, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        ra.setFillAfter(true);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An outside touch may already have dismissed the popup before the animation ends,
                // hence the check.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        view.startAnimation(ra);
    }

    /*
    *当前日期
    */
    @SuppressLint("SimpleDateFormat")
    public void onSetCurrentDate() {
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy-MM");
        String DD = sdfDay.format(new Date());
        String MM = sdfYear.format(new Date());

        // The text has the form "dd/yyyy-MM". For a day string "07", the span [0,2) is drawn at
        // 3.0x and [2,end), including the slash, at 0.8x.
        String show = DD + "/" + MM;
        SpannableString spannableString = new SpannableString(show);
        RelativeSizeSpan sizeSpanDD = new RelativeSizeSpan(3.0f);
        RelativeSizeSpan sizeSpanMM = new RelativeSizeSpan(0.8f);

        spannableString.setSpan(sizeSpanDD, 0, DD.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpanMM, DD.length(), spannableString.length(), Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        voucherDate.setText(spannableString);
    }

    /**
     * The generated binding assigns these fields directly, so they stay package-private and are
     * non-null once bound.
     */
    static class MonthHolder {
        @BindView(R.id.monthSelect)
        CheckBox monthSelect;
        @BindView(R.id.monthName)
        TextView monthName;

        public MonthHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public void setOnMonthSelectListener(VoucherNewView.onMonthSelectListener onMonthSelectListener) {
        this.onMonthSelectListener = onMonthSelectListener;
    }
}
