/*
 * Shows a non-cancelable update prompt and, when it is confirmed, downloads a new APK with a
 * progress bar and then hands it to the system installer. The confirm handler sets apkName from
 * the version, opens a horizontal progress dialog and starts DownloadAPK. DownloadAPK streams the
 * URL into the external Download folder and reports percentages to that dialog. When it finishes,
 * it shows any error text and calls openFile. openFile launches the installer only if the
 * archive's package name and signatures match the running app.
 */
package com.privinex.parking.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.privinex.parking.R;
import com.privinex.parking.beans.VersionBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class VersionActivity {
    public static VersionActivity Version;
    private Dialog mDialog;
    private Context mContext;
    View viewDialog;
    ProgressDialog progressDialog;
    File file;
    String apkName;
    /**
     * Shared by every caller of showToast, so a new message replaces the text of one Toast instead
     * of stacking new ones.
     */
    private static Toast toast;

    public VersionActivity(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 加载Dailog
     */
    public Dialog loadDialog(VersionBean.DataBean dataBean) {
        mDialog = new Dialog(mContext, R.style.dialog1);
        viewDialog = LayoutInflater.from(mContext).inflate(R.layout.activity_version, null);
        //去掉标题
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        // With both flags false, back presses and outside taps are ignored, so the prompt closes
        // only through its two buttons.
        mDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
        mDialog.setCancelable(false);
        mDialog.show();
        final VersionActivity activity = this;
        viewDialog.findViewById(R.id.cancel_but).setOnClickListener(v -> activity.mDialog.dismiss());
        viewDialog.findViewById(R.id.ok_but).setOnClickListener(v -> {
            // Must be set before the task starts, because doInBackground reads apkName to build
            // the target path; a version of 2.1 gives "2.1.apk".
            activity.apkName = dataBean.getVersion() + ".apk";
            ProgressDialog progressDialog = new ProgressDialog(activity.mContext);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在下载...");
            progressDialog.setIndeterminate(false);
            // A maximum of 100 matches the 0–100 percentages published by doInBackground.
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            //设置进度条风格，风格为长形，有刻度的
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            String url = dataBean.getPath();
            // execute returns at once, so the prompt is dismissed while the download continues
            // behind the progress dialog.
            activity.new DownloadAPK(progressDialog).execute(url);
            activity.mDialog.dismiss();
        });
        return mDialog;
    }

    /**
     * 取消Activity加载的等待对话框
     */
    public void removeDialog() {
        // Calling this before loadDialog fails, because mDialog is still null.
        mDialog.dismiss();
    }

    /**
     * Only the first call's context creates the Toast; later calls only change its text.
     */
    public static void showToast(Context context, String str) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();

    }

    /**
     * Returns null on success or an error message on failure; a null file field tells
     * onPostExecute not to install.
     */
    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        File file;

        public DownloadAPK(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected String doInBackground(String... params) {
            /** 这是耗时操作，此处连接网络，获取要下载的文件的长度。 */
            URL url;
            FileOutputStream fileOutputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                // 获取要下载的文件的大小
                int fileLength = connection.getContentLength();
                bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                String FileName = Environment.getExternalStorageDirectory().getPath() + "/Download/" + apkName;
                file = new File(FileName);
                // An existing file is kept here and truncated when FileOutputStream opens it.
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                // 创建字节流
                fileOutputStream = new FileOutputStream(file);
                byte[] bytes = new byte[4096];
                // 表示已经下载完成的进度
                long done = 0;
                int length = 0;
                // done is a long, so done * 100 does not overflow; with a length of 2,000,000 and
                // 500,000 bytes read, progress is 25.
                while ((length = bufferedInputStream.read(bytes)) != -1) {
                    //累计已下载数据大小
                    done += length;
                    //计算已完成数据大小占总数据的比值（长度未知时为0）
                    int finished = fileLength > 0 ? (int) (done * 100 / fileLength) : 0;
                    //更新进度条
                    publishProgress(finished);
                    fileOutputStream.write(bytes, 0, length);
                    fileOutputStream.flush();
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing file makes openFile skip installing a partial download.
                file = null;//下载失败，不安装
                return "下载失败";
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A null result signals success to onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // s is non-null only when the download failed.
            if (s != null) {
                showToast(mContext, s);
            }
            openFile(file);
            progressDialog.dismiss();
        }
    }

    //安装apk
    private void openFile(File file) {
        // A null file means the download failed, so nothing is installed.
        if (null != file) {
            if (!isSignedLikeThisApp(file)) {
                showToast(mContext, "安装包无效");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(file), type);
            mContext.startActivity(intent);
        }
    }

    //比较安装包与当前应用的包名和签名
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = mContext.getPackageManager();
        // Returns null when the file cannot be parsed as a package, which counts as a mismatch
        // below.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, each equal to
            // its counterpart.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
