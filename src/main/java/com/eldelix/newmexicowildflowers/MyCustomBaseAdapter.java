/*
 * Binds a list of SearchResults to rows of the list_item layout. Each row shows the names, a
 * check-box image chosen from getCheck, blue highlighting for the field that matched, a coloured
 * native-status label and a thumbnail loaded from the assets. Rows are recycled: the first
 * inflation caches the child views in a ViewHolder stored as the row's tag, and later calls reuse
 * them. Because of this, every bind must set each property the previous item may have changed.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class MyCustomBaseAdapter extends BaseAdapter {
    private ArrayList<SearchResults> searchArrayList;

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are what
     * getCount and getView read.
     */
    public MyCustomBaseAdapter(Context context, ArrayList<SearchResults> results) {
        mContext = context;
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without a parent and its views are cached in the holder. A
        // recycled row gets its holder back from the tag, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.txtSname = convertView.findViewById(R.id.sName);
            holder.txtCname = convertView.findViewById(R.id.cName);
            holder.txtFname = convertView.findViewById(R.id.fName);
            holder.txtFname2 = convertView.findViewById(R.id.fName2);
            holder.txtNative = convertView.findViewById(R.id.fNative);
            holder.imgTname = convertView.findViewById(R.id.icon);
            holder.imgCheck = convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String checkMark, matchType, fNative, fNameImg;

        // Shows " x " with surrounding spaces as the multiplication sign, so "A x B" is displayed
        // as "A × B".
        holder.txtSname.setText(searchArrayList.get(position).getSname().replace(" x ", " \u00D7 "));
        holder.txtCname.setText(searchArrayList.get(position).getCname());
        holder.txtFname.setText(searchArrayList.get(position).getFname());
        holder.txtFname2.setText(searchArrayList.get(position).getFname2());

        // green checked box when marked "C", plain box otherwise
        holder.imgCheck.setTag(position);
        // The check image's tag is set to the current position on every bind, because a recycled
        // view would otherwise still carry the old row's position. Any check value other than "C",
        // including "", gets the plain box.
        checkMark = searchArrayList.get(position).getCheck();
        switch (checkMark) {
            case "C":
                holder.imgCheck.setImageResource(R.drawable.green_checked_box);
                break;
            default:
                holder.imgCheck.setImageResource(R.drawable.black_check_box);
                break;
        }

        // In case "1", fName is blue at size 16. In "2", sName is blue. In "3", cName is blue at
        // size 16. In "4", both fName and fName2 are blue. In "0", all of them are black. Any
        // other value sets nothing, so the row keeps the colours from the item it last showed.
        matchType = searchArrayList.get(position).getMatchType();

        // highlight the matched field in blue
        switch (matchType) {
            case "0":
                holder.txtSname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextSize(14);
                holder.txtFname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtFname.setTextSize(13);
                holder.txtFname2.setTextColor(Color.rgb(0, 0, 0));
                break;
            case "1":
                holder.txtSname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextSize(14);
                holder.txtFname.setTextColor(Color.rgb(23, 29, 255));
                holder.txtFname.setTextSize(16);
                holder.txtFname2.setTextColor(Color.rgb(0, 0, 0));
                break;
            case "2":
                holder.txtSname.setTextColor(Color.rgb(23, 29, 255));
                holder.txtCname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextSize(14);
                holder.txtFname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtFname.setTextSize(13);
                holder.txtFname2.setTextColor(Color.rgb(0, 0, 0));
                break;
            case "3":
                holder.txtSname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextColor(Color.rgb(23, 29, 255));
                holder.txtCname.setTextSize(16);
                holder.txtFname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtFname.setTextSize(13);
                holder.txtFname2.setTextColor(Color.rgb(0, 0, 0));
                break;
            case "4":
                holder.txtSname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextColor(Color.rgb(0, 0, 0));
                holder.txtCname.setTextSize(14);
                holder.txtFname.setTextColor(Color.rgb(23, 29, 255));
                holder.txtFname.setTextSize(16);
                holder.txtFname2.setTextColor(Color.rgb(23, 29, 255));
                break;
        }

        // "Native" is shown in green. "Not Native" and any other text are shown in brown, and the
        // text is displayed as given.
        fNative = searchArrayList.get(position).getNative();

        if (fNative.equals("Not Native")) {
            holder.txtNative.setTextColor(Color.rgb(150, 92, 41));
            holder.txtNative.setText("Not Native");
        } else {
            holder.txtNative.setText(fNative);
            if (!fNative.equals("Native")) {
                holder.txtNative.setTextColor(Color.rgb(150, 92, 41));
            } else {
                holder.txtNative.setTextColor(Color.rgb(0, 130, 0));
            }
        }

        // The drawable stays null if opening the asset throws an IOException, and setting null
        // then clears the icon, so a recycled row does not keep the old thumbnail.
        Drawable thumb_d = null;
        try {
            // The asset name comes from getTname with " x " turned into " X", so "A x B.jpg"
            // becomes "A XB.jpg".
            fNameImg = searchArrayList.get(position).getTname().replace(" x ", " X");
            InputStream Image_is = mContext.getAssets().open(fNameImg);
            thumb_d = Drawable.createFromStream(Image_is, null);
            Image_is.close();
        } catch (IOException ex) {
        }
        holder.imgTname.setImageDrawable(thumb_d);

        return convertView;
    }

    /**
     * Caches the row's child views so that they are looked up once per inflated row.
     */
    static class ViewHolder {
        TextView txtSname, txtCname, txtFname, txtFname2, txtNative;
        ImageView imgTname, imgCheck;
    }
}
