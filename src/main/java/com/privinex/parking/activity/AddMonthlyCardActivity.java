/*
 * Runs a form for creating or editing a monthly-rental car record: plates, owner details, parking
 * area, car type, one or more parking spaces with date ranges, and a fee. When the intent carries
 * an "info" JSON extra it is parsed into bean and the screen switches to edit mode, where the fee
 * is typed directly. Otherwise the fee is computed from the monthly rate, month count, space-row
 * count and a typed discount, or from a chosen discount package. Requests go out through
 * Client.sendPost and answer on Handlers, which fill spinners in a chain: area list, then spaces
 * and monthly rate; main car type, then sub types, then monthly rate. The shared fields
 * monthMoney, monthNum, discountMoney and totalMoney are read and rewritten by text watchers,
 * spinner listeners and space-row clicks, and each of them redraws tvMoney. On confirm, setAddData
 * must run first to join plates, space ids and dates into comma lists before addData or editData
 * posts them.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.parkingwang.keyboard.KeyboardInputController;
import com.parkingwang.keyboard.PopupKeyboard;
import com.parkingwang.keyboard.engine.KeyboardEntry;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.OnKeyboardChangedListener;
import com.privinex.parking.R;
import com.privinex.parking.adapter.PlateAddAdapter;
import com.privinex.parking.adapter.TruckAddAdapter;
import com.privinex.parking.adapter.TruckEditAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.CarDiscountBean;
import com.privinex.parking.beans.CarTruckBean;
import com.privinex.parking.beans.CarTypeBean;
import com.privinex.parking.beans.CarTypesBean;
import com.privinex.parking.beans.MonthMoneyBean;
import com.privinex.parking.beans.MonthlyCardBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.ParkAreaBean;
import com.privinex.parking.beans.PlateAddBean;
import com.privinex.parking.beans.TruckAddBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.mediastream.Log;

/**
 * 新增月租车信息
 */
public class AddMonthlyCardActivity extends BaseActivity implements DateSelectActivity.DateSet, PlateAddAdapter.OnPlateClick {

    /**
     * Popup plate keyboard attached to inputView; pressing its confirm key appends the typed plate
     * to plateList.
     */
    private PopupKeyboard mPopupKeyboard;
    private InputView inputView;
    private final List<String> mTestNumber = new ArrayList<>();
    /**
     * Tells setDate where the picked date goes: true writes the row's overdueTime, false writes
     * its enableTime. The row click handlers set it before opening DateSelectActivity.
     */
    private boolean isStart = true;
    private String gid = "";

    private long mTestIndex = 0;
    /**
     * Passed to the keyboard engine; false keeps the OK key, and pressing it runs onConfirmKey.
     */
    private boolean mHideOKKey = false;

    private RelativeLayout relaTitle;
    private RelativeLayout selectType, rlClose, rlIsdiscount, rlDiscount, rlMoney, selectCartype, selectCartypeMonth;
    private ImageView backBut, iv1, iv2,iv3,iv4,iv5,iv6;
    private TextView titleText, tvs, tvIsdiscount, tvDiscount, tvMonthMoney, tvYuan, tvMoney, tvCartype, tvCartypeMoth, tvTruck, tvOverdueTime;
    private Spinner spMode, spIsdiscount, spDiscount, spCarType, spCartypeMonth, spTruck;
    private RecyclerView rvPlate, rvTruck;
    private ImageView iv_add_plate, ivAddTruck;
    private Button ivAddNew;
    private EditText etName, etPhone, etAddress, etMonth, etDiscountMoney, etEditMoney;
    private TextView tvAdd;
    /**
     * Record being edited, parsed from the "info" extra. Null means add mode, which decides both
     * the screen layout in initData and the choice of addData or editData on confirm.
     */
    private MonthlyCardBean.DataBean.Rows bean = null;
    /**
     * Filled only from bean in edit mode and sent only by editData.
     */
    private String truckId = "";
    private String groupId = "";
    private String ownerId = "";
    private Calendar cal = null;
    private boolean isAdd = true;
    /**
     * Comma-joined space ids, rebuilt by setAddData on each confirm; still empty after joining
     * means no row had a space picked.
     */
    private String truckIds = "";
    /**
     * Comma-joined non-blank plates, rebuilt by setAddData; empty after joining means every plate
     * box was blank.
     */
    private String carNos = "";
    private LinearLayout llDiscountMoney, llEditMoney, llMonth, llMonthMoney;
    /**
     * Last date from setDate, built as the unpadded year, month and day joined by hyphens, then
     * copied into the clicked space row.
     */
    private String StartTime;
    /**
     * Comma list kept index-aligned with truckIds: one start date per row that has a space.
     */
    private String startTimes = "";
    private String ownerName = "";
    private String ownerPhone = "";
    private String ownerAddress = "";
    /**
     * Comma list of end dates, aligned with truckIds and sent only by editData.
     */
    private String endTimes = "";
    /**
     * Fee typed into etEditMoney, read in setAddData and sent only by editData.
     */
    private String money = "";
    /**
     * One entry per plate box in rvPlate. A new form starts with one blank entry, and blank
     * entries are skipped when joining carNos.
     */
    private List<PlateAddBean> plateList = new ArrayList<>();//保存车牌号信息
    private PlateAddAdapter plateAddAdapter = null;
    /**
     * Space rows shown in rvTruck. Only the last row has isAdd true, so its button adds a row
     * while the others remove theirs. The size of this list, blank rows included, multiplies every
     * computed total.
     */
    private List<TruckAddBean> truckAddBeanList = new ArrayList<>();//保存车位信息
    private TruckAddAdapter truckAddAdapter = null;
    /**
     * Index of the space row whose date is being picked, set by the row click handlers; stays -1
     * until a date field is clicked.
     */
    private int truckPosition = -1;
    private TruckEditAdapter truckEditAdapter = null;
    /**
     * Space choices from CarTruck, handed to whichever space adapter exists; null until that
     * request succeeds.
     */
    private List<CarTruckBean.DataBean> carTruckList = null;

