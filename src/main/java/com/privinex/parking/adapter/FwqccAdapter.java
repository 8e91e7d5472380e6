/*
 * Lists cloud server entries held as maps with userName and userip keys, one TextView per row. A
 * non-empty name is shown as "[云端]name : ip" with the tag word colored, and an empty name falls
 * back to a new BenDCCBean's name and ip. Row views are recycled through a holder in the view tag,
 * while the mholder field is shared across calls and holds the row bound last.
 */
package com.privinex.parking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.beans.BenDCCBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FwqccAdapter extends BaseAdapter {
    Context mContext;
    viewHolder mholder;
    private List<Map<String, Object>> list;
    static Handler handler = new Handler();
    /**
     * Gives the current hour, 0 to 23, by formatting now with the HH pattern in the default time
     * zone and parsing the two digits back.
     */
    private int getDayHour(){
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("HH");
        int hhh = Integer.parseInt(sf.format(d));
        return hhh;
    }
    public FwqccAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // The list has to be non-null, as size() is called on it directly.
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows store their holder in the tag; recycled rows read it back from there.
        if(convertView==null){
            mholder= new viewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.listviewitems,null);
            mholder.tv_userName =convertView.findViewById(R.id.text_name);
            convertView.setTag(mholder);
        }else{
            mholder=(viewHolder)convertView.getTag();
        }
        // Every map needs a non-null userName, and a non-null userip whenever the name is
        // non-empty, because toString() is called on both.
        if(!list.get(position).get("userName").toString().equals("")){
            String cloudHost = list.get(position).get("userName").toString();
            String cloudip = list.get(position).get("userip").toString();
            String allName ="[云端]"+cloudHost+" : "+cloudip;
            String keyWord ="云端";
            // The span takes only the tag word: in "[云端]h : x" it runs from index 1 to 3, leaving
            // the brackets uncolored.
            int start = allName.indexOf(keyWord);
            int end = start + keyWord.length();
            SpannableStringBuilder style = new SpannableStringBuilder(allName);
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right at the span end would be colored
            // too.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#1374D9")), start, end
                    , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mholder.tv_userName.setText(style);

        }
        else {
            // The fallback shows whatever a newly built BenDCCBean returns for name and ip.
            BenDCCBean benDCCBean = new BenDCCBean();
            String cloudHost = benDCCBean.getUserName();
            String cloudip = benDCCBean.getUserip();
            mholder.tv_userName.setText(cloudHost+" : "+cloudip);
        }


        return convertView;
    }



    public  class viewHolder{
        TextView tv_userName;

    }

}
