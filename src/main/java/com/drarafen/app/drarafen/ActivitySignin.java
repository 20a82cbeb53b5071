/*
 * Runs account registration: the user picks a verification channel and an account type, asks for a
 * code, and for a merchant account uploads three images through ActivityUpload, whose returned
 * network paths are kept in fields. A successful code request starts a countdown thread that posts
 * message 99 to myHandler once a second. Finishing validates the form, optionally checks the
 * invite code over xUtils HTTP, then runs onRegister on a worker thread. onRegister saves the
 * returned id and token in userInfo and reports a Code value to myHandler, which updates the
 * screen on the main thread.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.party.ActivityUpload;
import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.FileUtils;
import com.drarafen.app.drarafen.base.ActivityBase.MyHandler;
import com.drarafen.app.drarafen.base.ActivityBase.MyRunnable;
import com.drarafen.app.tools.Manipulate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 该项目的注册界面
 */
public class ActivitySignin extends ActivityBase implements View.OnClickListener{

    @BindView(R.id.signinUserName)
    EditText signinUserName;//用户名

    @BindView(R.id.signinVerifyWay)
    EditText signinVerifyWay;//手机号/邮箱

    @BindView(R.id.signinCode)
    EditText signinCode;//验证码

    @BindView(R.id.signinPass)
    EditText signinPass;//密码

    @BindView(R.id.signinAgain)
    EditText signinAgain;//重复密码

    @BindView(R.id.signinInvite)
    EditText signinInvite;//邀请码

    @BindView(R.id.signinCheck)
    CheckBox signinCheck;//阅读协议复选框

    @BindView(R.id.signinWay)
    Spinner signinWay;//验证方式

    @BindView(R.id.signinMode)
    Spinner signinMode;//注册方式

    @BindView(R.id.signinFinish)
    Button signinFinish;//完成注册

    @BindView(R.id.signGain)
    TextView signGain;//获取验证码

    @BindView(R.id.signinMerchant)//认证为商家的其他入口
    View signinMerchant;

    /**
     * Found inside the signinMerchant panel in onInitView; onActivityResult binds the local upload
     * previews into them.
     */
    private ImageView frontImage,backImage,businessImage;//商家上传身份证正面、反面/营业执照

    /**
     * A picture path stays "-1" until onActivityResult stores the returnPath from ActivityUpload,
     * and onSignFinsih treats "-1" as not uploaded when saler is "1". saler is set by the mode
     * spinner to "-1", "0" or "1". remaim and seconds are the texts placed before and after the
     * number in the countdown label.
     */
    private String saler,frontPic="-1",backPic="-1",businessPic="-1",remaim,seconds;//保存是否是商家的标识、各个认证图片的网络路径

    /**
     * Set by onAlterWay to send_verify_sms or send_verify_email and sent as the action parameter
     * of the code request. Selecting position 0 leaves it unchanged, but onObtainCode(View)
     * refuses to send while verifyType is 0.
     */
    private String verifyAction;//接口操作的类型

    /**
     * The first countdown shows 58 first, because the thread decrements 59 before its first tick.
     * The handler resets second to 60 at zero, so later countdowns show 59 first. verifyType is
     * the raw position of signinWay.
     */
    private int second=59,verifyType=0;//60秒限制、验证方式。0-未选择，1-手机，2-邮箱

    /**
     * The countDown loop runs while this is true. It is set true before each new countdown thread
     * starts and cleared by the handler when second reaches 0.
     */
    private boolean isReducing=true;//控制60秒是否进行中

