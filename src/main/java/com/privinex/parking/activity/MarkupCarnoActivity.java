/*
 * Lets an operator record a vehicle's entry by hand. The plate is typed on a popup plate keyboard,
 * an entrance is picked from a grid loaded from the server, and the entry time comes back from
 * SelectDateActivity through the DateSet callback. An optional gallery photo is downscaled and
 * written to a temporary JPEG. initData starts the entrance request and builds the keyboard;
 * tapping tv_add checks plate, entrance and time, then uploads the form fields with the images
 * list. The shared fields inPassId, inDate and images carry the choices between these steps, and a
 * successful upload closes the screen.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.KeyboardInputController;
import com.parkingwang.keyboard.PopupKeyboard;
import com.parkingwang.keyboard.engine.KeyboardEntry;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.OnKeyboardChangedListener;
import com.privinex.parking.R;
import com.privinex.parking.adapter.PassAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.PassBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.linphone.mediastream.Log;

/**
 * Implements SelectDateActivity.DateSet so the date picker can hand the chosen entry time back to
 * this screen through setDate.
 */
public class MarkupCarnoActivity extends BaseActivity implements SelectDateActivity.DateSet {

    private RelativeLayout relaTitle;
    private RelativeLayout rlClose;
    private ImageView backBut;
    private TextView titleText;
    private InputView inputView;
    private Button ivAddNew;
    private ImageView ivDelete;
    private LinearLayout llIntodate;
    private TextView tvIntodate;
    private GridView rvListview;
    private RelativeLayout complAddImg;
    private ImageView ivAdd;
    private TextView tvAdd;

    private PopupKeyboard mPopupKeyboard;
    private long mTestIndex = 0L;
    /**
     * Passed to the keyboard engine's setHideOKKey; false keeps the OK key, whose press is handled
     * in onConfirmKey.
     */
    private boolean mHideOKKey = false;

    private String plate = "";
    /**
     * Holds the paths of temporary image files sent with the upload; each gallery pick clears it
     * before saving, so it holds at most the latest photo.
     */
    private List<String> images = new ArrayList<>();

