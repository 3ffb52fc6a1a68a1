/*
 * Shows and edits the gesture-lock settings, which are kept in SharedPreferenceUtil under
 * "isGesture", "gestureTime", "target" and "gestureVerify". The toggle mirrors "isGesture".
 * Switching it on stores "loginSetting" as "target" and opens GestureEditActivity. Switching it
 * off opens GestureVerifyActivity for a result, and only a matching result code clears the flag
 * and the stored gesture. The change-gesture and timeout rows are shown only while the stored flag
 * is true, and onResume calls initView again so each return rebuilds the screen from the stored
 * values.
 */
package com.telbedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.other.GestureEditActivity;
import com.other.GestureVerifyActivity;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.base.BaseActivity;
import com.telbedex.utils.CommonUtil;
import com.telbedex.utils.SharedPreferenceUtil;

public class GesturePasswdSettingActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code for the verify screen opened when the switch is turned off; onActivityResult
     * acts only on this code.
     */
    private static final int CLOSE_GESTURE = 12;
    private TextView arrow_item;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private RelativeLayout layout_fix;
    private RelativeLayout layout_time;
    private ToggleButton tb_switch;


    @Override
    protected void initView() {
        sharedPreferenceUtil= SharedPreferenceUtil.getInstance(this);
        RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        TextView top_center = (TextView) layout_head.findViewById(R.id.top_center);
        top_center.setText("手势密码");//传入标题字符串

        TextView top_left = (TextView) layout_head.findViewById(R.id.top_left);
        top_left.setVisibility(View.VISIBLE);
        top_left.setOnClickListener(this);

        // 页面内容初始化
        tb_switch = (ToggleButton) findViewById(R.id.tb_switch);
        // The switch is set here with no listener attached, before this call attaches its new one.
        tb_switch.setOnCheckedChangeListener(null);
        // A missing "isGesture" reads as false, so the switch starts off until a gesture has been
        // saved.
        if(sharedPreferenceUtil.getBoolean("isGesture", false)){
            tb_switch.setChecked(true);
        }
        else {
            tb_switch.setChecked(false);
        }

        tb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener writes no preference itself; the edit screen or the verify result
                // decides what gets stored.
                if(isChecked){
                    sharedPreferenceUtil.setString("target", "loginSetting");
                    Intent intent=new Intent(GesturePasswdSettingActivity.this, GestureEditActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent(GesturePasswdSettingActivity.this, GestureVerifyActivity.class);
                    startActivityForResult(intent, CLOSE_GESTURE);
                }
                // Reads the stored flag rather than isChecked, so the two rows keep their old
                // visibility until another screen changes "isGesture" and onResume rebuilds the
                // view.
                isVisibleLayout();
            }

        });
        layout_fix=(RelativeLayout) findViewById(R.id.layout_fix);
        TextView tv_item=(TextView) layout_fix.findViewById(R.id.tv_item);
        tv_item.setText("修改手势密码");
        layout_fix.setOnClickListener(this);
        layout_time=(RelativeLayout) findViewById(R.id.layout_time);
        TextView tv_item2=(TextView) layout_time.findViewById(R.id.tv_item);
        tv_item2.setText("密码时效");
        arrow_item=(TextView) layout_time.findViewById(R.id.arrow_item);
        // Only 1, 3 and 5 get a minute label; the default 0 and any other value show the immediate
        // option, e.g. a stored 3 shows "3分钟".
        int gestureTime=sharedPreferenceUtil.getInt("gestureTime", 0);
        if(gestureTime==1){
            arrow_item.setText("1分钟");
        }else if(gestureTime==3){
            arrow_item.setText("3分钟");
        }else if(gestureTime==5){
            arrow_item.setText("5分钟");
        }else{
            arrow_item.setText("立刻");
        }
        layout_time.setOnClickListener(this);
        isVisibleLayout();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        switch (requestCode) {
            case CLOSE_GESTURE:
                // Only a result code equal to GestureVerifyActivity.CLOSE_GESTURE turns the lock
                // off: the flag goes false, the stored gesture is emptied and the app-wide locked
                // flag is cleared.
                if (resultCode == GestureVerifyActivity.CLOSE_GESTURE) {
                    sharedPreferenceUtil.setBoolean("isGesture", false);
                    sharedPreferenceUtil.setString("gestureVerify","");
                    WulingApplication.setLocked(false); // 重新设置手势解锁标识
                }
                // Any result for this request, including a cancelled verify, closes this screen.
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void isVisibleLayout(){
        // The starting 0 is always replaced by VISIBLE or GONE below; GONE removes the rows from
        // the layout instead of leaving blank space.
        int visibility = 0;
        if(sharedPreferenceUtil.getBoolean("isGesture", false)){
            visibility = View.VISIBLE;
            layout_fix.setVisibility(visibility);
            layout_time.setVisibility(visibility);
        }else{
            visibility = View.GONE;
            layout_fix.setVisibility(visibility);
            layout_time.setVisibility(visibility);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_passwd_set;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    protected void onResume()
    {
        int gestureTime=sharedPreferenceUtil.getInt("gestureTime", 0);
        if(gestureTime==1){
            arrow_item.setText("1分钟");
        }else if(gestureTime==3){
            arrow_item.setText("3分钟");
        }else if(gestureTime==5){
            arrow_item.setText("5分钟");
        }else{
            arrow_item.setText("立刻");
        }
        super.onResume();

        // Re-runs the whole setup, which re-reads "isGesture" and "gestureTime" and attaches fresh
        // listeners; the switch listener is detached there first so setChecked does not open the
        // edit or verify screen.
        initView();
        CommonUtil.checkScreenLocked(this);
    }


    public void onClick(View v){
        int id= v.getId();
        switch (id) {
            case R.id.top_left:
                finish();
                break;
            case R.id.layout_fix:
                // Marks the edit screen's caller as a password change, unlike the "loginSetting"
                // value set by the switch; this screen then finishes instead of waiting for a
                // return.
                sharedPreferenceUtil.setString("target", "passwdSetting");
                Intent i=new Intent(GesturePasswdSettingActivity.this, GestureEditActivity.class);
                startActivity(i);
                finish();
                break;
            //密码时效
            case R.id.layout_time:
                Intent timeIntent=new Intent(GesturePasswdSettingActivity.this,GesturePasswdTimeActivity.class);
                // No case in onActivityResult handles request code 100; the new timeout label
                // shows because onResume re-reads "gestureTime" when this screen comes back.
                startActivityForResult(timeIntent,100);
                break;

        }
    }
}
