/*
 * Shows a bottom-anchored share dialog with three buttons, and holds a WeChat API handle for
 * sending the given url as a webpage message. The constructor creates the API handle and the
 * dialog, sets up its window, inflates the layout and attaches click handlers. onShow must then be
 * called to display the dialog at full screen width. Each of the three buttons only dismisses the
 * dialog. onShare builds a webpage message that uses name as both title and description, and picks
 * the chat or timeline scene from its position argument.
 */
package com.drarafen.app.drarafen.fragment;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drarafen.app.drarafen.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.common.util.DensityUtil;

public class PopupShare implements View.OnClickListener {

    private IWXAPI iwxapi;
    private String name;
    private String url;
    private Window window;
    private View view;
    private AlertDialog popupShare;

    public PopupShare(Context context, String name, String url) {

        this.name = name;
        this.url = url;

        // The handle is created once per popup and reused by onShare; the false argument turns off
        // the SDK's signature check.
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // The dialog is only created here, not shown, so its window can be configured before
        // onShow displays it.
        popupShare = new AlertDialog.Builder(context, R.style.DarkDialog).create();
        popupShare.setCancelable(true);
        window = popupShare.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        // The layout is inflated without a parent, so its root layout params are not applied;
        // onShow sets the width on the window instead.
        view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);

        onInitView();

    }

    private void onInitView() {

        view.findViewById(R.id.shareCircle).setOnClickListener(this);
        view.findViewById(R.id.shareFriend).setOnClickListener(this);
        view.findViewById(R.id.shareCancel).setOnClickListener(this);

    }

    public void onShow() {

        // Width and content are applied after show(), because AlertDialog builds its own content
        // when first shown; setting the view on the window afterwards replaces that content.
        popupShare.show();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width in pixels, so the bottom sheet spans the display edge to edge.
        params.width = DensityUtil.getScreenWidth();
        window.setAttributes(params);
        window.setContentView(view);

    }

    @Override
    public void onClick(View v) {
        // Each of the three button ids only dismisses the dialog; clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.shareCircle:
                popupShare.dismiss();
                break;
            case R.id.shareFriend:
                popupShare.dismiss();
                break;
            case R.id.shareCancel:
                popupShare.dismiss();
                break;
            default:
                break;
        }
    }

    private void onShare(int position) {

        //初始化一个WXWebpageObject,填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = name;
        msg.description = name;
        msg.mediaObject = webpage;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request, so a later response can be matched to
        // it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Position 0 sends to a chat session; any other value, for example 1, posts to the
        // timeline.
        req.scene = (position == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口发送数据到微信
        iwxapi.sendReq(req);

    }
}
