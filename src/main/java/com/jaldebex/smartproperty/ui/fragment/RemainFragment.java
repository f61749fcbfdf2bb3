/*
 * Hosts a web to-do page in a WebView and connects it to native features through named handlers
 * registered on a WVJBWebViewClient subclass. initData builds the page URL from the community code
 * and token held in shared preferences, and loads it only when a code exists. The page can request
 * the token, the community code, the dialer, tab bar visibility, a QR scan or a gallery photo.
 * Scan and photo requests start other activities, so their response callbacks wait in fields until
 * onActivityResult answers them. The client's constructor adds its own close and back handlers.
 */
package com.jaldebex.smartproperty.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.base.BaseFragment;
import com.jaldebex.smartproperty.h5.WVJBWebViewClient;
import com.jaldebex.smartproperty.responsebean.PhoneResponseFromH5;
import com.jaldebex.smartproperty.responsebean.User;
import com.jaldebex.smartproperty.ui.MainActivity;
import com.jaldebex.smartproperty.utils.FileUtil;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * RemainFragment待办Fragment
 */
public class RemainFragment extends BaseFragment {

    private WebView mWebView;
    private MyWebViewClient webViewClient;

    private static final int PORTRAIT_IMAGE_TAKE = 1;
    private static final int PORTRAIT_IMAGE_ALBUM = 2;
    /**
     * Resolved once, when the class is loaded, from FileUtil's temp directory.
     */
    private static final String IMAGE_CAPTURE_PATH = FileUtil.getTempDirectoryPath() + "/servicePhotoCache.jpg";
    /**
     * Each callback is held from the page's request until onActivityResult replies; a newer
     * request overwrites the field, so only the latest one is answered.
     */
    private WVJBWebViewClient.WVJBResponseCallback selectCallback;
    private WVJBWebViewClient.WVJBResponseCallback takeCallback;
    private WVJBWebViewClient.WVJBResponseCallback scanCallback;


    @Override
    protected int getLayout() {
        return R.layout.remain_page_layout;
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        // The client must exist before registerHandler runs, because every handler is added to it.
        webViewClient = new MyWebViewClient(mWebView);
        mWebView.setWebViewClient(webViewClient);
        registerHandler();

    }

