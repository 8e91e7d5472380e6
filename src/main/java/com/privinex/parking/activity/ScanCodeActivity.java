/*
 * Camera-based QR scanning screen built on ScannerView. initData configures the beep sound, text,
 * laser line and frame, and the view gets the activity's resume and pause calls. A decoded scan is
 * returned to the launching caller as the "scanResult" string extra with RESULT_OK. A completion
 * with no result shows a toast and closes without setting a result.
 */
package com.privinex.parking.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;

public class ScanCodeActivity extends BaseActivity implements OnScannerCompletionListener{
    private ScannerView mScanner_view;
    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mScanner_view = findViewById(R.id.scanner_view);
    }

    @Override
    protected void setListeners() {
        // Passing this routes the close tap to onClick below. The scanner's completion callback
        // likewise arrives at onScannerCompletion.
        mRl_close.setOnClickListener(this);
        //回调接口
        mScanner_view.setOnScannerCompletionListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //播放声音
        mScanner_view.setMediaResId(R.raw.beep);
        //扫描结果提示内容
        mScanner_view.setDrawText("", true);
        // This is the same ARGB value that is set for the frame bound color below, so the prompt
        // text and the frame match.
        mScanner_view.setDrawTextColor(0xFF0084FF);
        //扫描窗口不全屏
        mScanner_view.isScanFullScreen(false);
        //显示扫描框
        mScanner_view.isHideLaserFrame(false);
        //设置扫描线图片资源
        mScanner_view.setLaserLineResId(R.drawable.wx_scan_line);
        //扫描窗口颜色
        mScanner_view.setLaserFrameBoundColor(0xFF0084FF);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_close:
                finish();
                break;
        }
    }

    /**
     * 扫描完成时回传结果
     * @param result 解析二维码结果
     * @param parsedResult 原生解析
     * @param barcode 二维码图片
     */
    @Override
    public void onScannerCompletion(Result result, ParsedResult parsedResult, Bitmap barcode) {
        // When the result is null, setResult is never called, so the caller receives the default
        // RESULT_CANCELED with no data.
        if (result == null){
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            Log.e("", result.getText());
            // The launching intent is reused as the result data, so any extras it already carried
            // go back to the caller alongside scanResult.
            Intent intent = getIntent();
            Bundle bundle =new Bundle();
            bundle.putString("scanResult", result.getText());
            intent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        // Hands the activity's resume to the scanner view so that its camera preview follows the
        // screen's lifecycle.
        mScanner_view.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Passes the pause on to the scanner view before the activity itself pauses.
        mScanner_view.onPause();
        super.onPause();
    }
}
