/*
 * Builds QR frames with ZXing and feeds them straight to the scanner view, checking that the scan
 * screen finishes with the decoded text as a result extra, or cancels with a toast when the frame
 * holds no code. The second test writes a red PNG to a temporary file, points AppValue.tempImage
 * at it and checks that ImageActivity shows it at its own size and colour. qr is shared with
 * PushTest, which uses it to scan a customer's pay code.
 */
package com.privinex.parking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;
import com.privinex.parking.activity.ImageActivity;
import com.privinex.parking.activity.ScanCodeActivity;
import com.privinex.parking.utils.AppValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner gives back the text of the code in its frame; a photo is viewed full size. */
public class ScanTest extends AppTest {

    /** A QR code of the text, black on white, as a camera frame. */
    static Bitmap qr(String text) throws Exception {
        // The matrix is requested at 240 by 240, so the loops below can copy it pixel for pixel
        // into a frame of the same size.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 240; x++) frame.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return frame;
    }

    private static ScanCodeActivity scanner() {
        // An explicit intent for the scanner, as a caller that starts it for a result would send.
        return Robolectric.buildActivity(ScanCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class)).setup().get();
    }

    @Test
    public void scanningGivesBackTheCodesTextOrSaysThereIsNone() throws Exception {
        ScanCodeActivity scan = scanner();
        ((ScannerView) scan.findViewById(R.id.scanner_view)).decode(qr("134567890123456789"));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("134567890123456789", shadowOf(scan).getResultIntent().getStringExtra("scanResult"));

        ScanCodeActivity blank = scanner();
        // An all-white frame holds no code, so the scan fails.
        Bitmap white = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ((ScannerView) blank.findViewById(R.id.scanner_view)).decode(white);
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(blank.isFinishing());
        // A failed scan still finishes the screen, but with a cancelled result instead of text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
    }

    @Test
    public void photoIsShown() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument has no effect and the red pixels come back
            // exact.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppValue.tempImage = photo.getPath();
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class).setup();
        // Width, height and a sample pixel show the photo was loaded from the file unscaled and
        // unaltered.
        Bitmap shown = ((BitmapDrawable) ((ImageView) controller.get().findViewById(R.id.image_show)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 10));
        controller.destroy();
    }
}
