/*
 * Lets the user pick how long the gesture lock may wait, writing 0, 1, 3 or 5 to the "gestureTime"
 * preference that the gesture settings screen reads back on resume. initView labels four
 * identically laid out rows and finds each row's arrow. setArrow shows the arrow beside the stored
 * choice, and a tap stores the new value, redraws the arrow and closes the screen.
 */
package com.telbedex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.utils.CommonUtil;
import com.telbedex.utils.SharedPreferenceUtil;

public class GesturePasswdTimeActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferenceUtil sharedPreferenceUtil;

    private TextView arrow_now;
    private TextView arrow_one;
    private TextView arrow_three;
    private TextView arrow_five;
    Context context;

    @Override
    protected void initView() {
        context=GesturePasswdTimeActivity.this;
        sharedPreferenceUtil=SharedPreferenceUtil.getInstance(this);
        RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        TextView top_center = (TextView) layout_head.findViewById(R.id.top_center);
        top_center.setText("密码时效");//传入标题字符串

        TextView top_left = (TextView) layout_head.findViewById(R.id.top_left);
        top_left.setVisibility(View.VISIBLE);
        top_left.setOnClickListener(this);
        // Each row reuses the child ids tv_item and arrow_item, so every lookup goes through the
        // row view to reach that row's own children.
        RelativeLayout layout_now= (RelativeLayout) findViewById(R.id.layout_now);
        TextView now= (TextView) layout_now.findViewById(R.id.tv_item);
        now.setText("立刻");
        layout_now.setOnClickListener(this);
        RelativeLayout layout_one= (RelativeLayout) findViewById(R.id.layout_one);
        TextView one= (TextView) layout_one.findViewById(R.id.tv_item);
        one.setText("1分钟");
        layout_one.setOnClickListener(this);
        RelativeLayout layout_three= (RelativeLayout) findViewById(R.id.layout_three);
        TextView three= (TextView) layout_three.findViewById(R.id.tv_item);
        three.setText("3分钟");
        layout_three.setOnClickListener(this);
        RelativeLayout layout_five= (RelativeLayout) findViewById(R.id.layout_five);
        TextView five= (TextView) layout_five.findViewById(R.id.tv_item);
        five.setText("5分钟");
        layout_five.setOnClickListener(this);
        arrow_now=(TextView) layout_now.findViewById(R.id.arrow_item);
        arrow_one=(TextView) layout_one.findViewById(R.id.arrow_item);
        arrow_three=(TextView) layout_three.findViewById(R.id.arrow_item);
        arrow_five=(TextView) layout_five.findViewById(R.id.arrow_item);
        // Needs all four arrow fields assigned above, so it must stay after those lookups.
        setArrow();
    }

    private void setArrow(){
        // Exactly one arrow is made visible for 0, 1, 3 or 5; any other stored value leaves the
        // arrows as the layout set them. A missing key reads as 0, which marks the immediate
        // option.
        int gestureTime=sharedPreferenceUtil.getInt("gestureTime", 0);
        if(gestureTime==0){
            arrow_now.setVisibility(View.VISIBLE);
            arrow_one.setVisibility(View.INVISIBLE);
            arrow_three.setVisibility(View.INVISIBLE);
            arrow_five.setVisibility(View.INVISIBLE);
        }else if(gestureTime==1){
            arrow_now.setVisibility(View.INVISIBLE);
            arrow_one.setVisibility(View.VISIBLE);
            arrow_three.setVisibility(View.INVISIBLE);
            arrow_five.setVisibility(View.INVISIBLE);
        }else if(gestureTime==3){
            arrow_now.setVisibility(View.INVISIBLE);
            arrow_one.setVisibility(View.INVISIBLE);
            arrow_three.setVisibility(View.VISIBLE);
            arrow_five.setVisibility(View.INVISIBLE);
        }else if(gestureTime==5){
            arrow_now.setVisibility(View.INVISIBLE);
            arrow_one.setVisibility(View.INVISIBLE);
            arrow_three.setVisibility(View.INVISIBLE);
            arrow_five.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_passwd_time;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Every click, the back button included, ends in setArrow and finish, so a tap on a row saves
     * and closes in one step, while the back button saves nothing.
     */
    @Override
    public void onClick(View v) {
        int id =v.getId();
        switch (id) {
            case R.id.top_left:
                finish();
                break;
            case R.id.layout_now:
                // 0 stands for the immediate option, matching the settings screen's default label.
                sharedPreferenceUtil.setInt("gestureTime", 0);
                break;
            case R.id.layout_one:
                sharedPreferenceUtil.setInt("gestureTime", 1);
                break;
            case R.id.layout_three:
                sharedPreferenceUtil.setInt("gestureTime", 3);
                break;
            case R.id.layout_five:
                sharedPreferenceUtil.setInt("gestureTime", 5);
                break;
        }
        setArrow();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, after the base class's onResume.
        CommonUtil.checkScreenLocked(this);
    }



}