    /**
     * register handle to web
     * select photo from album.
     */
    private void registerHandler() {
        //获取token
        webViewClient.registerHandler("getToken", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // No callback is sent when no user is stored or it fails to parse, so the page's
                // request goes unanswered.
                String tempUser = (String) SharedPreferenceUtil.getParam(mWebView.getContext(), "user_info", "");
                if (!TextUtils.isEmpty(tempUser)) {
                    Gson gson = new Gson();
                    User user = null;
                    try {
                        user = gson.fromJson(tempUser, User.class);
                    } catch (JsonSyntaxException e) {
                        Log.w(TAG, e.getMessage() + "");
                    }
                    if (user != null) {
                        String userToken = user.getData().getToken();
                        // The token itself is masked in the log as "***", or left empty when there
                        // is none.
                        Log.w(TAG, "token = " + (TextUtils.isEmpty(userToken) ? "" : "***"));
                        try {
                            // The token is first offered as a JSON object; when it is not valid
                            // JSON the JSONException path sends it as a plain string.
                            callback.callback(new JSONObject(userToken));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.callback(userToken);
                        }
                    }
                }
            }
        });
        webViewClient.registerHandler("selectPhotoFromAlbum", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data,WVJBWebViewClient.WVJBResponseCallback callback) {
                // Saved before the picker starts, so onActivityResult can reply with the encoded
                // image.
                selectCallback = callback;
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, PORTRAIT_IMAGE_ALBUM);
            }
        });
        //扫一扫
        webViewClient.registerHandler("qrScan", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                scanCallback = callback;
                // forSupportFragment routes the scanner's result back to this fragment's
                // onActivityResult rather than to the activity.
                IntentIntegrator.forSupportFragment(RemainFragment.this).initiateScan();
            }
        });
        //社区编号
        webViewClient.registerHandler("communityCode", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // Replies with the stored code, or an empty string when none has been stored.
                callback.callback(getCommunityCode(mWebView.getContext()));
            }
        });
        //直接打电话
        webViewClient.registerHandler("phoneCall", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // The page's data must be a JSONObject. It is turned back into a string for Gson,
                // and only a non-empty phone opens the dialer; ACTION_DIAL only shows the number
                // and does not place the call.
                JSONObject jsonObject = (JSONObject) data;
                Gson gson = new Gson();
                PhoneResponseFromH5 response = gson.fromJson(String.valueOf(jsonObject), PhoneResponseFromH5.class);
                if (response == null) return;
                if (!TextUtils.isEmpty(response.getPhone())) {
                    Uri uri = Uri.parse("tel:" + response.getPhone());
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        //隐藏Tab
        webViewClient.registerHandler("hideTab", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // Tab visibility is changed only when the host is MainActivity; otherwise the
                // request is ignored.
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).showTab(false);
                }
            }
        });
        //显示Tab
        webViewClient.registerHandler("showTab", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).showTab(true);
                }
            }
        });

    }


    /**
     * 扫一扫的结果回传给页面（取消则不回传）；相册选中的照片压缩为JPEG，以Base64回传给页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for any other request code, so a scan result is fully
        // handled here. A cancelled scan has null contents and sends nothing back.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null) {
            if (scan.getContents() != null && scanCallback != null) {
                scanCallback.callback(scan.getContents());
            }
            return;
        }
        // A photo reaches the page only for an OK gallery result that carries a URI, and only
        // while a page callback is waiting.
        if (requestCode != PORTRAIT_IMAGE_ALBUM || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || selectCallback == null) {
            return;
        }
        // The image is decoded at full size from the content URI, compressed as JPEG at quality 40
        // and sent as Base64; try-with-resources closes the stream, and a failed decode sends
        // nothing.
        try (InputStream in = mContext.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            selectCallback.callback(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            Log.w(TAG, e.getMessage() + "");
        }
    }

    @Override
    protected void initData(Context context) {
        loadTodoList(context);

    }

    public void loadTodoList(Context context) {
        String communityCode = getCommunityCode(context);
        // The URL carries the community code and the token as query parameters of the page's hash
        // route; the token may be empty. Nothing loads when detached or when no code is stored.
        if (context != null && !TextUtils.isEmpty(communityCode)) {
            String url = "https://pms.property.example/property-h5/#/todoList?communityCode=" + communityCode
                    + "&token=" + getToken(context);
            mWebView.loadUrl(url);
        }
    }

    /**
     * 获取token
     */
    private String getToken(Context context) {
        // Returns an empty string when detached, when no user is stored, or when the stored JSON
        // fails to parse.
        if (context == null) return "";
        String token = "";
        String tempUser = (String) SharedPreferenceUtil.getParam(context, "user_info", "");
        if (!TextUtils.isEmpty(tempUser)) {
            Gson gson = new Gson();
            User user = null;
            try {
                user = gson.fromJson(tempUser, User.class);
            } catch (JsonSyntaxException e) {
                Log.w(TAG, e.getMessage() + "");
            }
            if (user != null) {
                token = user.getData().getToken();
            }
        }
        return token;
    }

    /**
     * 获取社区编号
     */
    private String getCommunityCode(Context context) {
        if (context == null) return "";
        // Reads the code kept in shared preferences, defaulting to an empty string.
        return (String) SharedPreferenceUtil.getParam(context, "community_code", "");
    }


    /**
     * An inner class, so its handlers can reach the fragment's WebView.
     */
    private class MyWebViewClient extends WVJBWebViewClient {

        MyWebViewClient(WebView webView) {
            super(webView);
            registerHandler("close", new WVJBHandler() {
                @Override
                public void request(Object data,WVJBResponseCallback callback) {
                    // close only logs; it does not leave the page.
                    Log.i(RemainFragment.this.TAG, "返回 close");
                }
            });

            registerHandler("back", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Log.i(RemainFragment.this.TAG, "返回 back");
                    // back steps through the WebView's own history and does nothing when there is
                    // no earlier entry.
                    if (RemainFragment.this.mWebView.canGoBack()) {
                        RemainFragment.this.mWebView.goBack();
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Logs each finished URL; the other two overrides only defer to the base client.
            Log.i("CommonWebViewActivity", "onPageFinished: " + url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