    /**
     * Index chosen in spIsdiscount: 0 computes the fee from rate and months, 1 takes months and
     * total from a discount package.
     */
    private int isDiscount = 0;
    private int monthNum = 0;
    /**
     * Amount typed in etDiscountMoney; set back to 0 whenever it would exceed the total, and on
     * mode or rate changes.
     */
    private double discountMoney = 0;
    /**
     * In mode 0 this is the computed fee. In mode 1 it holds the chosen package's total for a
     * single space, and setAddData scales it for the request.
     */
    private double totalMoney = 0;
    /**
     * Copy of the package total taken in setAddData before scaling, written back into totalMoney
     * when the add or edit response arrives.
     */
    private double savedTotalMoney = 0;
    /**
     * gid of the selected discount package, kept so setCarDiscountData can reselect it when the
     * spinner is rebuilt.
     */
    private String discountId = "";

    /**
     * Discount packages from getCarDiscount; assigned only when the response holds a non-empty
     * list.
     */
    private List<CarDiscountBean.DataBean.RowsBean> carDiscountList = null;
    private List<String> isDiscountLb, carDiscountLb, carTypeMainLb, carTypeLb, TruckLb, parkAreaLb;
    private ArrayAdapter<String> isDiscountAdapter, carDiscountAdapter, carTypeMainAdapter, carTypeAdapter, truckAdapter, parkAreaAdapter;

    /**
     * Starting car sub-type id. Edit mode replaces it with the record's id, and CarType replaces
     * it with the matching or first sub type it receives.
     */
    String carTypeId = "81";
    String carTypeName = "";

    /**
     * Id of the main type picked in spCarType, sent by CarType to fetch that type's sub types.
     */
    private String carTypeMainId = "";
    private List<CarTypesBean> carTypeMainList = new ArrayList<>();

    /**
     * Selected parking area gid. It stays empty until getParkAreaData picks one, and the confirm
     * button refuses to submit while it is empty.
     */
    String areaId = "";

