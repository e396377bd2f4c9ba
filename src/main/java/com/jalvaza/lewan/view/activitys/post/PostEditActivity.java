/*
 * Composes a new post for a game from text and an optional picture and sends it as a multipart
 * form. initData reads the game resource id, which goes into the request, and the game bean, used
 * only for the "post to" label. The picture button asks for storage permissions on Android 6 and
 * later, then starts ImageHelper; onActivityResult stores the chosen Uri in imageUri and shows a
 * preview, and the delete button clears both. The title bar's right text submits the form, and a
 * successful upload closes the screen.
 */
package com.jalvaza.lewan.view.activitys.post;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import unnamed.ActivityStack;
import unnamed.ApkUtils;
import unnamed.BaseObserver;
import unnamed.BasePresenter;
import unnamed.ApiService;
import io.reactivex.Observable;
import unnamed.ImageHelper;
import unnamed.PermissionDialogs;
import unnamed.ToastUtils;

public class PostEditActivity extends BaseActivity {
    public static final String GAME_RESOURCE_ID_EXTRA = "game_resource_id_extra";
    public static final String GAME_RESOURCE_BEAN_EXTRA = "game_resource_bean_extra";
    /**
     * Read from the intent and put into the request as is, even when null.
     */
    private String gameResourceId;
    private CommunityGameDetailBean gameDetail;

    private TextView gameNameText;
    private EditText contentEdit;
    private ImageView imagePreview;
    private View imageRoot;
    private View successTips;

