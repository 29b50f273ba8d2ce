/*
 * Binds a list of Plant2 records to rows of the plant_list_item layout. Each row shows the
 * scientific and common names, the date-time, the location with elevation appended when present,
 * the comment, and a thumbnail read from the assets under thumbs/img. The row shows the blank9
 * resource instead when the thumbnail cannot be read. Rows are recycled through a ViewHolder kept
 * in each row's tag, and each field is set again on every bind.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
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

class PlantListDirAdapter2 extends BaseAdapter {

    private ArrayList<Plant2> searchArrayList;

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public PlantListDirAdapter2(Context context, ArrayList<Plant2> results) {
        mContext = context;
        searchArrayList = results;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.plant_list_item, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.sName = convertView.findViewById(R.id.sName);
            holder.cName = convertView.findViewById(R.id.cName);
            holder.fDate = convertView.findViewById(R.id.fDate);
            holder.fLoc = convertView.findViewById(R.id.fLoc);
            holder.fcomment = convertView.findViewById(R.id.fcomment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String latLon, elev;

        // Reverses the " x " to " X" rewrite that MyCustomBaseAdapter uses for asset names, so "A
        // XB" is shown as "A × B".
        holder.sName.setText(searchArrayList.get(position).getSname().replace(" X", " \u00D7 "));
        holder.cName.setText(searchArrayList.get(position).getCname());
        holder.fDate.setText(searchArrayList.get(position).getDateTime());
        latLon = searchArrayList.get(position).getLatLon();
        elev = searchArrayList.get(position).getElev();
        // Elevation is appended only when it is non-empty. For example, latLon "35.1, -106.6" with
        // elev "1600" gives "35.1, -106.6, 1600", and an empty elev leaves latLon unchanged.
        if (!elev.equals("")) {
            latLon += ", " + elev;
        }

        holder.fLoc.setText(latLon);

        // comments
        holder.fcomment.setText(searchArrayList.get(position).getComment());

        // flower icon
        Drawable thumb_d;
        try {
            // The asset path is built from getFname, so a name of "abc" opens
            // "thumbs/img/abc.jpg".
            String fname = "thumbs/img/" + searchArrayList.get(position).getFname() + ".jpg";

            // load image
            InputStream Thumb_is = mContext.getAssets().open(fname);
            thumb_d = Drawable.createFromStream(Thumb_is, null);
            Thumb_is.close();
            holder.icon.setImageDrawable(thumb_d);
        } catch (IOException ex) {
            // Reached when the asset cannot be opened or read. Because both branches set the icon,
            // a recycled row never keeps the previous item's thumbnail.
            holder.icon.setImageResource(R.drawable.blank9); // no flower specific icon
        }

        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView sName;
        TextView cName;
        TextView fDate;
        TextView fLoc;
        TextView fcomment;
        ImageView icon;
    }

}
