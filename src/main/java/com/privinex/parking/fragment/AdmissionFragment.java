/*
 * Fragment for letting a vehicle in by hand: the user types a plate on a popup plate keyboard,
 * picks an entry gate from a grid and can attach gallery photos. getPass loads the gates into list
 * and preselects the first one as inPassId; grid taps change that id. Each picked photo is shown
 * as a thumbnail in mImg_list and saved as a compressed JPEG whose path is added to images in the
 * same order. A long press removes a thumbnail and its path at the same index. postData uploads
 * plate, gate and photos; on success it clears the form and posts true on the EventBus. A "finish"
 * event reloads the gates.
 */
package com.privinex.parking.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.privinex.parking.activity.ImageActivity;
import com.privinex.parking.adapter.PassAdapter;
import com.privinex.parking.base.BaseFragment;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.mediastream.Log;

public class AdmissionFragment extends BaseFragment {
    private InputView mInput_view;//车牌号
    private Button mIv_add_new;//新能源
    private GridView mRv_listview;
    private PassAdapter adapter;
    private List<PassBean.DataBean.Rows> list;
    private RelativeLayout mCompl_add_img;
    private LinearLayout mImg_list;
    private TextView mTv_add;
    /**
     * Holds the most recently created thumbnail.
     */
    private ImageView view;
    /**
     * An empty value means no gate is chosen, and onClick refuses to submit.
     */
    private String inPassId = "";
    private long mTestIndex = 0;
    /**
     * Passed to the keyboard engine in setPopupKey; false keeps the confirm key, which
     * onConfirmKey uses to close the keyboard.
     */
    private boolean mHideOKKey = false;//隐藏确定
    private PopupKeyboard mPopupKeyboard;
    private ImageView iv_add;
    private LinearLayout layout;
    private ImageView iv_delete;
    private String plate = "";
    /**
     * Paths of the saved temp JPEGs, index-aligned with the child views of mImg_list; uploaded by
     * postData and cleared after a successful submit.
     */
    private List<String> images = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admission;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mInput_view = view.findViewById(R.id.input_view);//车牌号
        mIv_add_new = view.findViewById(R.id.iv_add_new);//新能源车主
        mRv_listview = view.findViewById(R.id.rv_listview);
        mCompl_add_img = view.findViewById(R.id.compl_add_img);
        mImg_list = view.findViewById(R.id.img_list);
        mTv_add = view.findViewById(R.id.tv_add);
        iv_add = view.findViewById(R.id.iv_add);
        layout = view.findViewById(R.id.layout);
        iv_delete = view.findViewById(R.id.iv_delete);
    }

    @Override
    protected void setListeners() {
        mIv_add_new.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        mTv_add.setOnClickListener(this);
        layout.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        mRv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeState(position);
                // The tapped gate's gid becomes the entry id that postData sends.
                inPassId = list.get(position).getGid();
                if (mPopupKeyboard.isShown()) {
                    mPopupKeyboard.dismiss(getActivity());
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; messageEventBus is the subscriber method this
        // registration delivers to.
        EventBus.getDefault().register(this);
        getPass();
        //初始化键盘view
        setPopupKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click closes the keyboard first, before the clicked view is handled.
        if (mPopupKeyboard.isShown()) {
            mPopupKeyboard.dismiss(getActivity());
        }
        switch (v.getId()) {
            case R.id.tv_add://手动放车
                plate = mInput_view.getNumber();
                if (Utils.isEmpty(plate)) {
                    ToastUtils.showToast(getActivity(), "请输入车牌号！");
                } else if (plate.length() < 7) {
                    ToastUtils.showToast(getActivity(), "输入的车牌号不正确！");
                } else if (Utils.isEmpty(inPassId)) {
                    ToastUtils.showToast(getActivity(), "请选择入口！");
                } else {
                    postData(plate, inPassId);
                }
                break;
            case R.id.iv_add://添加图片
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 10 is the one onActivityResult matches.
                startActivityForResult(intent, 10);
                break;
            case R.id.layout://隐藏
                break;
            case R.id.iv_delete:
                // Leaves new-energy mode: hides the eighth plate cell, unlocks the keyboard type
                // and swaps the two buttons back, the same as the proxy's false branch below.
                mInput_view.set8thVisibility(false);
                mPopupKeyboard.getController().mLockedOnNewEnergyType = false;
                mIv_add_new.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.GONE);
                break;
        }
    }

    private void setPopupKey() {
        mPopupKeyboard = new PopupKeyboard(getActivity());
        //弹出键盘内容区域为：PopupKeyboard，非业务区域，需自行处理
        mPopupKeyboard.attach(mInput_view, getActivity());
        //设置是否隐藏OK按钮
        mPopupKeyboard.getKeyboardEngine().setHideOKKey(mHideOKKey);
        //车牌监听器,非必需，不需要监听可以不添加
        mPopupKeyboard.getKeyboardView().addKeyboardChangedListener(new OnKeyboardChangedListener() {
            @Override
            public void onKeyboardChanged(KeyboardEntry entry) {
            }

            @Override
            public void onTextKey(String text) {
            }

            @Override
            public void onDeleteKey() {
            }

            @Override
            public void onConfirmKey() {
                if (mPopupKeyboard.isShown()) {
                    mPopupKeyboard.dismiss(getActivity());
                }
            }
        });

        // The proxy bound to mIv_add_new reports type changes: true hides mIv_add_new and shows
        // iv_delete, and false reverses this.
        mPopupKeyboard.getController()
                .setDebugEnabled(true)
                .bindLockTypeProxy(new KeyboardInputController.ButtonProxyImpl(mIv_add_new) {
                    @Override
                    public void onNumberTypeChanged(boolean numberType) {
                        super.onNumberTypeChanged(numberType);
                        if (numberType) {
                            mIv_add_new.setVisibility(View.GONE);
                            iv_delete.setVisibility(View.VISIBLE);
                        } else {
                            mIv_add_new.setVisibility(View.VISIBLE);
                            iv_delete.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //获取入口列表
    private void getPass() {
        final AdmissionFragment fragment = this;
        // Handler(Callback) binds to the calling thread's looper; getPass runs from initData or
        // from a MAIN-mode subscriber, so the reply is handled on the main thread under the "post"
        // key.
        Client.sendPost(NetParmet.pass, "passType=0&order=desc&parkId=" + AppValue.parkId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bundle data = msg.getData();
                PassBean bean = Json.toObject(data.getString("post"), PassBean.class);
                // A null bean means the reply could not be parsed.
                if (bean == null) {
                    ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error));
                    return false;
                }
                if (!bean.isSuccess()) {
                    ToastUtils.showToast(fragment.getActivity(), bean.getMessage());
                    return false;
                }
                list = bean.getData().getList();
                if (list != null && list.size() > 0) {
                    adapter = new PassAdapter(fragment.getActivity(), list);
                    // The first gate is preselected, so a plate can be submitted without tapping
                    // the grid.
                    adapter.changeState(0);
                    inPassId = list.get(0).getGid();
                    mRv_listview.setAdapter(adapter);
                }
                return false;
            }
        }));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful gallery pick carrying data is handled.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && null != intent) {
            final Uri dataUri = intent.getData();
            // The DATA column gives the picked image's file path.
            String[] dataCol = {MediaStore.Images.Media.DATA};
            Cursor dataCursor = getActivity().getContentResolver().query(dataUri, dataCol, null, null, null);
            dataCursor.moveToFirst();
            int dataIdx = dataCursor.getColumnIndex(dataCol[0]);
            String filePath = dataCursor.getString(dataIdx);
            createAndAddImage(filePath);
            dataCursor.close();

        }
    }

    private void createAndAddImage(final String filePath) {
        view = new ImageView(getActivity());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Halving width and height plus 2-byte RGB_565 pixels shrinks memory: a 4000×3000 photo
        // decodes to 2000×1500, about 6 MB instead of 48 MB at full 4-byte size.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {//无文件路径或无法解码，不添加
            ToastUtils.showToast(getActivity(), "图片无法读取！");
            return;
        }
        // saveBitmap appends to images before the thumbnail is added, keeping both lists at the
        // same index.
        saveBitmap(bitmap);
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Thumbnails are 108 dp square; at a density of 2.0 that is 216 px, with 20 px margins.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(dip2px(108), dip2px(108));
        mLayoutParams.setMargins(dip2px(10), dip2px(10), dip2px(0), dip2px(10));
        view.setLayoutParams(mLayoutParams);
        mImg_list.addView(view);
        final AdmissionFragment fragment = this;
        view.setOnClickListener(view -> {
            // The preview gets the original gallery path, not the compressed copy.
            AppValue.tempImage = filePath;
            fragment.startActivity(new Intent(fragment.getActivity(), ImageActivity.class));
        });
        view.setOnLongClickListener(view -> {
            // Removing the same index from both the layout and images keeps them aligned;
            // images.remove(int) removes by position.
            int index = fragment.mImg_list.indexOfChild(view);//长按的图片当前所在位置
            fragment.mImg_list.removeViewAt(index);
            fragment.images.remove(index);
            return true;
        });
    }

    /**
     * 保存bitmap到本地
     */
    public void saveBitmap(Bitmap bitmap) {
        String path = "/sdcard/tedi/WH/file/user/temp/";
        int no = 0;
        // Picks the smallest number not in use: with _0 and _2 held, the new file is _1, so a
        // deleted photo's slot is reused without overwriting a file that is still listed.
        while (images.contains(path + "temp_upload_img_" + no + ".jpg")) {//删除过图片后，不覆盖仍在用的图片
            no++;
        }
        String imagePath = path + "temp_upload_img_" + no + ".jpg";


        File file = new File(imagePath);
        // A leftover file with that name is deleted, and FileOutputStream below creates it again.
        if (file.exists()) {
            file.delete();
        } else {
            File fileDir = new File(file.getParent());
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        images.add(imagePath);

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // Re-encoded as JPEG at quality 40 before upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        //设备当前分辨比例
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    //手动放车
    private void postData(String cardNo, String inPassId) {
        Utils.showLoad(getActivity());
        final AdmissionFragment fragment = this;
        // Sends cardNo, inPassId and parkId as fields together with the files in images; the reply
        // comes back under the "file" key.
        Client.sendFile(NetParmet.inPark, "cardNo=" + cardNo + "&inPassId=" + inPassId + "&parkId=" + AppValue.parkId, images, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The loading view is closed first, so it goes away on every outcome.
                Utils.exitLoad();
                Bundle data = msg.getData();
                String post = data.getString("file");
                Log.e("addInHistroy", post);
                OKBean bean = Json.toObject(post, OKBean.class);
                if (bean == null) {
                    ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error));
                    return false;
                }
                if (!bean.isSuccess()) {
                    ToastUtils.showToast(fragment.getActivity(), bean.getMessage());
                    return false;
                }
                // On success the photo paths, thumbnails and plate are all reset together, so the
                // next entry starts empty.
                images.clear();
                fragment.mImg_list.removeAllViews();
                mInput_view.updateNumber("");
                // Posts a Boolean true for other subscribers; this fragment's own subscriber only
                // reacts to String events.
                EventBus.getDefault().post(true);
                ToastUtils.showToast(fragment.getActivity(), "手动入场成功!");
                return false;
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(String event) {
        // Only the exact string "finish" reloads the gates; any other string is ignored.
        if ("finish".equals(event)) {
            getPass();
        }
    }


}
