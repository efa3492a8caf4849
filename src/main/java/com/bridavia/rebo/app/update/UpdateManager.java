/*
 * One shared instance holds the result of the last version check and whether a download is
 * running. A CheckRequest sends the installed version code, version name and channel to the
 * server, reads data.info as UpdateInfo, stores it, and hands it to the caller's callback.
 * showUpdateDialog offers that info and, on confirm, downloads the APK into the cache directory
 * and opens the package installer on it.
 */
package com.bridavia.rebo.app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import api.ResponseParser;
import api.UserApi;
import app.device.AppInfo;
import okhttp3.Call;

/**
 * Version check (User.VersionCheck), the update dialog and the download of the new APK.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    /** The manifest's FileProvider for the downloaded APK (res/xml/update_paths). */
    private static final String AUTHORITY = "com.bridavia.rebo.update";

    /**
     * Set only by a successful check; a failed check keeps the previous value.
     */
    private UpdateInfo updateInfo;
    /**
     * Stays false until a check succeeds, so hasChecked tells a failed or pending check apart from
     * a completed one.
     */
    private boolean checked;
    private boolean downloading;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean hasChecked() {
        return checked;
    }

    /**
     * False before any successful check, since updateInfo is still null then.
     */
    public boolean hasUpdate() {
        return updateInfo != null && updateInfo.hasNewVersion();
    }

    /**
     * @param checkType 1 = the check at start, 2 = asked for by the user
     */
    public CheckRequest checkUpdate(int checkType) {
        return new CheckRequest();
    }

    public Dialog showUpdateDialog(final Activity activity, final UpdateInfo info) {
        // A required update gives a dialog that back cannot dismiss and that has no later button,
        // so it can only be left through Update now.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_new_version, info.getVersionName()))
                .setMessage(info.getContent())
                .setCancelable(!info.isMustUpdate())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context lets the download and the install intent outlive
                        // the activity that showed the dialog.
                        download(activity.getApplicationContext(), info);
                    }
                });
        if (!info.isMustUpdate()) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        return builder.show();
    }

    private void download(final Context context, UpdateInfo info) {
        // The flag stays true until the download answers with a file or with an error.
        downloading = true;
        Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_LONG).show();
        // The file is named after the version code, for example update-42.apk for code 42, so a
        // second download of the same version writes to the same name.
        OkHttpUtils.get().url(info.getDownloadUrl()).build().execute(
                new FileCallBack(context.getCacheDir().getAbsolutePath(), "update-" + info.getVersionCode() + ".apk") {
                    @Override
                    public void onResponse(Object file) {
                        downloading = false;
                        // The file is shared through the FileProvider content URI, and
                        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read it.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from a
                        // non-activity context.
                        Uri apk = FileProvider.getUriForFile(context, AUTHORITY, (File) file);
                        Intent install = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(apk, "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(install);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        downloading = false;
                        Toast.makeText(context, R.string.update_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    public class CheckRequest {

        public RequestCall execute(final ICheckUpdateCallback callback) {
            Context context = AppContext.getInstance().getContext();
            return UserApi.checkVersion(AppInfo.getVersionCode(context), AppInfo.getVersionName(context),
                    AppContext.getInstance().getChannel(), new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // No activity is passed, so an expired login does not open the login
                            // screen here. Any reply without data.info goes to onError with the
                            // raw response in the message.
                            String info = ResponseParser.parse(response, null);
                            if (info == null) {
                                callback.onError(new IllegalStateException("version check failed: " + response));
                                return;
                            }
                            // The stored info and the checked flag are updated before the callback
                            // runs, so a callback that calls hasUpdate sees the new result.
                            updateInfo = JsonUtils.parseJson(info, UpdateInfo.class);
                            checked = true;
                            callback.onSuccess(updateInfo);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            callback.onError(e);
                        }
                    });
        }
    }

    /**
     * The caller gets exactly one of the two calls for each request: onSuccess with the parsed
     * info, or onError with the network or reply failure.
     */
    public abstract static class ICheckUpdateCallback {

        public abstract void onSuccess(UpdateInfo info);

        public abstract void onError(Exception e);
    }
}
