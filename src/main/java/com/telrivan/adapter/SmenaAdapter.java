/*
 * Shows the Response entries that pass an optional SmenaFilter as rows of label and value pairs,
 * with a status text, a status image and cancel buttons. allList keeps every entry while list
 * holds only the matches. initList rebuilds list from allList, and setFilter and setAllList each
 * swap their input, rebuild and then notify the view. The constructor runs initList before any
 * filter is set, so at first every entry is shown. Taps on a row's cancel button reach the Handler
 * as message 0 carrying the row position and "btnDelete".
 */
package com.telrivan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivan.MyApplication;
import com.telrivan.R;
import com.telrivan.model.Response;
import com.telrivan.model.SmenaFilter;
import com.telrivan.model.VacansionFilter;

import java.util.ArrayList;

public class SmenaAdapter extends BaseAdapter {

    public static String TAG = "SmenaAdapter";
    private Handler handler;
    private Context context;

    private LayoutInflater mInflater;
    private Typeface TYPE_FACE;

    private ArrayList<Response> list = new ArrayList<Response>();
    private ArrayList<Response> allList = new ArrayList<Response>();


    public SmenaAdapter(Context context, Handler handler, ArrayList<Response> list){
        super();
        this.context = context;
        this.handler = handler;
        // The caller's list is kept by reference as the unfiltered source; list stays a separate
        // ArrayList filled from it.
        this.allList = list;
        initList();
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.TYPE_FACE = Typeface.createFromAsset(context.getAssets(), MyApplication.DEFF_FONT_PATH);
    }

    public void setAllList(ArrayList<Response> allList, SmenaFilter filter) {
        this.allList = allList;
        this.filter = filter;
        initList();
        notifyDataSetChanged();
    }

    /**
     * Clears and refills list in allList order, so calling it again after allList or the filter
     * changes gives the new subset. For example, if only the second of three entries passes, list
     * holds one entry and position 0 then means allList's second entry.
     */
    public void initList(){
        list.clear();
        for (Response r: allList) {
            if (filterCheck(r)) {list.add(r);}
        }
    }

    /**
     * Null means no filtering; filterCheck reads it on every rebuild.
     */
    private SmenaFilter filter;
    public void setFilter(SmenaFilter f) {
        this.filter = f;
        initList();
        notifyDataSetChanged();
    }

