/*
 * Feedback form screen where the user types content of 20 to 200 characters and a contact of at
 * least 5, may attach images, and submits. Text watchers keep the counter and the submit button's
 * enabled state in step with both fields, and submitFeedback checks the lengths again, adding a
 * 50-character contact cap, before posting. An image pick passes the storage permission check and
 * the system picker, then processPickedImage compresses the file on an IO thread and hands it to
 * uploadImageFile. Each successful upload stores the server URL for submission and adds the
 * picture to the strip. The static checkLoginAndOpen opens this screen only for a logged-in user
 * and asks for login first if needed.
 */
package com.syneren.book.user.feedback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.IoUtils;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.util.DefaultSubscriber;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.user.account.User;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.view.dialog.LoadingDialog;
import com.syneren.book.widget.swipeback.SwipeBackActivity;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

public class UserFeedbackActivity extends SwipeBackActivity {

    @BindView(R.id.ctv_feedback_title)
    CommonTitleView mCtvTitle;
    @BindView(R.id.edit_feedback_content)
    EditText etContent;
    @BindView(R.id.edit_feedback_contact)
    EditText etContact;
    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    @BindView(R.id.tv_feedback_hint)
    TextView tvFeedbackHint;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.rv_image_listview)
    RecyclerView listviewImage;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.more_scroll_view_child)
    ScrollView mScrollView;

    /**
     * Its items hold the picked images followed by one empty ImageBean slot; once four images are
     * present the slot is not added back.
     */
    private ImageAdapter imageAdapter;
    private FeedbackService feedbackService;

    private LoadingDialog loadingDialog;

    /**
     * URL-encoded server URLs of uploaded images, in the order their uploads succeeded; sent with
     * the feedback.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();

    /**
     * Called from loginAndOpen when login ends without a user.
     */
    static void onLoginFailed() {
        reportLoginFailure();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        // Both the image upload and the submit call use this service, so it must exist before
        // either can run.
        feedbackService = ServiceFactory.getInstance().create(FeedbackService.class);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = s.toString();
                // The count is String.length, so it counts UTF-16 code units.
                long sizeof = inputStr.length();

                String countMsg = null;

                // Under 20 the counter shows the minimum-length message instead of a count. Over
                // 200 it shows the count in red, e.g. 215/200. From 20 to 200 it shows the count
                // in the normal colour, e.g. 42/200.
                if (sizeof < 20) {
                    countMsg = String.format(getResources().getString(R.string.feedback_content_less_than), 20);
                    tvCount.setText(countMsg);
                    tvCount.setTextColor(getResources().getColor(R.color.text_color_red));
                } else if (sizeof > 200) {
                    countMsg = String.format("%d/%d", sizeof, 200);
                    tvCount.setText(countMsg);
                    tvCount.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    tvCount.setTextColor(getResources().getColor(R.color.text_color_black_20));
                    tvCount.setText(String.format("%d/%d", sizeof, 200));
                }
                // Runs after every edit so the button follows the content length.
                updateSubmitState();
            }

        });

        etContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits to the contact field must also re-check the button.
                updateSubmitState();
            }

        });

        initImagePicker();

    }

    @Override
    public void initData() {
        onPostInit();
    }


    /**
     * Enables submit only when content length is 20 to 200 inclusive and contact length is at
     * least 5. Content of 20 with a contact of 5 enables it; content of 201 disables it whatever
     * the contact. The 50-character contact cap is checked only in submitFeedback.
     */
    private void updateSubmitState() {

        Editable contentStr = etContent.getText();
        Editable contactStr = etContact.getText();

        if (TextUtils.isEmpty(contentStr) || contentStr.length() < 20 || contentStr.length() > 200) {
            tvCommit.setEnabled(false);
        } else {

            if (TextUtils.isEmpty(contactStr) || contactStr.length() < 5) {
                tvCommit.setEnabled(false);
            } else {
                tvCommit.setEnabled(true);
            }

        }

    }

    private void initImagePicker() {
        imageAdapter = new ImageAdapter();
        // The first slot is the empty one the user taps to add an image.
        imageAdapter.addItem(new ImageBean());
        listviewImage.setAdapter(imageAdapter);
        listviewImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        imageAdapter.setOnImageClickListener(new ImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // Both storage permissions must already be granted to open the picker. Otherwise
                // both are requested under code 10002, and onRequestPermissionsResult opens the
                // picker.
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 10001 is matched in onActivityResult.
                    startActivityForResult(intent, 10001);
                } else {
                    requestStoragePermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
                }
            }
        });

    }

    @OnClick({R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                submitFeedback(etContent.getText().toString(), etContact.getText().toString(), uploadedImageUrls);
                break;
            default:
                break;
        }

        // Tracked on every click, even when submitFeedback rejects the input and returns early.
        Analytics.trackEvent("commit_feedback", "feedback");

    }

    /**
     * just(true) only triggers the chain, and map ignores its value. The login state is read after
     * observeOn(io), so the start or login call in doOnNext also runs on that IO thread. Errors go
     * to DefaultSubscriber.
     */
    public static void checkLoginAndOpen(final Activity activity) {
        Observable.just(true)
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) {
                        return UserManager.getInstance().isLoggedIn();
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        if (value) {
                            startFeedbackActivity(activity);
                        } else {
                            loginAndOpen(activity);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber());
    }


    /**
     * requireLogin emits a uid. Any value other than User.UID_NONE counts as success: it opens the
     * form and records the success events.
     */
    private static void loginAndOpen(final Activity activity) {

        UserManager.getInstance()
                .requireLogin(activity)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) {
                        if (value != User.UID_NONE) {
                            startFeedbackActivity(activity);
                            reportLoginSuccess();
                        } else {
                            onLoginFailed();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber());

    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the picker request continues; a cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            // 选择图片回调
            processPickedImage(data.getData());
        }
    }

    /**
     * Null or empty paths are ignored. The value stored is the local picture path, not the server
     * URL kept in uploadedImageUrls.
     */
    private void addImageToList(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Drops the trailing empty slot, appends the image, and adds the slot back while fewer
        // than four entries exist. For example, [a, b, empty] becomes [a, b, c, empty], and [a, b,
        // c, empty] becomes [a, b, c, d] with no slot.
        imageAdapter.items.remove(imageAdapter.items.size() - 1);
        imageAdapter.items.add(new ImageBean(imgUrl));
        if (imageAdapter.items.size() < 4) {
            imageAdapter.items.add(new ImageBean());
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10002 is the code used by requestStoragePermissions.
        if (requestCode == 10002) {
            // Only the first result is checked; requestStoragePermissions lists the write
            // permission first.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i("user granted permission");
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10001);
            } else {
                Logger.i("user deny permission");
                showToast("未获取图片读取权限,请先至手机管家允许读书应用读取手机存储权限");
            }
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 10002);
    }

    /**
     * Encodes the bitmap as JPEG into memory first, then writes the bytes to compressedFile. Write
     * errors are only logged, and the stream is closed in every case.
     */
    private void compressBitmap(Bitmap bitmap, File compressedFile, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(compressedFile);
            os.write(bos.toByteArray());
            os.flush();
        } catch (Exception e) {
            Logger.e("qualityCompressBitmap : " + e.toString());
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    /**
     * Shows the loading dialog. Then, on an IO thread, it resolves the content URI to a file path
     * through the MediaStore DATA column, decodes the file, writes a compressed copy into the
     * external cache and starts the upload. On success the upload callbacks hide the dialog; if
     * any step here throws, the error consumer below hides it.
     */
    private void processPickedImage(final Uri uri) {
        showLoadingDialog(R.string.loading_update_img);
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(uri,
                                filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            // The path is taken from the first row only.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }


                        // decodeFile returns null for a file it cannot decode. bitmap.compress
                        // then throws, and the error consumer reports the failure.
                        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                        File externalFileDir = getExternalCacheDir();
                        if (externalFileDir != null) {
                            File imgSaveDir = new File(externalFileDir, "tempImage");
                            if (!imgSaveDir.exists() && !imgSaveDir.mkdirs()) {
                                throw new Exception("tempImage fileDir exception");
                            }
                            // Each pick reuses the same file name, so the new copy overwrites any
                            // earlier temp image. The upload deletes it once it ends.
                            File compressedFile = new File(imgSaveDir, "image.jpg");
                            // Quality 10 out of 100 gives a heavily compressed JPEG.
                            compressBitmap(bitmap, compressedFile, 10);
                            // The upload runs on its own subscription, so map returns the path
                            // without waiting for it.
                            uploadImageFile(compressedFile, picturePath);
                        } else {
                            throw new Exception("externalFileDir == null");
                        }
                        return picturePath;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        Logger.i("feedback picture path : " + s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e("feedback image exception : " + throwable.toString());
                        hideLoadingDialog();
                        showToast(getResources().getString(R.string.feedback_image_exception));
                    }
                }));

    }


    private void uploadImageFile(final File file, final String picturePath) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // Sent as a multipart part named file with type image/jpeg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        addDisposable(feedbackService.uploadImage(part)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResultBean<String>>() {
                    @Override
                    public void accept(HttpResultBean<String> stringHttpResultBean) throws IOException {
                        Logger.d(TAG, "uploadImage" + stringHttpResultBean.getValue() + "\n" + stringHttpResultBean.getCode());
                        // On success the returned URL is UTF-8 URL-encoded, stored, and the
                        // picture is added to the strip. A non-success result stores nothing, but
                        // the temp file is still deleted and the dialog hidden.
                        if (stringHttpResultBean.isSuccess()) {
                            String encodeUrl = URLEncoder.encode(stringHttpResultBean.getValue(), "UTF-8");
                            uploadedImageUrls.add(encodeUrl);
                            addImageToList(picturePath);
                        }

                        IoUtils.deleteFile(file);
                        hideLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws IOException {
                        Logger.e("feedback upload exception " + throwable.toString());
                        IoUtils.deleteFile(file);
                        hideLoadingDialog();
                    }
                }));
    }

    private void showLoadingDialog(int resId) {
        // The dialog may still be null if this runs before initView.
        if (loadingDialog != null) {
            loadingDialog.show(resId);
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Records a login_click and a login_fail event tagged with the login type, then shows a long
     * toast.
     */
    private static void reportLoginFailure() {
        final Map<String, String> params = new HashMap<>();
        params.put("login_type", UserManager.getInstance().getLoginType());
        Analytics.trackEvent("login_click", "user", params);
        Analytics.trackEvent("login_fail", "user", params);
        ToastUtil.showLongResId(R.string.toast_login_fail);

    }

    /**
     * Records login_click and login_success with the login type; unlike the failure path, it shows
     * no toast.
     */
    private static void reportLoginSuccess() {
        final Map<String, String> params = new HashMap<>();
        params.put("login_type", UserManager.getInstance().getLoginType());
        Analytics.trackEvent("login_click", "user", params);
        Analytics.trackEvent("login_success", "user", params);

    }

    private static void startFeedbackActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserFeedbackActivity.class));
    }

    private void initTitleBar() {
        mCtvTitle.setTitle(DimenUtils.getString(R.string.feedback_title));
        mCtvTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Adds a right-side title entry that opens the user's earlier feedback through
        // TitleActivity's login-checked starter.
        TextView view = new TextView(this);
        view.setText(DimenUtils.getString(R.string.feedback_my_feedback));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setTextColor(DimenUtils.getColor(R.color.theme_color));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleActivity.startFeedbackIfLoggedIn(UserFeedbackActivity.this, "我的反馈");
            }
        });
        mCtvTitle.setRightView(view);
    }

    /**
     * Checks run in this order, and each shows its own toast and returns: content over 200,
     * contact over 50, contact under 5, content under 20. With 10 content characters and a
     * 3-character contact, the contact message is shown first.
     */
    private void submitFeedback(String content, String contact, List<String> uploadedImageUrls) {

        if (content.length() > 200) {
            showToast(String.format(DimenUtils.getString(R.string.feedback_content_more_than), 200));
            return;
        }

        if (contact.length() > 50) {
            showToast(String.format(getResources().getString(R.string.feedback_contact_warning), 50));
            return;
        }

        if (contact.length() < 5) {
            showToast(String.format(getString(R.string.feedback_contact_less_than), 5));
            return;
        }


        if (content.length() < 20) {
            showToast(String.format(DimenUtils.getString(R.string.feedback_content_less_than), 20));
            return;
        }

        showLoadingDialog(R.string.loading_commit);
        // On success the screen closes. On a server failure the server's message is shown and the
        // form stays open for another try.
        addDisposable(feedbackService.commit(content, contact, uploadedImageUrls)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<String>>() {
                    @Override
                    public void accept(HttpResultBean<String> stringHttpResultBean) {
                        hideLoadingDialog();
                        if (stringHttpResultBean.isSuccess()) {
                            showToast(getString(R.string.feedback_commit_success));
                            finish();
                        } else {
                            showToast(stringHttpResultBean.getMessage());
                            Logger.e("feedback error : " + stringHttpResultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoadingDialog();
                        Logger.e("feedback exception : " + throwable.toString());
                        showToast(getString(R.string.feedback_commit_fail));
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that a pending upload or submit left showing.
        hideLoadingDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackPage("feedback");
    }

    private void onPostInit() {
    }
}
