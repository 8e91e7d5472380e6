/*
 * Binds editable plate rows into item_plate_add and reports each non-empty edit to the
 * OnPlateClick callback along with the row's layout position. Each EditText keeps its current
 * TextWatcher in its tag so the old watcher can be removed before the next bind. setOnPlateClick
 * must be called before any text is typed, since the watcher calls the callback directly.
 */
package com.privinex.parking.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.PlateAddBean;
import com.privinex.parking.utils.Utils;

import org.linphone.mediastream.Log;

public class PlateAddAdapter extends BaseQuickAdapter<PlateAddBean, BaseViewHolder> {
    private OnPlateClick onPlateClick;
   private Context context;
    public PlateAddAdapter(Context context) {
        super(R.layout.item_plate_add, null);
        this.context = context;
    }


    @Override
    protected void convert(final BaseViewHolder items, PlateAddBean item) {
        EditText et = items.getView(R.id.tv_carno);
        // The old watcher is removed before setText so that filling in this row's plate does not
        // report it through a watcher bound for earlier data.
        if (et.getTag() instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) et.getTag());
        }
        if(Utils.isEmpty(item.getPlate()))
            et.setText("");
        else
            et.setText(item.getPlate());
        et.requestFocus();
        // Places the cursor after the last character of the shown plate.
        et.setSelection(et.getText().length());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(s.toString())) {
                    Log.e("车牌号数据",items.getLayoutPosition());
                    onPlateClick.onSetPlate(s.toString(), items.getLayoutPosition());
                }
            }
        };
        et.addTextChangedListener(watcher);
        et.setTag(watcher);
        // Marks the holder as not recyclable so its views stay with this row.
        items.setIsRecyclable(false);
        items.addOnClickListener(R.id.iv_delete);

    }


    public OnPlateClick getOnPlateClick() {
        return onPlateClick;
    }

    public void setOnPlateClick(OnPlateClick onPlateClick) {
        this.onPlateClick = onPlateClick;
    }

    public interface OnPlateClick{
        void onSetPlate(String s, int layoutPosition);
    }


}