    private boolean filterCheck(Response r){
        // An entry is kept only when both the date check and the status check accept it; the
        // status check is skipped once the date check fails.
        if (filter == null) return true;
        return filter.checkDate(r) && filter.checkStatus(r);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Response getItem(int position) {
        // getItem and every position the adapter reports refer to the filtered list, so a handler
        // must resolve positions here and not in allList.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        Log.d(TAG, "getView poz="+position);

        ViewHolder holder;
        // Fonts are set once, when the row is inflated: labels in bold, values in normal weight.
        if (vi == null){
            vi = mInflater.inflate(R.layout.item_smena, parent, false);
            holder = new ViewHolder();
            holder.selectProfesion = (TextView) vi.findViewById(R.id.selectProfesion);
            holder.selectedProfesion = (TextView) vi.findViewById(R.id.selectedProfesion);
            holder.selectCity = (TextView) vi.findViewById(R.id.selectCity);
            holder.selectedCity = (TextView) vi.findViewById(R.id.selectedCity);
            holder.selectDistrict = (TextView) vi.findViewById(R.id.selectDistrict);
            holder.selectedDistrict = (TextView) vi.findViewById(R.id.selectedDistrict);
            holder.selectDate = (TextView) vi.findViewById(R.id.selectDate);
            holder.selectedDate = (TextView) vi.findViewById(R.id.selectedDate);
            holder.selectSmena = (TextView) vi.findViewById(R.id.selectSmena);
            holder.selectedSmena = (TextView) vi.findViewById(R.id.selectedSmena);
            holder.selectPayment = (TextView) vi.findViewById(R.id.selectPayment);
            holder.selectedPayment = (TextView) vi.findViewById(R.id.selectedPayment);

            holder.selectInfo = (TextView) vi.findViewById(R.id.selectInfo);
            holder.selectedInfo = (TextView) vi.findViewById(R.id.selectedInfo);

            holder.layoutInfo = (LinearLayout) vi.findViewById(R.id.layoutInfo);

            holder.itemStatus = (TextView) vi.findViewById(R.id.itemStatus);
            holder.imageStatus = (ImageView) vi.findViewById(R.id.imageStatus);
            holder.bntCancel = (ImageView) vi.findViewById(R.id.bntCancel);
            holder.bntCancelInf = (ImageView) vi.findViewById(R.id.bntCancelInf);

            holder.selectProfesion.setTypeface(TYPE_FACE, Typeface.BOLD);
            holder.selectedProfesion.setTypeface(TYPE_FACE, Typeface.NORMAL);
            holder.selectCity.setTypeface(TYPE_FACE, Typeface.BOLD);
            holder.selectedCity.setTypeface(TYPE_FACE, Typeface.NORMAL);
            holder.selectDistrict.setTypeface(TYPE_FACE, Typeface.BOLD);
            holder.selectedDistrict.setTypeface(TYPE_FACE, Typeface.NORMAL);
            holder.selectDate.setTypeface(TYPE_FACE, Typeface.BOLD);
            holder.selectedDate.setTypeface(TYPE_FACE, Typeface.NORMAL);
            holder.selectSmena.setTypeface(TYPE_FACE, Typeface.BOLD);
            holder.selectedSmena.setTypeface(TYPE_FACE, Typeface.NORMAL);
            holder.selectPayment.setTypeface(TYPE_FACE, Typeface.BOLD);
            holder.selectedPayment.setTypeface(TYPE_FACE, Typeface.NORMAL);

            holder.selectInfo.setTypeface(TYPE_FACE, Typeface.BOLD);
            holder.selectedInfo.setTypeface(TYPE_FACE, Typeface.NORMAL);

            holder.itemStatus.setTypeface(TYPE_FACE, Typeface.NORMAL);
            vi.setTag(R.id.myId0, holder);
        } else {
            holder = (ViewHolder) vi.getTag(R.id.myId0);
        }

        Response item = list.get(position);

        // Profession and client short name are joined with VacansionFilter's delimiter; district
        // and street are joined the same way below.
        holder.selectedProfesion.setText(
                item.getVacansionInfo().getVacansionName() + VacansionFilter.DELIMITER +
                        item.getVacansionInfo().getClientShortName()
        );

        holder.selectedCity.setText(item.getVacansionInfo().getCityName());
        holder.selectedDistrict.setText(
                item.getVacansionInfo().getDistrictName() + VacansionFilter.DELIMITER +
                        item.getVacansionInfo().getMarketplaceActualStreet()
        );
        holder.selectedDate.setText(item.getVacansionInfo().getData());
        holder.selectedSmena.setText(item.getVacansionInfo().getSmena());
        String oplata = "";
        // The payment text is the payment amount followed by the payment_info string, plus a space
        // and the comment when there is one. For a payment of 1500 with the comment "cash" it
        // reads 1500, then payment_info, then " cash".
        if (item.getVacansionInfo().getPaymentComent1().isEmpty()) {
            oplata = item.getVacansionInfo().getPayment1() + context.getString(R.string.payment_info);
        }else {
            oplata = item.getVacansionInfo().getPayment1() + context.getString(R.string.payment_info) + " " + item.getVacansionInfo().getPaymentComent1();
        }
        holder.selectedPayment.setText(oplata);

        holder.selectedInfo.setText(item.getComments());

        // The comment block shows only for CONFIRMED entries with a non-empty comment. Both
        // branches set visibility because a recycled row may still show the block from its last
        // entry.
        if (item.getStatusCode() == Response.STATUS.CONFIRMED && !item.getComments().isEmpty() ){
            holder.layoutInfo.setVisibility(View.VISIBLE);
        } else {
            holder.layoutInfo.setVisibility(View.GONE);
        }

        holder.itemStatus.setText(
                item.getStatusString(context)
        );
        holder.imageStatus.setImageResource(
                item.getStatusImg()
        );

        // Both cancel buttons are hidden for CANCELED entries and shown for every other status,
        // set either way for recycled rows.
        if (item.getStatusCode() == Response.STATUS.CANCELED){
            holder.bntCancel.setVisibility(View.GONE);
            holder.bntCancelInf.setVisibility(View.GONE);
        } else {
            holder.bntCancel.setVisibility(View.VISIBLE);
            holder.bntCancelInf.setVisibility(View.VISIBLE);
        }

        // Залить фоном если не четный
        if ( position % 2 == 0 ) {
            // Even positions get white and odd ones light gray, so position 0 is white and
            // position 1 gray. The color is set on every bind because recycled rows keep their old
            // color.
            vi.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            vi.setBackgroundColor(Color.parseColor("#e7e8e8"));
        }

        // The button uses its own unkeyed tag for the position, separate from the row's keyed
        // tags. It is refreshed on each bind for the same recycling reason.
        holder.bntCancel.setOnClickListener(onCheckBoxClickListener);
        holder.bntCancel.setTag(position);

        vi.setTag(R.id.myId1, position);
        vi.setOnClickListener(onClickListener);
        return vi;
    }

    private View.OnClickListener onCheckBoxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Message msg0 = Message.obtain(handler, 0);
            // arg1 is the position in the filtered list, read from the button's tag set in
            // getView.
            msg0.arg1 = (int) v.getTag();
            msg0.obj = "btnDelete";

            handler.sendMessage(msg0);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int poz = (int) v.getTag(R.id.myId1);
        }
    };


    /**
     * Holds one row's views so a recycled row skips the findViewById lookups. The select fields
     * are the bold labels and the selected fields are the values filled in for each entry.
     */
    public class ViewHolder {
        public TextView selectProfesion;
        public TextView selectedProfesion;
        public TextView selectCity;
        public TextView selectedCity;
        public TextView selectDistrict;
        public TextView selectedDistrict;
        public TextView selectDate;
        public TextView selectedDate;
        public TextView selectSmena;
        public TextView selectedSmena;
        public TextView selectPayment;
        public TextView selectedPayment;

        public TextView selectInfo;
        public TextView selectedInfo;

        public LinearLayout layoutInfo;


        public TextView itemStatus;
        public ImageView imageStatus;
        public ImageView bntCancel;
        public ImageView bntCancelInf;

    }


}
