package com.example.infoxmed_android.weight.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.manager.qiniu.UploadFileHelper;

import java.io.IOException;
import java.util.Map;

/**
 * Takes what the chat's pickers return (a camera photo at its MediaStore Uri, a picked image or
 * file), uploads it and puts it in the attachments map sent with the next question
 * ("fileUrl", "fileName"), then tells the listener.
 */
public class FileSelectorHelper {

    private final UploadFileHelper uploadFileHelper;
    private final Map<String, Object> attachmentsMap;
    private OnFileUploadSuccessListener listener;

    /** The context and the input bar (bottomView) are the caller's; the listener sets the bar's state on success. */
    public FileSelectorHelper(Context context, View bottomView, UploadFileHelper uploadFileHelper, Map<String, Object> attachmentsMap) {
        this.uploadFileHelper = uploadFileHelper;
        this.attachmentsMap = attachmentsMap;
    }

    public void setUploadSuccess(OnFileUploadSuccessListener listener) {
        this.listener = listener;
    }

    /** The camera's answer: the photo is at imageUri when it succeeded. */
    public void handleCameraResult(Boolean success, Uri imageUri) {
        if (Boolean.TRUE.equals(success) && imageUri != null) {
            upload(imageUri);
        }
    }

    /** The picker's answer: the chosen image or file is its data Uri. */
    public void handleFileSelectionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            upload(result.getData().getData());
        }
    }

    private void upload(Uri uri) {
        uploadFileHelper.uploadFile(uri, new UploadFileHelper.OnUploadListener() {
            @Override
            public void onUploadSuccess(String url, String fileName) {
                attachmentsMap.put("fileUrl", url);
                attachmentsMap.put("fileName", fileName);
                if (listener != null) {
                    listener.onFileUploadSuccess(url, attachmentsMap);
                }
            }

            @Override
            public void onUploadFailed(IOException e) {
                ToastUtils.showShort("上传失败");
            }
        });
    }

    public interface OnFileUploadSuccessListener {
        void onFileUploadSuccess(String filePath, Map<String, Object> attachmentsMap);
    }
}
