/*
 * Shows the signed-in user's profile page. It reads the stored user JSON, asks the presenter for
 * profile and community data, and fills the name, community, description, avatar and community
 * spinner from the presenter's view callbacks. Tapping the avatar asks for storage and camera
 * permissions. Once they are granted, a bottom popup offers the gallery or the camera, and the
 * chosen image comes back through onActivityResult. The image is shrunk, sent as Base64 for
 * upload, then set as the avatar by a second presenter call. The token set in initData is shared
 * by all these calls, and uploads are skipped while it is empty.
 */
package com.jaldebex.smartproperty.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaldebex.smartproperty.MyApplication;
import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.adapter.CommunityAdapter;
import com.jaldebex.smartproperty.base.BaseFragment;
import com.jaldebex.smartproperty.contract.MyFragmentContract;
import com.jaldebex.smartproperty.presenter.MyFragmentPresenterImp;
import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.UpLoadUserIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.User;
import com.jaldebex.smartproperty.ui.SmartPropertyLoginActivity;
import com.jaldebex.smartproperty.ui.UpdatePasswordActivity;
import com.jaldebex.smartproperty.utils.PermissionsUtilX;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener, MyFragmentContract.MyFragmentView, PermissionsUtilX.IPermissionsCallback {

    private TextView userNameTv;
    private TextView villageTv;
    private Spinner mSpinner;
    private TextView userDescTv;
    private CommunityAdapter mAdapter;
    private ImageView userIcon;

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot; they must
     * differ.
     */
    private final int RESULT_LOAD_IMAGE = 1000;//从图库选择照片
    private final int RESULT_CAMERA_IMAGE = 1001;//拍照
    /**
     * The camera result carries no file path when EXTRA_OUTPUT is set, so this field carries the
     * path from createImageFile at launch to onActivityResult.
     */
    private String mCurrentPhotoPath;

    private MyFragmentContract.MyFragmentPresenter presenter;
    /**
     * Set only when initData parses a stored user; upLoad sends nothing while this is empty.
     */
    private String token;
    /**
     * Rebuilt on every avatar tap; onRequestPermissionsResult forwards to whichever instance was
     * built last.
     */
    private PermissionsUtilX permissionsUtil;//permission权限申请
    /**
     * URL returned by the upload call, kept so upDateIconSuccess can load the same image once the
     * avatar change is confirmed.
     */
    private String iconUrl;

    /**
     * This same list instance is handed to the adapter, so getAllUserInfoSuccess clears and
     * refills it in place rather than replacing it.
     */
    private List<AllUserInfoResponse.CommunityItem> communityItems = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.my_page_layout;
    }

    @Override
    protected void initView(View view) {
        // The presenter gets this fragment as its view, so results arrive through getUserSuccess,
        // getAllUserInfoSuccess and the icon callbacks below.
        presenter = new MyFragmentPresenterImp(this);
        userNameTv = view.findViewById(R.id.user_name);
        villageTv = view.findViewById(R.id.village);
        userIcon = view.findViewById(R.id.user_icon);
        userDescTv = view.findViewById(R.id.user_department);
        mSpinner = view.findViewById(R.id.spinner);
        userIcon.setOnClickListener(this);
        RelativeLayout updateRelative = view.findViewById(R.id.change_password);
        updateRelative.setOnClickListener(this);
        RelativeLayout contacts = view.findViewById(R.id.contacts);
        contacts.setOnClickListener(this);
        RelativeLayout version = view.findViewById(R.id.version);
        version.setOnClickListener(this);
        Button logout = view.findViewById(R.id.login_out);
        logout.setOnClickListener(this);
        mAdapter = new CommunityAdapter(getContext(), communityItems);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes communityItems directly, because the adapter was built over
                // that list; the chosen code replaces whatever code was stored before.
                SharedPreferenceUtil.setParam(MyApplication.getInstance(), "community_code", communityItems.get(i).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initData(Context context) {
        // An empty string here means no user is stored, and then nothing is requested; a parse
        // failure is only logged and also leads to no request.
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
                // The token is stored before the requests are made so that later uploads can reuse
                // it; both calls send the same token.
                this.token = user.getData().getToken();
                presenter.getUserInfo(user.getData().getToken());
                presenter.getAllUserInfo(token);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The contacts and version rows also route here but fall to default, so tapping them does
        // nothing.
        switch (view.getId()) {
            case R.id.change_password:
                startActivity(new Intent(getContext(), UpdatePasswordActivity.class));
                break;
            case R.id.login_out:
                showNormalDialog();
                break;
            case R.id.user_icon:
                getPermission();
                break;
            default:
                break;
        }
    }

    private void getPermission() {
        // Both permissions are requested together under request code 0; the outcome comes back
        // through onPermissionsGranted or onPermissionsDenied.
        permissionsUtil = PermissionsUtilX.with(this)
                .requestCode(0)
                .isDebug(true)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).request();
    }

    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getContext());
        normalDialog.setMessage("退出登录");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing user_info to an empty string is what makes initData here, and
                        // the token lookups elsewhere, treat the user as logged out.
                        SharedPreferenceUtil.setParam(getContext(), "user_info", "");
                        Intent logoutIntent = new Intent(getContext(), SmartPropertyLoginActivity.class);
                        startActivity(logoutIntent);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * 显示图库/拍照弹窗
     */
    private void showPopWindow() {
        final Activity activity = getActivity();
        // The host activity is needed to dim its window, so a detached fragment shows no popup.
        if (activity == null) return;
        View view = View.inflate(getContext(), R.layout.popupwindow_camera_need, null);//获取弹窗的View
        Button btnPopAlbum = view.findViewById(R.id.btn_pop_album);//获取View里面的图库
        Button btnPopCamera = view.findViewById(R.id.btn_pop_camera);//获取View里面的拍照
        Button btnPopCancel = view.findViewById(R.id.btn_pop_cancel);//获取View里面的取消

        int width = getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度

        // The popup spans the full width and a third of the height; on a 1080 by 1920 screen that
        // gives 1080 by 640 pixels.
        int height = getResources().getDisplayMetrics().heightPixels / 3;//获取屏幕三分之一的高度
        final PopupWindow popupWindow = new PopupWindow(view, width, height);//获取宽，高
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside close the popup, which still runs
        // the dismiss listener that undoes the dimming.
        popupWindow.setOutsideTouchable(true);

        //设置图库按钮
        btnPopAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
                popupWindow.dismiss();
            }
        });
        //设置拍照按钮
        btnPopCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeCamera(RESULT_CAMERA_IMAGE);
                popupWindow.dismiss();

            }
        });
        //设置取消
        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //popwindow消失的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            /**
             * popWindows消失监听方法
             */
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismissal path: either button, cancel, or an
                // outside tap.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the host window to half opacity while the popup is open; the dismiss listener above
        // reverses this.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        //设置PopupWindow在父布局中显示的位置
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 50);
    }

    private void takeCamera(int requestCode){
        Context context = getContext();
        if (context == null) return;
        //定义Intent 对象
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take pictures, and then nothing is
        // launched.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            File photoFile = createImageFile();
            // When the file cannot be created there is nowhere for the camera to write, so the
            // launch is abandoned.
            if (photoFile == null) return;
            if (Build.VERSION.SDK_INT >= 24) {
                Uri photoURI = FileProvider.getUriForFile(context, "com.jaldebex.smartproperty.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                Uri photoURI = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            startActivityForResult(takePictureIntent, requestCode);
        }
    }

    /**
     * 图片命名
     */
    public static String generateFileName() {
        // Gives "JPEG_", then eight date digits, "_", six time digits and a trailing "_";
        // createTempFile then appends a unique part and ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "JPEG_" + timeStamp + '_';
    }

    /**
     * 创建Image文件
     */
    private File createImageFile() {
        // Create an image file name
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            // The file goes in the public DCIM directory; if creation throws, the error is printed
            // and null is returned.
            image = File.createTempFile(generateFileName(), ".jpg", storageDir );
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(image!=null){
            // The path is recorded only after a file really exists, just before the camera is
            // pointed at it.
            mCurrentPhotoPath = image.getAbsolutePath();
        }
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext();
        // Cancelled results, and results arriving while detached, are ignored.
        if (resultCode == Activity.RESULT_OK && context != null) {
            if (requestCode == RESULT_LOAD_IMAGE && data != null) {
                Uri selectedImage = data.getData();
                // The DATA column gives a file path, which upLoad later decodes with
                // BitmapFactory.decodeFile.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContext().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                //进行图片上传
                upLoad(picturePath);
                //关闭游标
                cursor.close();
            } else if (requestCode == RESULT_CAMERA_IMAGE) {
                //进行图片上传
                upLoad(mCurrentPhotoPath);
            }
        }
    }

    @Override
    public void getUserSuccess(UpdateUserInfoResponse response) {
        // A null response or null data leaves the views untouched.
        if (response == null || response.getData() == null) return;
        UpdateUserInfoResponse.UserInfo userInfo = response.getData();

        if (!TextUtils.isEmpty(userInfo.getName())) {
            userNameTv.setVisibility(View.VISIBLE);
            userNameTv.setText(userInfo.getName());
        } else {
            // INVISIBLE, not GONE, so the empty field keeps its space in the layout.
            userNameTv.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(userInfo.getCommunityName())) {
            villageTv.setVisibility(View.VISIBLE);
            villageTv.setText(userInfo.getCommunityName());
        } else {
            villageTv.setVisibility(View.INVISIBLE);
        }
        // An empty description leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(userInfo.getDesc())) {
            userDescTv.setText(userInfo.getDesc());
        }
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            // The avatar is circle-cropped, with the default user_icon drawable on error; both
            // caches are skipped so a changed avatar behind the same URL is fetched fresh.
            RequestOptions options = new RequestOptions().error(R.drawable.user_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()));
            Glide.with(getContext())
                    .load(userInfo.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(options)
                    .into(userIcon);
        }

    }

    @Override
    public void getAllUserInfoSuccess(AllUserInfoResponse response) {
        if (response == null || response.getData() == null) return;
        //社区信息
        List<AllUserInfoResponse.CommunityItem> itemList = response.getData().getCommunityList();
        // The spinner is only ever made visible here, never hidden, so an empty list leaves its
        // visibility as it was.
        if (itemList != null && itemList.size() > 0) {
            mSpinner.setVisibility(View.VISIBLE);
        }
        communityItems.clear();
        if (itemList != null) {
            communityItems.addAll(itemList);
        }
        mAdapter.notifyDataSetChanged();
        if (!communityItems.isEmpty()) {
            // After each refresh the first community becomes the stored code, overwriting any
            // earlier spinner choice.
            SharedPreferenceUtil.setParam(MyApplication.getInstance(), "community_code", communityItems.get(0).getCode());
        }


    }

    @Override
    public void upLoadIconSuccess(UpLoadUserIconResponse response) {
        // The upload returns the new image URL. Sending it through upDateIcon chains upLoadIcon,
        // then upLoadIconSuccess, then upDateIcon, then upDateIconSuccess.
        if (response != null && !TextUtils.isEmpty(response.getData())) {
            iconUrl = response.getData();
            presenter.upDateIcon(token, response.getData());
        }
    }

    @Override
    public void upDateIconSuccess(UpdateIconResponse response) {
        // The response body is not read; success just reloads iconUrl with the same options
        // getUserSuccess uses.
        if (!TextUtils.isEmpty(iconUrl)) {
            RequestOptions options = new RequestOptions().error(R.drawable.user_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()));
            Glide.with(getContext())
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(options)
                    .into(userIcon);
        }
    }

    /**
     * 上传图片
     */
    private void upLoad(String picturePath) {
        String sendImg = bitmapToString(picturePath);
        // Nothing is sent when there is no presenter, no token, or the image could not be decoded
        // (an empty string).
        if (presenter != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(sendImg)) {
            presenter.upLoadIcon(token, sendImg);
        }
    }


    /**
     * 压缩图片 (按质量压缩)，返回Base64字符串
     */
    public String bitmapToString(String path) {
        // Shrinks by sample size, then re-encodes as JPEG at quality 40; Base64.DEFAULT inserts
        // line breaks every 76 characters. An empty string means nothing could be decoded.
        Bitmap bitmap = getSmallBitmap(path);
        if (bitmap == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        Log.d("d", "压缩后的大小=" + b.length);
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * 压缩图片 (按尺寸压缩)
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: inJustDecodeBounds fills only outWidth and outHeight and allocates no
        // pixels, which gives calculateInSampleSize the sizes it needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 528, 528);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Second pass decodes at the reduced size; it returns null for a file that cannot be
        // decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images no larger than 528 on either side keep sample size 1. For example, 4000 wide by
        // 3000 high gives round(3000/528)=6 and round(4000/528)=8, so 6; BitmapFactory rounds that
        // down to the power of two 4, giving 1000 by 750.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。

            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets the helper turn the raw result into onPermissionsGranted or
        // onPermissionsDenied.
        permissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... permission) {
        // The gallery/camera popup appears only after the permissions are granted; a denial does
        // nothing.
        showPopWindow();
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... permission) {

    }
}