    /**
     * Monthly rate for one space in the chosen area and car type, set by getMonthMoney; it becomes
     * 0 when no rate is configured.
     */
    private double monthMoney = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_monthly_card;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        relaTitle = findViewById(R.id.rela_title);
        rlClose = findViewById(R.id.rl_close);
        backBut = findViewById(R.id.back_but);
        titleText = findViewById(R.id.title_text);
        selectType = findViewById(R.id.select_type);
        tvs = findViewById(R.id.tvs);
        spMode = findViewById(R.id.sp_mode);
        iv1 = findViewById(R.id.iv1);
        rvPlate = findViewById(R.id.rv_plate);
        inputView = findViewById(R.id.input_view);
        ivAddNew = findViewById(R.id.iv_add_new);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etAddress = findViewById(R.id.et_address);
        selectCartype = findViewById(R.id.select_cartype);
        tvCartype = findViewById(R.id.tv_cartype);
        spCarType = findViewById(R.id.sp_car_type);
        iv2 = findViewById(R.id.iv2);
        selectCartypeMonth = findViewById(R.id.select_cartype_month);
        tvCartypeMoth = findViewById(R.id.tv_cartype_moth);
        spCartypeMonth = findViewById(R.id.sp_cartype_month);
        iv3 = findViewById(R.id.iv3);
        rvTruck = findViewById(R.id.rv_truck);
        tvTruck = findViewById(R.id.tv_truck);
        spTruck = findViewById(R.id.sp_truck);
        iv4 = findViewById(R.id.iv4);
        tvOverdueTime = findViewById(R.id.tv_overdue_time);
        ivAddTruck = findViewById(R.id.iv_add_truck);
        rlIsdiscount = findViewById(R.id.rl_isdiscount);
        tvIsdiscount = findViewById(R.id.tv_isdiscount);
        spIsdiscount = findViewById(R.id.sp_isdiscount);
        iv5 = findViewById(R.id.iv5);
        rlDiscount = findViewById(R.id.rl_discount);
        tvDiscount = findViewById(R.id.tv_discount);
        spDiscount = findViewById(R.id.sp_discount);
        iv6 = findViewById(R.id.iv6);
        llMonthMoney = findViewById(R.id.ll_month_money);
        tvMonthMoney = findViewById(R.id.tv_month_money);
        llMonth = findViewById(R.id.ll_month);
        etMonth = findViewById(R.id.et_month);
        llDiscountMoney = findViewById(R.id.ll_discount_money);
        etDiscountMoney = findViewById(R.id.et_discount_money);
        llEditMoney = findViewById(R.id.ll_edit_money);
        etEditMoney = findViewById(R.id.et_edit_money);
        rlMoney = findViewById(R.id.rl_money);
        tvYuan = findViewById(R.id.tv_yuan);
        tvMoney = findViewById(R.id.tv_money);
        tvAdd = findViewById(R.id.tv_add);
        iv_add_plate = findViewById(R.id.iv_add_plate);
    }

    /**
     * Every click is routed to onClick. The activity also registers itself with DateSelectActivity
     * so that a picked date comes back through setDate.
     */
    @Override
    protected void setListeners() {
        rlClose.setOnClickListener(this);
        ivAddNew.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        etPhone.setOnClickListener(this);
        iv_add_plate.setOnClickListener(this);
        DateSelectActivity.setDateSet(this);
    }

    /**
     * Order matters here: setPlate clears plateList and creates plateAddAdapter before the edit
     * branch copies plates in and notifies it. Both modes then fire the car-type and area
     * requests, whose answers fill the spinners later.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy; onEventMainThread below is the
        // subscriber method that registration needs.
        EventBus.getDefault().register(this);
        setEtOnFocus();
        String info = getIntent().getStringExtra("info");
        if (!Utils.isEmpty(info)) {
            // The extra is a JSON row of the monthly-card list, read with Gson into the same Rows
            // type.
            bean = new Gson().fromJson(info, MonthlyCardBean.DataBean.Rows.class);
        }
        setPlate();
        setPopupKey();
        if (bean != null) {
            // Edit mode hides every computed-fee widget and shows llEditMoney, so the fee is
            // entered by hand and sent as money instead of being calculated.
            titleText.setText("编辑月租车");
            llEditMoney.setVisibility(View.VISIBLE);
            rlMoney.setVisibility(View.GONE);
            llDiscountMoney.setVisibility(View.GONE);
            llMonth.setVisibility(View.GONE);
            llMonthMoney.setVisibility(View.GONE);
            rlDiscount.setVisibility(View.GONE);
            rlIsdiscount.setVisibility(View.GONE);
            // These values feed editData; areaId and carTypeId also let the area and sub-type
            // spinners preselect the record's current choices.
            groupId = bean.getGroupId();
            areaId = bean.getAreaId();
            carTypeId = bean.getCarTypeId();
            carTypeName = bean.getCarTypeName();
            ownerId = bean.getOwnerId();
            etPhone.setText(bean.getOwnerPhone());
            etAddress.setText(bean.getOwnerAddress());
            etName.setText(bean.getOwnerName());
            // Each roster plate becomes one plate box; the adapter created by setPlate is told
            // about the list change.
            if (bean.getCarRosterList() != null && bean.getCarRosterList().size() > 0) {
                for (int i = 0; i < bean.getCarRosterList().size(); i++) {
                    PlateAddBean addBean = new PlateAddBean();
                    addBean.setPlate(bean.getCarRosterList().get(i).getPlate());
                    plateList.add(addBean);
                }
                plateAddAdapter.notifyDataSetChanged();
            }
            if (bean.getTruckList() != null && bean.getTruckList().size() > 0) {
                for (int i = 0; i < bean.getTruckList().size(); i++) {
                    TruckAddBean truckAddBean = new TruckAddBean();
                    // Dates are cut to their first 10 characters. The record's enable time is
                    // stored in the row's overdueTime, which setAddData sends as the start time,
                    // and its overdue time in enableTime, which is sent as the end time.
                    if (!Utils.isEmpty(bean.getTruckList().get(i).getEnableTime()) && bean.getTruckList().get(i).getEnableTime().length() >= 10) {
                        truckAddBean.setOverdueTime(bean.getTruckList().get(i).getEnableTime().substring(0, 10));
                    }
                    if (!Utils.isEmpty(bean.getTruckList().get(i).getOverdueTime()) && bean.getTruckList().get(i).getOverdueTime().length() >= 10) {
                        truckAddBean.setEnableTime(bean.getTruckList().get(i).getOverdueTime().substring(0, 10));
                    }
                    truckAddBean.setTruckId(bean.getTruckList().get(i).getGid());
                    truckAddBean.setTruckName(bean.getTruckList().get(i).getTruckNo());
                    // Only the last copied row carries the add flag, so the add button appears
                    // once, at the end of the list.
                    if (i == bean.getTruckList().size() - 1) {
                        truckAddBean.setAdd(true);
                    } else {
                        truckAddBean.setAdd(false);
                    }
                    truckAddBeanList.add(truckAddBean);
                }
            } else {
                // With no spaces on the record, a single empty add row is created so the list is
                // never empty and the user can pick a space.
                TruckAddBean truckAddBean = new TruckAddBean();
                truckAddBean.setAdd(true);
                truckAddBeanList.add(truckAddBean);
            }
            // setEditTruck binds the rows just built and lets the user pick both start and end
            // dates.
            setEditTruck();
        } else {
            llEditMoney.setVisibility(View.GONE);
            rlMoney.setVisibility(View.VISIBLE);
            llDiscountMoney.setVisibility(View.VISIBLE);
            llMonth.setVisibility(View.VISIBLE);
            llMonthMoney.setVisibility(View.VISIBLE);
            rlDiscount.setVisibility(View.VISIBLE);
            rlIsdiscount.setVisibility(View.VISIBLE);
            // setTruck builds the add-mode list with one empty row, setIsDiscount applies mode 0,
            // and getCarDiscount loads the packages that mode 1 will need later.
            setTruck();
            setIsDiscount();
            getCarDiscount();
        }
        getCarType();
        getParkAreaData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Attaches the popup keyboard to inputView and wires its confirm key and lock-type button.
     */
    private void setPopupKey() {
        mPopupKeyboard = new PopupKeyboard(this);
        mPopupKeyboard.attach(inputView, this);
        mPopupKeyboard.getKeyboardEngine().setHideOKKey(mHideOKKey);
        mPopupKeyboard.getKeyboardView().addKeyboardChangedListener(new OnKeyboardChangedListener() {
            @Override
            public void onTextKey(String text) {
            }

            @Override
            public void onDeleteKey() {
            }

            @Override
            public void onKeyboardChanged(KeyboardEntry entry) {
            }

            @Override
            public void onConfirmKey() {
                // Plates shorter than 7 characters are dropped without a message. In every case
                // the input is cleared and the keyboard closed, so the next plate starts empty.
                if (inputView.getNumber().length() >= 7) {
                    PlateAddBean plateAddBean = new PlateAddBean();
                    plateAddBean.setPlate(inputView.getNumber());
                    plateList.add(plateAddBean);
                    plateAddAdapter.notifyDataSetChanged();
                }
                mPopupKeyboard.getController().updateNumber("");
                if (mPopupKeyboard.isShown()) {
                    mPopupKeyboard.dismiss(AddMonthlyCardActivity.this);
                }
            }
        });
        // The proxy hides ivAddNew while the controller reports number type and shows it
        // otherwise.
        mPopupKeyboard.getController().setDebugEnabled(true)
                .bindLockTypeProxy(new KeyboardInputController.ButtonProxyImpl(ivAddNew) {
                    @Override
                    public void onNumberTypeChanged(final boolean isNumberType) {
                        super.onNumberTypeChanged(isNumberType);
                        if (isNumberType) {
                            ivAddNew.setVisibility(View.GONE);
                        } else {
                            ivAddNew.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Adds text watchers that recompute the shown total when the month count or the discount
     * amount changes.
     */
    private void setEtOnFocus() {
        etMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, which also covers the etMonth.setText("") calls made on
                // mode and rate resets.
                if (!Utils.isEmpty(s.toString())) {
                    monthNum = Integer.parseInt(s.toString());
                    // In mode 1 the package sets etMonth itself, so the watcher leaves the package
                    // total untouched. Example in mode 0: rate 100, 3 months, 2 rows, discount 50
                    // gives 100*3*2-50 = 550, shown as "550.0".
                    if (isDiscount == 0) {
                        int carSum = truckAddBeanList.size();
                        totalMoney = monthMoney * monthNum * carSum - discountMoney;
                        // new BigDecimal(double) keeps the binary value exactly, then HALF_UP
                        // rounds it to 2 places before display.
                        double TotalMoney = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvMoney.setText(TotalMoney + "");
                    }
                }
            }
        });
        etDiscountMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is skipped because parseDouble cannot read it; "5." still parses as
                // 5.0.
                if (!Utils.isEmpty(s.toString()) && !".".equals(s.toString())) {
                    discountMoney = Double.parseDouble(s.toString());
                    if (isDiscount == 0) {
                        //总金额按月数重新计算，不含之前的优惠金额
                        totalMoney = monthMoney * monthNum * truckAddBeanList.size();
                    }
                    double allMoney;
                    // A discount larger than the total is reset to 0 with a toast. Example: total
                    // 300, discount 400 gives discountMoney 0 and shows "300.0". In mode 1 the
                    // total compared here is the single-space package total.
                    if (totalMoney >= discountMoney) {
                        allMoney = totalMoney - discountMoney;
                    } else {
                        discountMoney = 0;
                        allMoney = totalMoney;
                        ToastUtils.showToast(AddMonthlyCardActivity.this, "优惠金额大于总金额");
                    }
                    double TotalMoney = new BigDecimal(allMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tvMoney.setText(TotalMoney + "");
                }
            }
        });
    }

    /**
     * Clears the keyboard's number and closes the popup if it is showing, the same steps that end
     * onConfirmKey.
     */
    private void setPlateNull() {
        mPopupKeyboard.getController().updateNumber("");
        if (mPopupKeyboard.isShown()) {
            mPopupKeyboard.dismiss(AddMonthlyCardActivity.this);
        }
    }

    /**
     * Locks the month field in discount mode, where the month count comes from the package.
     */
    private void NonEditable() {
        etMonth.setFocusable(false);
        etMonth.setFocusableInTouchMode(false);
    }

    /**
     * Unlocks the month field in mode 0 and moves focus to it so the user can type a count.
     */
    private void Editable() {
        etMonth.setFocusableInTouchMode(true);
        etMonth.setFocusable(true);
        etMonth.requestFocus();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks run in order and the first failure shows its toast and stops; the phone must be at
     * least 11 characters after trimming.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_close://关闭
                finish();
                break;
            case R.id.tv_add://点击确定
                if (plateList == null || plateList.size() <= 0) {
                    ToastUtils.showToast(this, "请输入车牌号！");
                } else if (Utils.isEmpty(areaId)) {
                    ToastUtils.showToast(this, "请选择区域！");
                } else if (Utils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtils.showToast(this, "请输入手机号！");
                } else if (etPhone.getText().toString().trim().length() < 11) {
                    ToastUtils.showToast(this, "输入的手机号不正确！");
                } else if (Utils.isEmpty(etName.getText().toString().trim())) {
                    ToastUtils.showToast(this, "请输入车主姓名！");
                } else if (Utils.isEmpty(etAddress.getText().toString().trim())) {
                    ToastUtils.showToast(this, "请输入车主地址！");
                } else if (truckAddBeanList == null || truckAddBeanList.size() <= 0) {
                    ToastUtils.showToast(this, "请选择车位！");
                } else if (Utils.isEmpty(carTypeId)) {
                    ToastUtils.showToast(this, "请选择车辆类型！");
                } else {
                    // setAddData must run before the second checks, because truckIds and carNos
                    // only exist after joining. A row or plate box can exist while being blank, so
                    // the first checks alone would not catch it.
                    setAddData();
                    if (Utils.isEmpty(truckIds)) {
                        ToastUtils.showToast(this, "请选择车位！");
                    } else if (Utils.isEmpty(carNos)) {
                        ToastUtils.showToast(this, "请输入车牌号！");
                    } else if (bean == null) {
                        addData();
                    } else {
                        editData();
                    }
                }
                break;
            // Adds a blank plate box; onSetPlate fills its entry as the user types into it.
            case R.id.iv_add_plate:
                PlateAddBean plateAddBean = new PlateAddBean();
                plateAddBean.setPlate("");
                plateList.add(plateAddBean);
                Log.e("车牌号数据", new Gson().toJson(plateList));
                plateAddAdapter.setNewData(plateList);
                break;
        }
    }

    /**
     * Joins non-blank plates into carNos. For each row with a space it appends the id, a start
     * date (overdueTime, or today when empty) and an end date (enableTime, or today when empty),
     * so the three lists stay aligned. Example: rows A (start set), blank, B (no dates) give
     * truckIds "A,B" and startTimes "<A's date>,<today>".
     */
    private void setAddData() {
        carNos = "";
        for (int i = 0; i < plateList.size(); i++) {
            if (!Utils.isEmpty(plateList.get(i).getPlate())) {
                if (Utils.isEmpty(carNos)) {
                    carNos = plateList.get(i).getPlate();
                } else {
                    carNos = carNos + "," + plateList.get(i).getPlate();
                }
            }
        }
        // endTimes is not cleared here; the first row with a space overwrites it, and when no row
        // has one, confirm stops on the empty truckIds anyway.
        truckIds = "";
        startTimes = "";
        for (int i = 0; i < truckAddBeanList.size(); i++) {
            if (!Utils.isEmpty(truckAddBeanList.get(i).getTruckId())) {
                if (Utils.isEmpty(truckIds)) {
                    truckIds = truckAddBeanList.get(i).getTruckId();
                    if (Utils.isEmpty(truckAddBeanList.get(i).getOverdueTime())) {
                        startTimes = Utils.getSystemDate();
                    } else {
                        startTimes = truckAddBeanList.get(i).getOverdueTime();
                    }
                    if (Utils.isEmpty(truckAddBeanList.get(i).getEnableTime())) {
                        endTimes = Utils.getSystemDate();
                    } else {
                        endTimes = truckAddBeanList.get(i).getEnableTime();
                    }
                } else {
                    truckIds = truckIds + "," + truckAddBeanList.get(i).getTruckId();
                    if (Utils.isEmpty(truckAddBeanList.get(i).getOverdueTime())) {
                        startTimes = startTimes + "," + Utils.getSystemDate();
                    } else {
                        startTimes = startTimes + "," + truckAddBeanList.get(i).getOverdueTime();
                    }
                    if (Utils.isEmpty(truckAddBeanList.get(i).getEnableTime())) {
                        endTimes = endTimes + "," + Utils.getSystemDate();
                    } else {
                        endTimes = endTimes + "," + truckAddBeanList.get(i).getEnableTime();
                    }
                }
            }
        }
        ownerAddress = etAddress.getText().toString().trim();
        ownerName = etName.getText().toString().trim();
        ownerPhone = etPhone.getText().toString().trim();
        money = etEditMoney.getText().toString().trim();
        int carSum = truckAddBeanList.size();
        // Mode 0 repeats the watcher's formula. Mode 1 saves the single-space package total, then
        // scales it by the row count and subtracts the discount only when the total covers it.
        // Example: package 1000, 2 rows, discount 100 gives 1900.
        if (isDiscount == 0) {
            totalMoney = monthMoney * monthNum * carSum - discountMoney;
            double TotalMoney = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tvMoney.setText(TotalMoney + "");
        } else {
            savedTotalMoney = totalMoney;
            if (totalMoney >= discountMoney) {
                totalMoney = totalMoney * carSum - discountMoney;
            } else {
                totalMoney = totalMoney * carSum;
            }
        }
    }

    /**
     * Called back by DateSelectActivity. It writes the date into the row at truckPosition and
     * notifies both space adapters, since either one may be the active one. The picker's display
     * string also goes to the activity-level tvOverdueTime.
     */
    @Override
    public void setDate(String date, int year, int month, int day) {
        StartTime = year + "-" + month + "-" + day;
        tvOverdueTime.setText(date);
        if (isStart) {
            if (truckAddBeanList != null && truckAddBeanList.size() > 0) {
                // Relies on truckPosition having been set by the row click that opened the picker.
                truckAddBeanList.get(truckPosition).setOverdueTime(StartTime);
                if (truckAddAdapter != null) {
                    truckAddAdapter.notifyDataSetChanged();
                }
                if (truckEditAdapter != null) {
                    truckEditAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (truckAddBeanList != null && truckAddBeanList.size() > 0) {
                truckAddBeanList.get(truckPosition).setEnableTime(StartTime);
                if (truckAddAdapter != null) {
                    truckAddAdapter.notifyDataSetChanged();
                }
                if (truckEditAdapter != null) {
                    truckEditAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Posts a form-encoded body for a new record. Only the owner fields pass through Utils.encode,
     * and the numbers go in as Java's default double and int text. The response text comes in the
     * message's "post" bundle entry.
     */
    private void addData() {
        Utils.showLoad(this);
        String data = "carNos=" + carNos + "&areaId=" + areaId + "&ownerPhone=" + Utils.encode(ownerPhone) + "&ownerName=" + Utils.encode(ownerName) + "&ownerAddress=" + Utils.encode(ownerAddress)
                + "&monthMoney=" + monthMoney + "&monthNum=" + monthNum + "&totalMoney=" +
                totalMoney + "&discountMoney=" + discountMoney + "&startTimes=" + startTimes + "&truckIds=" + truckIds + "&carTypeId="
                + carTypeId + "&carTypeName=" + carTypeName + "&parkId=" + AppValue.parkId;
        Log.e("overlook添加月租车", data);
        Client.sendPost(NetParmet.addMoreTruckAndCar, data, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = msg.getData().getString("post");
                Utils.exitLoad();
                // Writes back the pre-scaling package total, so the amount on screen stays
                // consistent if the user submits again after a failure.
                totalMoney = savedTotalMoney;
                final OKBean okBean = Json.toObject(response, OKBean.class);
                // An unparsable response shows the generic error, a failed one shows the server
                // message, and success sets needRefresh to 1 and closes the screen.
                if (okBean == null) {
                    ToastUtils.showToast(AddMonthlyCardActivity.this, getResources().getString(R.string.error));
                } else {
                    if (!okBean.isSuccess()) {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, okBean.getMessage());
                    } else {
                        AppValue.needRefresh = 1;
                        ToastUtils.showToast(AddMonthlyCardActivity.this, "添加成功！");
                        finish();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Posts the edited record. Unlike addData it sends end dates, the hand-typed money, ownerId
     * and groupId, and no month, rate or discount values.
     */
    private void editData() {
        Utils.showLoad(this);
        String data = "carNos=" + carNos + "&parkId=" + AppValue.parkId + "&areaId=" + areaId + "&carTypeId=" + carTypeId +
                "&carTypeName=" + carTypeName + "&ownerPhone=" + Utils.encode(ownerPhone) + "&ownerName=" + Utils.encode(ownerName) +
                "&ownerAddress=" + Utils.encode(ownerAddress) + "&truckIds=" + truckIds + "&endTimes=" + endTimes +
                "&startTimes=" + startTimes + "&money=" + money + "&ownerId=" + ownerId + "&groupId=" + groupId;
        Log.e("overlook修改月租车", data);
        Client.sendPost(NetParmet.editMoreTruckAndCar, data, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = msg.getData().getString("post");
                Utils.exitLoad();
                totalMoney = savedTotalMoney;
                final OKBean okBean = Json.toObject(response, OKBean.class);
                if (okBean == null) {
                    ToastUtils.showToast(AddMonthlyCardActivity.this, getResources().getString(R.string.error));
                } else {
                    if (!okBean.isSuccess()) {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, okBean.getMessage());
                    } else {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, "修改成功！");
                        AppValue.needRefresh = 1;
                        finish();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Seeds one blank plate box only in add mode, since edit mode copies the record's plates
     * afterwards. The plate list scrolls horizontally, and its delete icon removes the entry at
     * that position.
     */
    private void setPlate() {
        plateList.clear();
        if (bean == null) {
            PlateAddBean plateAddBean = new PlateAddBean();
            plateAddBean.setPlate("");
            plateList.add(plateAddBean);
        }
        plateAddAdapter = new PlateAddAdapter(this);
        plateAddAdapter.setOnPlateClick(this);
        rvPlate.setAdapter(plateAddAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPlate.setLayoutManager(manager);
        plateAddAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rvPlate.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PlateAddBean plateAddBean = plateList.get(position);
                if (view.getId() == R.id.iv_delete) {
                    plateList.remove(position);
                    plateAddAdapter.notifyDataSetChanged();
                }
            }
        });
        // The adapter is bound to this same list instance, so the later in-place adds and removes
        // show up after a notify.
        plateAddAdapter.setNewData(plateList);
    }

    /**
     * Adapter callback for a plate box: the entry at that position is replaced with the new text,
     * and the adapter is not notified.
     */
    @Override
    public void onSetPlate(String plate, int position) {
        PlateAddBean plateAddBean = new PlateAddBean();
        plateAddBean.setPlate(plate);
        plateAddBean.setPosition(position);
        plateList.set(position, plateAddBean);
    }

    /**
     * Add-mode space list, starting with one empty add row. carTruckList may still be null here;
     * CarTruck hands the space choices to the adapter once they arrive.
     */
    private void setTruck() {
        truckAddBeanList.clear();
        TruckAddBean truckAddBean = new TruckAddBean();
        truckAddBean.setAdd(true);
        truckAddBeanList.add(truckAddBean);
        truckAddAdapter = new TruckAddAdapter(this, carTruckList);
        rvTruck.setAdapter(truckAddAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTruck.setLayoutManager(manager);
        truckAddAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rvTruck.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("overlook", new Gson().toJson(truckAddBeanList));
                Log.e("overlook车位信息", new Gson().toJson(adapter.getData()));
                TruckAddBean truckAddBean = truckAddBeanList.get(position);
                switch (view.getId()) {
                    case R.id.iv_add_truck:
                        // The add row's button clears every add flag and appends a new empty add
                        // row, keeping exactly one trailing add row; any other row's button
                        // removes that row.
                        if (truckAddBean.isAdd()) {
                            for (int i = 0; i < truckAddBeanList.size(); i++) {
                                truckAddBeanList.get(i).setAdd(false);
                            }
                            TruckAddBean truckAddBean1 = new TruckAddBean();
                            truckAddBean1.setAdd(true);
                            truckAddBeanList.add(truckAddBean1);
                            truckAddAdapter.notifyDataSetChanged();
                        } else {
                            truckAddBeanList.remove(position);
                            truckAddAdapter.notifyDataSetChanged();
                        }
                        // Recomputes the total for the new row count. Mode 1 does not write the
                        // result back to totalMoney. Example: package 500, 3 rows, discount 0
                        // gives 1500, shown as "1500.0".
                        int carSum = truckAddBeanList.size();
                        Double TotalMonny = 0.0;
                        if (isDiscount == 0) {
                            totalMoney = monthMoney * monthNum * carSum - discountMoney;
                            TotalMonny = totalMoney;
                        } else {
                            TotalMonny = totalMoney * carSum - discountMoney;
                        }
                        double TotalMoney = new BigDecimal(TotalMonny).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvMoney.setText(TotalMoney + "");
                        break;
                    // Start-date picking in add mode; the end date stays empty and becomes today
                    // in setAddData.
                    case R.id.tv_overdue_time:
                        isStart = true;
                        truckPosition = position;
                        startActivity(new Intent(AddMonthlyCardActivity.this, DateSelectActivity.class));
                        break;
                }
            }
        });
        truckAddAdapter.setNewData(truckAddBeanList);
    }

    /**
     * Edit-mode space list using TruckEditAdapter over the rows built in initData. New rows start
     * with today as their start date, and both the start and the end date can be picked.
     */
    private void setEditTruck() {
        truckEditAdapter = new TruckEditAdapter(this, carTruckList);
        rvTruck.setAdapter(truckEditAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTruck.setLayoutManager(manager);
        truckEditAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rvTruck.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("overlook", new Gson().toJson(truckAddBeanList));
                Log.e("overlook车位信息", new Gson().toJson(adapter.getData()));
                TruckAddBean truckAddBean = truckAddBeanList.get(position);
                switch (view.getId()) {
                    case R.id.iv_add_truck:
                        if (truckAddBean.isAdd()) {
                            for (int i = 0; i < truckAddBeanList.size(); i++) {
                                truckAddBeanList.get(i).setAdd(false);
                            }
                            TruckAddBean truckAddBean1 = new TruckAddBean();
                            truckAddBean1.setOverdueTime(Utils.getSystemDate());
                            truckAddBean1.setAdd(true);
                            truckAddBeanList.add(truckAddBean1);
                            truckEditAdapter.notifyDataSetChanged();
                        } else {
                            truckAddBeanList.remove(position);
                            truckEditAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_overdue_time:
                        isStart = true;
                        truckPosition = position;
                        Intent intent0 = new Intent(AddMonthlyCardActivity.this, DateSelectActivity.class);
                        // The row's current date goes to the picker as the "time" extra.
                        intent0.putExtra("time", truckAddBean.getOverdueTime());
                        startActivity(intent0);
                        break;
                    case R.id.tv_end_time:
                        isStart = false;
                        truckPosition = position;
                        Intent intent = new Intent(AddMonthlyCardActivity.this, DateSelectActivity.class);
                        intent.putExtra("time", truckAddBean.getEnableTime());
                        startActivity(intent);
                        break;
                }
            }
        });
        truckEditAdapter.setNewData(truckAddBeanList);
    }

    //车位下拉选择
    final void CarTruck() {
        Utils.showLoad(this);
        Client.sendPost(NetParmet.carTruck, "areaId=" + areaId +
                "&parkId=" + AppValue.parkId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Utils.exitLoad();
                String response = msg.getData().getString("post");
                Log.e("overlook车位信息", response);
                final CarTruckBean carTruckBean = Json.toObject(response, CarTruckBean.class);
                if (carTruckBean == null) {
                    ToastUtils.showToast(AddMonthlyCardActivity.this, getResources().getString(R.string.error));
                } else {
                    if (!carTruckBean.isSuccess()) {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, carTruckBean.getMessage());
                    } else {
                        if (carTruckBean.getData() != null) {
                            carTruckList = carTruckBean.getData();
                            if (truckAddAdapter != null) {
                                truckAddAdapter.setCarTruckList(carTruckList);
                                truckAddAdapter.notifyDataSetChanged();
                            }
                            if (truckEditAdapter != null) {
                                if (truckAddBeanList != null && truckAddBeanList.size() > 0) {
                                    for (int i = 0; i < truckAddBeanList.size(); i++) {
                                        if (!Utils.isEmpty(truckAddBeanList.get(i).getTruckId())) {
                                            CarTruckBean.DataBean data = new CarTruckBean.DataBean();
                                            data.setGid(truckAddBeanList.get(i).getTruckId());
                                            data.setTruckNo(truckAddBeanList.get(i).getTruckName());
                                            if (carTruckList == null) {
                                                carTruckList = new ArrayList<>();
                                            }
                                            // The list was just replaced from the response, so
                                            // repeated calls do not pile up the inserted spaces.
                                            carTruckList.add(i, data);
                                        }
                                    }
                                }
                                truckEditAdapter.setCarTruckList(carTruckList);
                                truckEditAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                return false;
            }
        }));
    }

    //是否使用优惠选择

    private void setIsDiscount() {
        isDiscountLb = new ArrayList<>();
        isDiscountLb.add("不使用优惠");
        isDiscountLb.add("使用优惠");
        isDiscountAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, isDiscountLb);
        spIsdiscount.setAdapter(isDiscountAdapter);
        spIsdiscount.setSelection(isDiscount, true);
        isSelectDiscount();
        spIsdiscount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                isDiscount = i;
                isSelectDiscount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Mode 0 shows the monthly-rate row, clears the months and total, and unlocks months. Mode 1
     * shows the package spinner, locks months and loads the package values. Both modes then reset
     * the typed discount.
     */
    private void isSelectDiscount() {
        if (isDiscount == 0) {
            rlDiscount.setVisibility(View.GONE);
            llMonthMoney.setVisibility(View.VISIBLE);
            etMonth.setText("");
            totalMoney = 0;
            tvMoney.setText(totalMoney + "");
            Editable();
        } else {
            rlDiscount.setVisibility(View.VISIBLE);
            llMonthMoney.setVisibility(View.GONE);
            NonEditable();
            setCarDiscountData();
        }
        discountMoney = 0;
        etDiscountMoney.setText("");
    }

    //优惠金额下拉选择
    private void getCarDiscount() {
        // Loads the discount packages in the background. If mode 1 is chosen before the response
        // arrives, setCarDiscountData finds no list and does nothing.
        Client.sendPost(NetParmet.carDiscount, "parkId=" + AppValue.parkId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = msg.getData().getString("post");
                Log.e("overlook优惠金额", response);
                final CarDiscountBean carDiscountBean = Json.toObject(response, CarDiscountBean.class);
                if (carDiscountBean == null) {
                    ToastUtils.showToast(AddMonthlyCardActivity.this, getResources().getString(R.string.error));
                } else {
                    if (!carDiscountBean.isSuccess()) {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, carDiscountBean.getMessage());
                    } else {
                        if (carDiscountBean.getData() != null && carDiscountBean.getData().getList() != null && carDiscountBean.getData().getList().size() > 0) {
                            carDiscountList = carDiscountBean.getData().getList();
                        }
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Reselects the package whose gid equals discountId, or the first one. Here the shown total is
     * the package amount itself, while the listener below scales it by the row count.
     */
    private void setCarDiscountData() {
        if (carDiscountList != null && carDiscountList.size() > 0) {
            int selectedIndex = 0;
            carDiscountLb = new ArrayList<>();
            for (int i = 0; i < carDiscountList.size(); i++) {
                if (!Utils.isEmpty(discountId) && carDiscountList.get(i).getGid().equals(discountId)) {
                    selectedIndex = i;
                }
                carDiscountLb.add(carDiscountList.get(i).getName());
            }
            discountId = carDiscountList.get(selectedIndex).getGid();
            if (!Utils.isEmpty(carDiscountList.get(selectedIndex).getMonthCount())) {
                monthNum = Integer.parseInt(carDiscountList.get(selectedIndex).getMonthCount());
            }
            if (!Utils.isEmpty(carDiscountList.get(selectedIndex).getTotalMoney())) {
                totalMoney = Double.parseDouble(carDiscountList.get(selectedIndex).getTotalMoney());
            }
            // Writing etMonth fires its watcher, which skips recomputing because isDiscount is 1
            // by now.
            etMonth.setText(monthNum + "");
            double TotalMoney = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tvMoney.setText(TotalMoney + "");
            carDiscountAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, carDiscountLb);
            spDiscount.setAdapter(carDiscountAdapter);
            spDiscount.setSelection(selectedIndex, true);
            spDiscount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    discountId = carDiscountList.get(i).getGid();
                    if (!Utils.isEmpty(carDiscountList.get(i).getMonthCount())) {
                        monthNum = Integer.parseInt(carDiscountList.get(i).getMonthCount());
                    }
                    if (!Utils.isEmpty(carDiscountList.get(i).getTotalMoney())) {
                        totalMoney = Double.parseDouble(carDiscountList.get(i).getTotalMoney());
                    }
                    int carSum = truckAddBeanList.size();
                    // Example: package 1200 for 12 months, 2 rows, discount 0 gives 2400, shown as
                    // "2400.0".
                    double AllMoney = totalMoney * carSum - discountMoney;
                    etMonth.setText(monthNum + "");
                    double TotalMoney = new BigDecimal(AllMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tvMoney.setText(TotalMoney + "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    //车辆类型选择1和2
    private void CarType() {
        Client.sendPost(NetParmet.CarType, "parkId=" + AppValue.parkId + "&carTypeId=" + carTypeMainId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = msg.getData().getString("post");
                Log.e("overlook车辆类型", response);
                final CarTypeBean carTypeBean = Json.toObject(response, CarTypeBean.class);
                if (carTypeBean == null) {
                    ToastUtils.showToast(AddMonthlyCardActivity.this, getResources().getString(R.string.error));
                } else {
                    if (!carTypeBean.isSuccess()) {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, carTypeBean.getMessage());
                    } else {
                        if (carTypeBean.getData() != null && carTypeBean.getData().size() > 0) {
                            int selectedIndex = 0;
                            carTypeLb = new ArrayList<>();
                            for (int i = 0; i < carTypeBean.getData().size(); i++) {
                                if (!Utils.isEmpty(carTypeId) && carTypeBean.getData().get(i).getCarTypeSubId().equals(carTypeId)) {
                                    selectedIndex = i;
                                }
                                carTypeLb.add(carTypeBean.getData().get(i).getCarTypeName());
                            }
                            carTypeId = carTypeBean.getData().get(selectedIndex).getCarTypeSubId();
                            carTypeName = carTypeBean.getData().get(selectedIndex).getCarTypeName();
                            if (!Utils.isEmpty(areaId) && !Utils.isEmpty(carTypeId)) {
                                getMonthMoney(areaId, carTypeId);
                            }
                            carTypeAdapter = new ArrayAdapter<>(AddMonthlyCardActivity.this, R.layout.spinner_item, carTypeLb);
                            spCartypeMonth.setAdapter(carTypeAdapter);
                            spCartypeMonth.setSelection(selectedIndex, true);
                            spCartypeMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    carTypeId = carTypeBean.getData().get(i).getCarTypeSubId();
                                    carTypeName = carTypeBean.getData().get(i).getCarTypeName();
                                    if (!Utils.isEmpty(areaId) && !Utils.isEmpty(carTypeId)) {
                                        getMonthMoney(areaId, carTypeId);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    }
                }
                return false;
            }
        }));
    }


    /**
     * Builds the two main car types locally, selects the first and loads its sub types at once;
     * changing the main type reloads the sub types.
     */
    private void getCarType() {
        carTypeMainList.clear();
        CarTypesBean carTypesBean0 = new CarTypesBean();
        carTypesBean0.setCarTypeId("8");
        carTypesBean0.setName("月租车");
        carTypeMainList.add(carTypesBean0);
        CarTypesBean carTypesBean = new CarTypesBean();
        carTypesBean.setCarTypeId("2");
        carTypesBean.setName("产权车");
        carTypeMainList.add(carTypesBean);
        carTypeMainLb = new ArrayList<>();
        for (int i = 0; i < carTypeMainList.size(); i++) {
            carTypeMainLb.add(carTypeMainList.get(i).getName());
        }
        carTypeMainId = carTypeMainList.get(0).getCarTypeId();
        CarType();
        carTypeMainAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, carTypeMainLb);
        spCarType.setAdapter(carTypeMainAdapter);
        spCarType.setSelection(0, true);
        spCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                carTypeMainId = carTypeMainList.get(i).getCarTypeId();
                CarType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //获得区域
    private void getParkAreaData() {
        Utils.showLoad(this);
        Client.sendPost(NetParmet.parkAreaList, "parkId=" + AppValue.parkId + "&cellId=" + AppValue.cellId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = msg.getData().getString("post");
                Utils.exitLoad();
                final ParkAreaBean parkAreaBean = Json.toObject(response, ParkAreaBean.class);
                if (parkAreaBean == null) {
                    ToastUtils.showToast(AddMonthlyCardActivity.this, getResources().getString(R.string.error));
                } else {
                    if (!parkAreaBean.isSuccess()) {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, parkAreaBean.getMessage());
                    } else {
                        if (parkAreaBean.getData() != null && parkAreaBean.getData().size() > 0) {
                            int areaPs = 0;
                            parkAreaLb = new ArrayList<>();
                            for (int i = 0; i < parkAreaBean.getData().size(); i++) {
                                parkAreaLb.add(parkAreaBean.getData().get(i).getName());
                                if (!Utils.isEmpty(areaId)) {
                                    if (parkAreaBean.getData().get(i).getGid().equals(areaId)) {
                                        areaPs = i;
                                    }
                                }
                            }
                            areaId = parkAreaBean.getData().get(areaPs).getGid();
                            if (!Utils.isEmpty(areaId) && !Utils.isEmpty(carTypeId)) {
                                getMonthMoney(areaId, carTypeId);
                            }
                            parkAreaAdapter = new ArrayAdapter<>(AddMonthlyCardActivity.this, R.layout.spinner_item, parkAreaLb);
                            spMode.setAdapter(parkAreaAdapter);
                            spMode.setSelection(areaPs, true);
                            spMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    areaId = parkAreaBean.getData().get(i).getGid();
                                    if (!Utils.isEmpty(areaId) && !Utils.isEmpty(carTypeId)) {
                                        getMonthMoney(areaId, carTypeId);
                                    }
                                    CarTruck();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            CarTruck();
                        }
                    }
                }
                return false;
            }
        }));
    }

    //获取月租金额
    final void getMonthMoney(String areaId, String carTypeId) {
        Client.sendPost(NetParmet.findByAreaAndCarType, "areaId=" + areaId + "&carTypeId=" + carTypeId + "&parkId=" + AppValue.parkId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = msg.getData().getString("post");
                Log.e("月租车每月金额" + response);
                final MonthMoneyBean monthMoneyBean = Json.toObject(response, MonthMoneyBean.class);
                if (monthMoneyBean == null) {
                    ToastUtils.showToast(AddMonthlyCardActivity.this, getResources().getString(R.string.error));
                } else {
                    if (!monthMoneyBean.isSuccess()) {
                        ToastUtils.showToast(AddMonthlyCardActivity.this, monthMoneyBean.getMessage());
                    } else {
                        if (monthMoneyBean.getData() != null && !Utils.isEmpty(monthMoneyBean.getData().getMoney())) {
                            monthMoney = Double.valueOf(monthMoneyBean.getData().getMoney());
                        } else {
                            ToastUtils.showToast(AddMonthlyCardActivity.this, "此类型没有设置月租金额");
                            monthMoney = 0;
                        }
                        tvMonthMoney.setText(monthMoney + "");
                        if (isDiscount == 0) {
                            monthNum = 0;
                            totalMoney = 0;
                            discountMoney = 0;
                            etMonth.setText("");
                            tvMoney.setText("0");
                            etDiscountMoney.setText("");
                        }
                    }
                }
                return false;
            }
        }));
    }

    /**
     * The empty handler gives the class a subscriber method, which EventBus needs before register
     * succeeds; PlateAddBean events are received and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlateAddBean event) {
    }

}