    /*
    在子线程中执行注册
     */
    private MyRunnable signRun=new MyRunnable(this) {
        @Override
        public void run() {
            if(ActivitySignin.this!=null){
                // Looper.prepare gives this worker thread its own Looper. Calling quitSafely
                // before loop makes loop return once any messages already due are handled, so the
                // thread ends right after onRegister's blocking request instead of waiting for
                // messages.
                Looper.prepare();
                onRegister();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    //子线程同步数据
    private MyHandler myHandler=new MyHandler(this) {
        // Runs on the thread that owns myHandler, so all view changes for results from the worker
        // and countdown threads happen here. Each result case hides the loading dialog before
        // showing its outcome.
        @Override
        public void handleMessage(Message msg) {
            if(ActivitySignin.this!=null){
                switch (msg.what){
                    /*
                    注册成功
                     */
                    case Code.SUCCESS:
                        // The service starts only after onRegister has committed customer_id and
                        // customer_token. FromWhere 6 is the extra ActivitySuccess receives from
                        // this screen.
                        hideLoading();
                        //注册成功后开启后台服务
                        startService(new Intent(ActivitySignin.this, InfoUpdateService.class));
                        //直接跳到ActivitySuccess，把注册成功的结果传到ActivitySuccess界面显示
                        Intent intent=new Intent(ActivitySignin.this,ActivitySuccess.class);
                        intent.putExtra("FromWhere",6);
                        startActivity(intent);
                        // Drops any further SUCCESS messages still queued, so a duplicate does not
                        // start the service or open the success screen twice.
                        myHandler.removeMessages(Code.SUCCESS);
                        break;

                    /*
                   注册失败
                    */
                    case Code.ERROR:
                        hideLoading();
                        Manipulate.onToastShow(ActivitySignin.this, R.string.signup_failure);
                        myHandler.removeMessages(Code.ERROR);
                        break;

                    // onRegister posts this when the server's error_code equals Code.EXISTANCE.
                    case Code.EXISTANCE:
                        hideLoading();
                        Manipulate.onToastShow(ActivitySignin.this,R.string.signup_username_existance);
                        myHandler.removeMessages(Code.EXISTANCE);
                        break;

                    // Chosen when error_code equals Code.CHECK_ERROR; any other failure code
                    // arrives as Code.ERROR.
                    case Code.CHECK_ERROR://验证码错误
                        hideLoading();
                        Manipulate.onToastShow(ActivitySignin.this,R.string.signup_code_error);
                        myHandler.removeMessages(Code.CHECK_ERROR);
                        break;

                    /*
                    控制获取验证码的逻辑
                    */
                    case 99:
                        // The label reads remaim, then the number, then seconds; for example,
                        // second 58 puts 58 between the two texts. The label stays unclickable and
                        // in the text colour until second reaches 0.
                        signGain.setText(remaim+second+seconds);
                        signGain.setClickable(false);
                        signGain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorText));
                        //倒计时结束，停止计时并恢复可点击
                        if(second==0){
                            // Resetting to 60 rather than 59 offsets the decrement at the top of
                            // the next countdown loop. Clearing isReducing ends the running
                            // countDown thread after its current sleep.
                            second=60;
                            isReducing=false;
                            signGain.setText(null);
                            signGain.setClickable(true);
                        }
                        // Drops any backlog of queued ticks so stale countdown values are not
                        // redrawn.
                        myHandler.removeMessages(99);
                        break;
                }
            }
        }
    };

    /*
    将获取验证码时候的60秒写成线程的形式
     */
    private MyRunnable countDown=new MyRunnable(this) {
        @Override
        public void run() {
            if(ActivitySignin.this!=null){
                // Each pass decrements second, posts one tick and sleeps one second. The loop
                // exits only once the handler has cleared isReducing at zero. If another pass runs
                // before that, second goes below 0, and the check after the sleep puts it back to
                // 0.
                while (isReducing){
                    try {
                        second--;
                        myHandler.sendEmptyMessage(99);
                        Thread.sleep(1000);
                        if(second<0){
                            second=0;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before onInitView and onInitData, which use the bound views.
        // Registering with ExitApp pairs with removeActivity in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onInitView();
        onInitData();
    }

    /**
     * Wires the three merchant image views to onClick and fills both spinners from string arrays.
     * The listeners set in onInitData map the spinner positions to verifyType and saler.
     */
    private void onInitView(){
        /*
        从商家认证区域中查找图片控件
         */
        frontImage= (ImageView) signinMerchant.findViewById(R.id.frontImage);
        backImage= (ImageView) signinMerchant.findViewById(R.id.backImage);
        businessImage= (ImageView) signinMerchant.findViewById(R.id.businessImage);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        businessImage.setOnClickListener(this);

        //下拉框的初始化
        //获取定义好的下拉框信息（手机/邮箱）
        String[] verifyWay = getResources().getStringArray(R.array.verify_way);
        //创建ArrayAdapter的适配器，参数3：之前定义好的下拉框信息，是一个字符串数组
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.item_way,verifyWay);
        // The order of verify_way matters: the listener treats position 0 as no choice, 1 as phone
        // and 2 as email.
        signinWay.setAdapter(adapter);

        String[] modeType = getResources().getStringArray(R.array.customer_type);
        ArrayAdapter<String> mode=new ArrayAdapter<String>(this,R.layout.item_way,modeType);
        // The customer_type positions 0, 1 and 2 become saler "-1", "0" and "1" in the mode
        // listener.
        signinMode.setAdapter(mode);

    }

    //跳转到上传图片界面
    @Override
    public void onClick(View v) {
        // Each image passes its own hint index and request code. onActivityResult uses the request
        // code to decide which preview and path field to fill.
        switch (v.getId()){
            case R.id.frontImage:
                onIntentUpload(0,UPLOAD_FRONT_PIC);
                break;
            case R.id.backImage:
                onIntentUpload(1,UPLOAD_BACK_PIC);
                break;
            case R.id.businessImage:
                onIntentUpload(2,UPLOAD_BUSI_PIC);
                break;
        }
    }

    /*
    填写点击事件中的源代码,因为三个都有相同的代码，把共同的代码放在这里
     */
    private void onIntentUpload(int uploadHint,int requastCode){
        Intent intent=new Intent(ActivitySignin.this, ActivityUpload.class);
        //根据传进来的三个中的哪一个，跟进uploadHint显示不同的标题
        intent.putExtra("uploadHint",uploadHint);
        // Starting for a result brings the local and network paths back to onActivityResult under
        // requastCode.
        startActivityForResult(intent,requastCode);
    }

    //初始化事件、存储数据
    private void onInitData() {
        // Loaded once here and joined around second by case 99 of myHandler.
        remaim=getResources().getString(R.string.signup_remain);
        seconds=getResources().getString(R.string.signup_second);

        //验证方式选择
        signinWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /*
            当选择手机或者邮箱的时候，该函数被触发
            @param position:当前选择的项的位置
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //保存选择了哪个验证方式的标识符
                verifyType=position;

                //判断position的值
                switch (position){
                    // Position 0 clears the field and restores the generic hint, but keeps any
                    // earlier input type and verifyAction.
                    case 0:
                        signinVerifyWay.setText(null);
                        signinVerifyWay.setHint(R.string.signup_verifyway);
                        break;

                    case 1:
                        onAlterWay(true);
                        break;

                    case 2:
                        onAlterWay(false);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //注册方式选择
        signinMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    // saler "-1" makes onSignFinsih stop at the account mode prompt.
                    case 0:
                        saler="-1";//未填写
                        signinMerchant.setVisibility(View.GONE);
                        break;

                    case 1:
                        saler="0";//普通用户
                        signinMerchant.setVisibility(View.GONE);
                        break;

                    case 2:
                        saler="1";//商家
                        // The enter animation plays only when the panel goes from hidden to shown,
                        // so reselecting merchant does not replay it.
                        if(signinMerchant.getVisibility()==View.GONE){
                            signinMerchant.startAnimation(AnimationUtils.loadAnimation(x.app(),R.anim.animation_view_enter));
                        }
                        signinMerchant.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //协议复选框控制完成按钮是否可用
        signinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The finish button accepts clicks only while the agreement box is checked, and
                // its background changes to match.
                signinFinish.setClickable(isChecked);
                signinFinish.setBackgroundResource(isChecked?R.drawable.btn_app:R.drawable.btn_unable);
            }
        });
        // setChecked(false) does not fire the listener when the box is already unchecked, so the
        // button is disabled explicitly as well.
        signinCheck.setChecked(false);
        signinFinish.setClickable(false);
    }

    //改变验证方式
    private void onAlterWay(boolean isPhoneWay){
        // Switching channel clears the typed text, so a phone number is not sent as an email or
        // the reverse. Phone input is limited to numbers.
        signinVerifyWay.setText(null);
        signinVerifyWay.setHint(isPhoneWay?R.string.signup_verifyphone:R.string.signup_verifymsg);
        signinVerifyWay.setInputType(isPhoneWay? InputType.TYPE_CLASS_NUMBER:InputType.TYPE_CLASS_TEXT);
        //保存是通过手机还是邮箱验证的操作
        verifyAction=isPhoneWay?"send_verify_sms":"send_verify_email";
    }

    /*
    勾选注册界面中的"我已阅读并同意服务协议"中的复选框
     */
    public void onItemCheck(View v){
        // Toggling here fires the change listener, which updates the finish button the same way a
        // direct tap on the box does.
        signinCheck.setChecked(!signinCheck.isChecked());
    }

    /*
    点击注册界面中的服务协议进入web页面
     */
    public void onShowSigninItem(View v){
        // showWhat 1 is the extra ActivityWeb receives for the agreement page.
        Intent intent=new Intent(this,ActivityWeb.class);
        intent.putExtra("showWhat",1);
        startActivity(intent);
    }

    /*
    对三个onIntentUpload所跳转到的相同的上传界面ActivityUpload返回的数据进行处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the upload screen finishes without data, leaves the previews and
        // stored paths unchanged.
        if(data!=null){
            String uploadPath=data.getStringExtra("uploadPath");//上传图片本地路径
            String returnPath=data.getStringExtra("returnPath");//返回图片网络路径

            switch (requestCode){
                case UPLOAD_FRONT_PIC:
                    x.image().bind(frontImage,uploadPath,normalOption);
                    frontPic=returnPath;//网络路径
                    break;

                case UPLOAD_BACK_PIC:
                    x.image().bind(backImage,uploadPath,normalOption);
                    backPic=returnPath;
                    break;

                case UPLOAD_BUSI_PIC:
                    x.image().bind(businessImage,uploadPath,normalOption);
                    businessPic=returnPath;
                    break;

            }
        }
    }

    /*
    onObtainCode的外壳
     */
    public void onObtainCode(View v){
        // Checks run in this order: channel chosen, field not empty, network available. Only then
        // is the request sent. For example, verifyType 1 with an empty field shows the phone
        // prompt.
        if(verifyType==0){//未选择验证方式
            Manipulate.onToastShow(this,R.string.signup_verifyway);
        }else {
            //手机或者邮箱EditText为空
            if(signinVerifyWay.getText().length()==0){
                Manipulate.onToastShow(this,verifyType==1?R.string.signup_verifyphone:R.string.signup_verifymsg);
            }else {
                //是否有网络
                if(Manipulate.checkNetworkAvailable()){
                    onObtainCode();
                }else {
                    Manipulate.onToastShow(this,R.string.no_network);
                }
            }
        }
    }
    /*
    获取验证码
     */
    private void onObtainCode(){
        showLoading(R.string.signup_verifycode_getting,false);
        Map<String,String> params=new HashMap<>();
        params.put("action",verifyAction);//在选择验证方式时由onAlterWay赋值
        // The value goes under telephone for verifyType 1 and under email otherwise; the wrapper
        // has already ruled out 0.
        params.put(verifyType==1?"telephone":"email",signinVerifyWay.getText().toString());
        RequestParams reqParams=new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                if(result!=null){
                    try {
                        JSONObject info=new JSONObject(result);
                        if(info.getBoolean("success")){
                            Manipulate.onToastShow(ActivitySignin.this,verifyType==1?R.string.code_phone_sent:R.string.code_email_sent);

                            //开启获取验证码之后的60秒计时
                            isReducing=true;
                            // isReducing is set true before the thread starts, because the
                            // previous countdown left it false.
                            new Thread(countDown).start();

                        }else {
                            int error_code=info.getInt("error_code");
                            switch (error_code){
                                // error_code 17 and 18 get their own messages for a phone or email
                                // already in use. Any other code, bad JSON or a null body shows
                                // the generic failure toast.
                                case 17:
                                    Manipulate.onToastShow(ActivitySignin.this,R.string.signup_phone_exist);
                                    break;

                                case 18:
                                    Manipulate.onToastShow(ActivitySignin.this,R.string.signup_email_exist);
                                    break;

                                default:
                                    Manipulate.onToastShow(ActivitySignin.this,R.string.signup_obtain_error);
                                    break;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Manipulate.onToastShow(ActivitySignin.this, R.string.signup_obtain_error);
                    }
                }else {
                    Manipulate.onToastShow(ActivitySignin.this, R.string.signup_obtain_error);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only hides the loading dialog and shows no toast. onFinished
                // hides it again after any outcome.
                hideLoading();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    /*
    完成注册--校验--邀请码验证--注册
     */
    public void onSignFinsih(View v){

        // Validation runs top to bottom and stops at the first failure with its own toast: user
        // name, account mode, then the three merchant images when saler is "1", then code,
        // password, confirmation, match and network. For example, a merchant with the front image
        // uploaded but no back image gets signup_idcard_back.
        if(signinUserName.getText().length()==0){//用户名为空
            Manipulate.onToastShow(this,R.string.signup_username_enter);
        }else {
            if(saler.equals("-1")){//选择注册方式
                Manipulate.onToastShow(this,R.string.signup_identity_mode);
            }else {
                if(saler.equals("1") && frontPic.equals("-1")){
                    Manipulate.onToastShow(this,R.string.signup_idcard_front);
                }else {
                    if(saler.equals("1") && backPic.equals("-1")){
                        Manipulate.onToastShow(this,R.string.signup_idcard_back);
                    }else {
                        if(saler.equals("1") && businessPic.equals("-1")){
                            Manipulate.onToastShow(this,R.string.signup_shop_license);
                        }else {
                            if(signinCode.getText().length()==0){
                                Manipulate.onToastShow(this,R.string.signup_code_enter);
                            }else {
                                if(signinPass.getText().length()==0){
                                    Manipulate.onToastShow(this,R.string.signup_password_enter);
                                }else {
                                    if(signinAgain.getText().length()==0){
                                        Manipulate.onToastShow(this,R.string.signup_password_confirm);
                                    }else {
                                        if(!signinAgain.getText().toString().equals(signinPass.getText().toString())){
                                            Manipulate.onToastShow(this,R.string.differ);
                                        }else {
                                            if(Manipulate.checkNetworkAvailable()){
																									/*
																									是否填写了邀请码
																									 */
                                                boolean hasInvite = signinInvite.getText().length()>0;
                                                //hasInvite为真显示signup_checkin，否则显示signup_finishsign
                                                showLoading(hasInvite?R.string.signup_checkin:R.string.signup_finishsign,false);
                                                //检查邀请码
                                                if(hasInvite){
                                                    onCheckReferee();
                                                }else {
                                                    //线程注册
                                                    new Thread(signRun).start();
                                                }
                                            }else {
                                                Manipulate.onToastShow(this,R.string.no_network);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*
    若邀请码不为空则验证邀请码是否正确
     */
    private void onCheckReferee(){
        Map<String,String> params=new HashMap<>();
        params.put("action","check_referer_exists");
        params.put("code",signinInvite.getText().toString());
        RequestParams reqParams=new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is hidden on every response. It is shown again with the finishing
                // text only when the code exists, just before signRun starts.
                hideLoading();
                if(result!=null){
                    try {
                        JSONObject info=new JSONObject(result);

                        if(info.getBoolean("success")){
                            JSONObject data=info.getJSONObject("data");
                            // Registration goes ahead only when success is true and data.exists is
                            // true. A false exists, a false success, bad JSON or a null body each
                            // stop with a toast.
                            if(data.getBoolean("exists")){
                                //注册
                                showLoading(R.string.signup_finishsign,false);
                                new Thread(signRun).start();
                            }else {
                                Manipulate.onToastShow(ActivitySignin.this,R.string.signup_checkin_invalid);
                            }
                        }else {
                            Manipulate.onToastShow(ActivitySignin.this,R.string.signup_checkin_failure);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Manipulate.onToastShow(ActivitySignin.this, R.string.signup_checkin_failure);
                    }
                }else {
                    Manipulate.onToastShow(ActivitySignin.this, R.string.signup_checkin_failure);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the loading dialog is hidden and a failure toast is shown.
                hideLoading();
                Manipulate.onToastShow(ActivitySignin.this, R.string.signup_checkin_failure);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                hideLoading();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
    在子线程中执行注册操作
     */
    private void onRegister(){
        // Runs on the signRun worker thread, so Manipulate.onNetRequest blocks here, and every
        // outcome is reported through sendMsg to myHandler rather than by touching views. The
        // password goes through Manipulate.Encrypt, and any picture not uploaded is sent as "-1".
        Map<String,String> params=new HashMap<>();
        params.put("action","register");
        params.put("username",signinUserName.getText().toString());
        params.put("password",Manipulate.Encrypt(signinPass.getText().toString()));
        // Only the field for the chosen channel carries the entered text. For example, verifyType
        // 2 sends an empty telephone and the address as email.
        params.put("telephone",verifyType==1?signinVerifyWay.getText().toString():"");
        params.put("email",verifyType==2?signinVerifyWay.getText().toString(): "");
        params.put("referer",signinInvite.getText().toString());
        params.put("saler",saler);
        params.put("front_idcode_pic",frontPic);
        params.put("back_idcode_pic",backPic);
        params.put("shop_license",businessPic);
        params.put("code",signinCode.getText().toString());//用户输入的验证码，由后台校验
        String result=Manipulate.onNetRequest(params);
        Log.i("Nolan","注册结果= "+(result!=null));
        if(result!=null){
            try {
                JSONObject info=new JSONObject(result);
                if(info.getBoolean("success")){
                    JSONObject data=info.getJSONObject("data");
                    // customer_id and the base64-encoded token are committed synchronously before
                    // SUCCESS is posted, so they are stored before the handler starts
                    // InfoUpdateService.
                    SharedPreferences.Editor editor=userInfo.edit();
                    editor.putString("customer_id",data.getString("customer_id"));
                    editor.putString("customer_token",Manipulate.encryptBASE64(data.getString("token")));
                    editor.commit();
                    sendMsg(myHandler,Code.SUCCESS);
                }else {
                    // An error_code equal to Code.EXISTANCE or Code.CHECK_ERROR passes through
                    // unchanged; any other code becomes Code.ERROR. A missing error_code throws,
                    // which the catch below also turns into Code.ERROR.
                    sendMsg(myHandler,info.getInt("error_code")==Code.EXISTANCE?Code.EXISTANCE:info.getInt("error_code")==Code.CHECK_ERROR?Code.CHECK_ERROR:Code.ERROR);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                sendMsg(myHandler,Code.ERROR);
            }
        }else {
            sendMsg(myHandler,Code.ERROR);
        }
    }

    //按下返回键直接关闭界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back;
        // Only the down event of the back key is consumed here, closing the screen; every other
        // key event goes to the base class.
        if(event.getAction()==KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK==keyCode){
            finish();
            back=true;
        }else {
            back=super.onKeyDown(keyCode, event);
        }
        return back;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FileUtils.deleteDir runs each time the screen is destroyed. Clearing all callbacks and
        // messages keeps queued results and countdown ticks from reaching the handler after the
        // screen is gone.
        FileUtils.deleteDir();

        myHandler.removeCallbacks(signRun);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);

    }
}
