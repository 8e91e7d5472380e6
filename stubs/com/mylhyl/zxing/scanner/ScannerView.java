// Stand-in for the com.mylhyl zxing ScannerView (not served by any registry): there is no camera here, so frames are handed in as Bitmaps to decode(), which reads them with zxing core.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

public class ScannerView extends View {
    private OnScannerCompletionListener mListener;
    private int mMediaResId;
    private String mDrawText;
    private boolean mDrawTextBottom;
    private int mDrawTextColor;
    private boolean mScanFullScreen;
    private boolean mHideLaserFrame;
    private int mLaserLineResId;
    private int mLaserFrameBoundColor;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        mListener = listener;
    }

    public void setMediaResId(int resId) {
        mMediaResId = resId;
    }

    public void setDrawText(String text, boolean bottom) {
        mDrawText = text;
        mDrawTextBottom = bottom;
    }

    public void setDrawTextColor(int color) {
        mDrawTextColor = color;
    }

    public void isScanFullScreen(boolean fullScreen) {
        mScanFullScreen = fullScreen;
    }

    public void isHideLaserFrame(boolean hide) {
        mHideLaserFrame = hide;
    }

    public void setLaserLineResId(int resId) {
        mLaserLineResId = resId;
    }

    public void setLaserFrameBoundColor(int color) {
        mLaserFrameBoundColor = color;
    }

    public void onResume() {
        // the real view opens the camera here; frames come through decode() instead
    }

    public void onPause() {
        // the real view closes the camera here
    }

    /** Decodes one camera frame and reports it to the listener. */
    public void decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result = null;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            // no code in this frame
        }
        mListener.onScannerCompletion(result, result == null ? null : ResultParser.parseResult(result), frame);
    }
}