    private List<PassBean.DataBean.Rows> list;
    private PassAdapter adapter;
    /**
     * Gid of the selected entrance; getPass preselects the first row, and while it stays empty
     * submission is refused.
     */
    private String inPassId = "";
    /**
     * Display string from the date picker, sent as inDate; while it is empty submission is
     * refused.
     */
    private String inDate = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_markup_carno;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        relaTitle = findViewById(R.id.rela_title);
        rlClose = findViewById(R.id.rl_close);
        backBut = findViewById(R.id.back_but);
        titleText = findViewById(R.id.title_text);
        inputView = findViewById(R.id.input_view);
        ivAddNew = findViewById(R.id.iv_add_new);
        ivDelete = findViewById(R.id.iv_delete);
        llIntodate = findViewById(R.id.ll_intodate);
        tvIntodate = findViewById(R.id.tv_intodate);
        rvListview = findViewById(R.id.rv_listview);
        complAddImg = findViewById(R.id.compl_add_img);
        ivAdd = findViewById(R.id.iv_add);
        tvAdd = findViewById(R.id.tv_add);
    }

    @Override
    protected void setListeners() {
        rlClose.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivAddNew.setOnClickListener(this);
        llIntodate.setOnClickListener(this);
        // Registers this activity through a static setter, which is how setDate later receives the
        // picked time.
        SelectDateActivity.setDateSet(this);
        rvListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row and remembers its gid; this listener fires only once
                // getPass has set an adapter, so list and adapter are non-null here.
                adapter.changeState(position);
                inPassId = list.get(position).getGid();
                if (mPopupKeyboard.isShown()) {
                    mPopupKeyboard.dismiss(MarkupCarnoActivity.this);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getPass is asynchronous and fills the grid later; setPopupKey creates mPopupKeyboard,
        // which onClick and the grid listener read.
        getPass();
        setPopupKey();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click closes the plate keyboard first, so it never covers the screen that opens
        // next.
        if (mPopupKeyboard.isShown()) {
            mPopupKeyboard.dismiss(this);
        }
        switch (v.getId()) {
            case R.id.iv_delete:
                // Leaves new-energy mode: hides the eighth plate cell and unlocks the type, so the
                // plate goes back to seven characters, then swaps the toggle buttons.
                inputView.set8thVisibility(false);
                mPopupKeyboard.getController().mLockedOnNewEnergyType = false;
                ivAddNew.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
                break;
            case R.id.rl_close:
                finish();
                break;
            case R.id.iv_add:
                // Request code 10 is the one onActivityResult checks for.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
                break;
            case R.id.tv_add:
                plate = inputView.getNumber();
                if (Utils.isEmpty(plate)) {
                    ToastUtils.showToast(MarkupCarnoActivity.this, "请输入车牌号！");
                    return;
                } else if (plate.length() < 7) {
                    ToastUtils.showToast(MarkupCarnoActivity.this, "输入的车牌号不正确！");
                    return;
                }
                if (Utils.isEmpty(inPassId)) {
                    ToastUtils.showToast(MarkupCarnoActivity.this, "请选择入口！");
                    return;
                } else if (Utils.isEmpty(inDate)) {
                    ToastUtils.showToast(MarkupCarnoActivity.this, "请选择入场时间！");
                    return;
                }
                // The photo is optional: if none was picked, images is empty and only the text
                // fields are sent.
                postData(plate, inPassId);
                break;
            case R.id.ll_intodate:
                // Started without a result code; the chosen time arrives through the DateSet
                // callback registered in setListeners.
                startActivity(new Intent(this, SelectDateActivity.class));
                break;
        }
    }

    /**
     * Attaches the popup keyboard to inputView so tapping the field opens it, and binds ivAddNew
     * as the button that switches to the new-energy plate type.
     */
    private void setPopupKey() {
        mPopupKeyboard = new PopupKeyboard(this);
        // 附加到输入框，点击输入框时会自动弹出键盘
        mPopupKeyboard.attach(inputView, this);
        // 是否隐藏OK按键
        mPopupKeyboard.getKeyboardEngine().setHideOKKey(mHideOKKey);
        // 监听键盘事件
        mPopupKeyboard.getKeyboardView().addKeyboardChangedListener(new OnKeyboardChangedListener() {
            @Override
            public void onKeyboardChanged(KeyboardEntry key) {}
            @Override
            public void onTextKey(String text) {}
            @Override
            public void onConfirmKey() {
                // 点击OK按钮时，关闭键盘
                if (mPopupKeyboard.isShown()) {
                    mPopupKeyboard.dismiss(MarkupCarnoActivity.this);
                }
            }
            @Override
            public void onDeleteKey() {}
        });
        // 绑定一个按键类型切换触发器到一个按钮上。
        mPopupKeyboard.getController().setDebugEnabled(true)
                .bindLockTypeProxy(new KeyboardInputController.ButtonProxyImpl(ivAddNew) {
                    @Override
                    public void onNumberTypeChanged(boolean numberType) {
                        super.onNumberTypeChanged(numberType);
                        // Only one of the two buttons is visible at a time: in new-energy mode
                        // ivDelete offers the way back, otherwise ivAddNew offers the switch.
                        if(numberType){
                            ivAddNew.setVisibility(View.GONE);
                            ivDelete.setVisibility(View.VISIBLE);
                        }else {
                            ivAddNew.setVisibility(View.VISIBLE);
                            ivDelete.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a completed gallery pick that returned data; a cancelled pick changes
        // nothing.
        if (requestCode == 10 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Reads the file path from the DATA column of the first row returned for the
                // picked image URI.
                createAndAddImage(cursor.getString(columnIndex), columnIndex);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Decodes with inSampleSize 2, halving width and height (4000x3000 becomes 2000x1500, a
     * quarter of the pixels), in RGB_565 at two bytes per pixel. If decoding fails, the previous
     * preview and images list stay as they were.
     */
    private void createAndAddImage(String picturePath, int columnIndex) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;

        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        if (bitmap == null) { // 图片路径取不到或无法解码
            return;
        }
        // Clearing first makes the new photo replace any earlier pick rather than add to it.
        images.clear();
        saveBitmap(bitmap);
        ivAdd.setImageBitmap(bitmap);
    }

    public void saveBitmap(Bitmap bm) {
        // The file name uses images.size(); called from createAndAddImage the list was just
        // cleared, so the name ends in _0.jpg and each pick overwrites the same file.
        String path = "/sdcard/tedi/WH/file/user/temp/" + "temp_upload_img_" + images.size() + ".jpg";
        File f = new File(path);
        if (f.exists()) {
            // An existing file is deleted, and FileOutputStream below creates it again; otherwise
            // the parent folders and an empty file are made first.
            f.delete();
        } else {
            File file = new File(f.getParent());
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is added before writing and removed on IOException, so a failed write is not
        // uploaded.
        images.add(path);

        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 40 trades image detail for a smaller upload.
            bm.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            images.remove(path); // 图片没有写成，不上传
        }
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.0 gives
        // 20.5, which becomes 20.
        return (int) (dpValue * scale + 0.5f);
    }

    ///////////////入口列表////////////////
    private void getPass() {
        // Requests entrances with passType 0 in descending order for the current park; the reply
        // is read from the "post" key of the message bundle. An unparsable reply shows the generic
        // error, and a refused one shows the server message. An empty list leaves the grid without
        // an adapter and inPassId empty, so submission stays blocked.
        Client.sendPost(NetParmet.pass,
                "passType=" + 0 + "&order=" + "desc" + "&parkId=" + AppValue.parkId, new Handler(message -> {
                    Bundle b = message.getData();
                    PassBean bean = Json.toObject(b.getString("post"),
                            PassBean.class);
                    if (bean == null) {
                        ToastUtils.showToast(MarkupCarnoActivity.this, MarkupCarnoActivity.this.getResources().getString(R.string.
                                error));
                        return false;
                    }
                    if (!bean.isSuccess()) {
                        ToastUtils.showToast(MarkupCarnoActivity.this, bean.getMessage());
                        return false;
                    }
                    list = bean.getData().getList();
                    if (list != null && list.size() > 0) {
                        adapter = new PassAdapter(MarkupCarnoActivity.this, list);
                        adapter.changeState(0);
                        inPassId = list.get(0).getGid();
                        rvListview.setAdapter(adapter);
                    }
                    return false;
                }));
    }

    ////////////上传图片加文字////////////
    private void postData(String plate, String inPassId) {
        // The loading dialog is shown before the request and closed first in the callback,
        // whatever the outcome; the reply is read from the "file" key.
        Utils.showLoad(MarkupCarnoActivity.this);
        Client.sendFile(NetParmet.addInHistroy, "cardNo=" + plate + "&inPassId=" + inPassId + "&parkId=" + AppValue.parkId +
                "&inDate=" + inDate, images, new Handler(message -> {
            Utils.exitLoad();
            Bundle b = message.getData();
            String json = b.getString("file");
            Log.e("addInHistroy", json);
            OKBean bean = Json.toObject(json, OKBean.class);
            if (bean == null) {
                ToastUtils.showToast(MarkupCarnoActivity.this, MarkupCarnoActivity.this.getResources()
                        .getString(R.string.error));
                return false;
            }
            if (!bean.isSuccess()) {
                ToastUtils.showToast(MarkupCarnoActivity.this, bean.getMessage());
                return false;
            }
            ToastUtils.showToast(MarkupCarnoActivity.this, "手动补录成功!");
            // Before finishing, sets AppValue.needRefresh to 1 for other code to read.
            AppValue.needRefresh = 1;
            finish();
            return false;
        }));
    }

    @Override
    public void setDate(String date, int year, int month, int day, int hour, int minute) {
        inDate = date;
        tvIntodate.setText(inDate);
    }
}
