/*
 * Binds a list of AuthItem entries into rows that show an icon for the entry's type and its name
 * in bold, and reports row taps to a Handler. Rows are recycled through a ViewHolder kept under
 * the myId0 tag. Each bind writes the row's position under myId1, so one shared click listener can
 * tell the rows apart. The list passed in is kept by reference, not copied, so the adapter sees
 * the caller's later changes once notifyDataSetChanged runs.
 */
package com.telrivan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivan.MyApplication;
import com.telrivan.R;
import com.telrivan.model.AuthItem;

import java.util.ArrayList;

public class AuthAdapter extends BaseAdapter {

    public static String TAG = "AuthAdapter";
    private Handler handler;
    private Context context;

    private LayoutInflater mInflater;
    private Typeface CALIBRI;

    private ArrayList<AuthItem> list = new ArrayList<AuthItem>();


    public AuthAdapter(Context context, Handler handler, ArrayList<AuthItem> list){
        super();
        this.context = context;
        this.handler = handler;
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The font is loaded from assets once per adapter and reused for every row, not loaded
        // again on each bind.
        this.CALIBRI = Typeface.createFromAsset(context.getAssets(), MyApplication.DEFF_FONT_PATH);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AuthItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        Log.d(TAG, "getView poz="+position);

        ViewHolder holder;
        // Only a freshly inflated row gets its views looked up and its font set; a recycled row
        // reuses the holder stored with it.
        if (vi == null){
            vi = mInflater.inflate(R.layout.item_auth, parent, false);
            holder = new ViewHolder();
            holder.imageAuth = (ImageView) vi.findViewById(R.id.imageAuth);
            holder.itemName = (TextView) vi.findViewById(R.id.itemName);
            holder.itemName.setTypeface(CALIBRI, Typeface.BOLD);
            vi.setTag(R.id.myId0, holder);
        } else {
            holder = (ViewHolder) vi.getTag(R.id.myId0);
        }

        AuthItem item = list.get(position);

        // PHONE and EMAIL get their own icons; any other type, including null, falls back to the
        // generic account icon.
        if (item.getType() == AuthItem.TYPE.PHONE) {
            holder.imageAuth.setImageResource(R.drawable.phone);
        } else if (item.getType() == AuthItem.TYPE.EMAIL) {
            holder.imageAuth.setImageResource(R.drawable.email);
        } else {
            holder.imageAuth.setImageResource(R.drawable.account_other);
        }
        holder.itemName.setText(item.getName());


        // Rewritten on every bind because a recycled row still carries the position it had before.
        vi.setTag(R.id.myId1, position);
        vi.setOnClickListener(onClickListener);
        return vi;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The handler receives what 0, arg1 the tapped position and obj "click", and can look
            // the entry up with getItem.
            int poz = (int) v.getTag(R.id.myId1);
            Message msg0 = Message.obtain(handler, 0);
            msg0.arg1 = poz;
            msg0.obj = "click";
            handler.sendMessage(msg0);
        }
    };


    public class ViewHolder {

        public ImageView imageAuth;
        public TextView itemName;
    }


}
