/*
 * Binds a list of PLdir entries to rows of the pl_item layout. Each row shows the entry's name and
 * species, and its background shows whether the entry is selected: light green when selected and
 * white when not. Rows are recycled through a ViewHolder kept in each row's tag, so each bind
 * overwrites both texts and the background.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class PlantListDirAdapter extends BaseAdapter {
    private ArrayList<PLdir> searchArrayList;

    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list reference, so changing an entry's selected flag there changes how
     * that row is drawn the next time it is bound.
     */
    public PlantListDirAdapter(Context context, ArrayList<PLdir> results) {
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
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view to reuse, and its child views are
        // cached through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pl_item, null);
            holder = new ViewHolder();
            holder.txtPLdir = convertView.findViewById(R.id.plTextView);
            holder.txtSpecies = convertView.findViewById(R.id.plTextView2);
            holder.txtPLitem = convertView.findViewById(R.id.plLinearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtPLdir.setText(searchArrayList.get(position).getPLdir());
        holder.txtSpecies.setText(searchArrayList.get(position).getSpecies());

        // Check if selected
        if (searchArrayList.get(position).getSelected()) {
            // Both branches set a colour, because a recycled row would otherwise keep the green of
            // a previously selected entry.
            holder.txtPLitem.setBackgroundColor(0xFFC0FFC0); // light green
        } else {
            holder.txtPLitem.setBackgroundColor(0xFFFFFFFF); // white
        }
        return convertView;
    }

    static class ViewHolder {
        TextView txtPLdir, txtSpecies;
        /**
         * This is the row's container, and its background colour marks the selection.
         */
        LinearLayout txtPLitem;
    }
}