    /**
     * Null means no picture is attached; set by onActivityResult and cleared by the delete button.
     */
    private Uri imageUri;
    /**
     * A new helper is made for each pick and read again in onActivityResult.
     */
    private ImageHelper imageHelper;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_post_edit;
    }

    @Override
    public void initViews() {
        View titleBarRoot = findViewById(R.id.post_edit_barRoot);
        mImmersionBar.titleBar(titleBarRoot).init();
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.post_edit_titleBar);
        gameNameText = findViewById(R.id.post_comment_gameName);
        contentEdit = findViewById(R.id.post_comment_edit);
        imagePreview = findViewById(R.id.post_comment_img_show);
        imageRoot = findViewById(R.id.post_comment_ImgRoot);
        successTips = findViewById(R.id.post_comment_successTips);

        ImageView deleteImageButton = findViewById(R.id.post_comment_ImgDel);
        deleteImageButton.setOnClickListener((v) -> {
            // Clearing the Uri, not only the preview, keeps a removed picture out of the next
            // submit.
            imageUri = null;
            imagePreview.setImageResource(0);
            imageRoot.setVisibility(View.GONE);
        });

        ImageView selectImageButton = findViewById(R.id.post_comment_btmSelectImg);
        selectImageButton.setOnClickListener((v) -> {
            checkPermissionAndPickImage();
        });

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(PostEditActivity.this);
            }
        });

        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                // A picture alone is not enough: trimmed empty text shows a toast and sends
                // nothing.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(PostEditActivity.this, "评论内容不能为空...");
                    return;
                }

                showLoading(0);
                ApiService communityApi = (ApiService) mPresenter.createService(ApiService.class);
                List<MultipartBody.Part> parts = new ArrayList<>();
                parts.add(mPresenter.createPart("resource_id", gameResourceId));
                // Build.MODEL is the device model name from the platform.
                parts.add(mPresenter.createPart("phone_model", Build.MODEL));
                parts.add(mPresenter.createPart("content", content));
                // If the path cannot be turned into a file part, the IOException message is shown
                // and the post is still sent with text only.
                if (imageUri != null) {
                    try {
                        File file = new File(ApkUtils.getRealPath(PostEditActivity.this, imageUri));
                        // Only one picture is sent, under index 0 of this form field.
                        parts.add(mPresenter.createFilePart("UploadForm[comment_pic][0]", file));
                    } catch (IOException e) {
                        ToastUtils.show(PostEditActivity.this, e.getMessage());
                    }
                }

                Observable<BaseModel<CommunityCommentItemBean>> call = communityApi.postComment(parts);
                mPresenter.subscribe(call, bindToLifecycle(), new BaseObserver<BaseModel<CommunityCommentItemBean>>() {
                    @Override
                    public void onSuccess(BaseModel<CommunityCommentItemBean> model) {
                        hideLoading();
                        // The server's message is shown, then the editor closes.
                        ToastUtils.show(PostEditActivity.this, model.getMessage());
                        ActivityStack.getInstance().finishActivity(PostEditActivity.this);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        // On failure the screen stays open with the text kept, so the user can
                        // submit again.
                        ToastUtils.show(PostEditActivity.this, msg);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        gameResourceId = getIntent().getStringExtra(GAME_RESOURCE_ID_EXTRA);
        gameDetail = getIntent().getParcelableExtra(GAME_RESOURCE_BEAN_EXTRA);
        // Without the bean the game label keeps its layout text; the resource id is still used.
        if (gameDetail != null)
            gameNameText.setText("发布到: " + gameDetail.getName());
    }

    private void checkPermissionAndPickImage() {
        // Runtime permissions exist only from Android 6 (M); older versions go straight to
        // picking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AndPermission.with(this).runtime()
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .rationale(new Rationale() {
                        @Override
                        public void showRationale(Context context, Object data, final RequestExecutor executor) {
                            // Shows a dialog listing the permissions, with the executor letting
                            // the user continue or cancel the request.
                            showPermissionRationale(context, (List<String>) data, executor);
                        }

                        public void showPermissionRationale(Context context, List<String> data, final RequestExecutor executor) {
                            String permissionTips = "请授权以下的权限\n" + PermissionDialogs.getPermissionTips(PostEditActivity.this, data);
                            PermissionDialogs.showConfirmDialog(PostEditActivity.this, "提示", permissionTips, executor);
                        }
                    })
                    .onGranted(new Action() {
                        @Override
                        public void onAction(Object data) {
                            // Once both storage permissions are granted the picker opens; the list
                            // passed in is not used.
                            pickImageAfterGranted((List<String>) data);
                        }

                        public void pickImageAfterGranted(List<String> deniedPermissions) {
                            pickImage();
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(Object data) {
                            showDeniedTips((List<String>) data);
                        }

                        // A denial shows an alert naming the missing permissions and no picker
                        // opens.
                        public void showDeniedTips(List<String> deniedPermissions) {
                            String permissionTips = "图片选择需要以下权限\n" + PermissionDialogs.getPermissionTips(PostEditActivity.this, deniedPermissions);
                            PermissionDialogs.showAlertDialog(PostEditActivity.this, "提示", permissionTips);
                        }
                    }).start();
        } else
            pickImage();
    }

    private void pickImage() {
        imageHelper = new ImageHelper(this);
        imageHelper.startCapture(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        switch (requestCode) {
            // Request code 1 takes the picture from the helper's capture Uri, and only when the
            // result is RESULT_OK.
            case 1: {
                // A capture the user cancelled leaves no picture.
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    imageUri = imageHelper.captureUri;
                    bitmap = imageHelper.decodeBitmap(imageHelper.captureUri);
                    imageRoot.setVisibility(View.VISIBLE);
                    imagePreview.setImageBitmap(bitmap);
                } catch (Exception e) {
                    // images that cannot be loaded are ignored
                }
                break;
            }

            // Request code 1002 takes the Uri from the returned intent; a null intent leaves
            // imageUri unchanged and the exception from data.getData() is caught, so no preview
            // appears.
            case 1002: {
                try {
                    if (data != null)
                        imageUri = data.getData();

                    bitmap = imageHelper.decodeBitmap(data.getData());

                    imageRoot.setVisibility(View.VISIBLE);
                    imagePreview.setImageBitmap(bitmap);
                } catch (Exception e) {
                    // images that cannot be loaded are ignored
                }
                break;
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }
}
