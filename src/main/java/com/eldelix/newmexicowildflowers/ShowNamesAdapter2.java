/*
 * Supplies the rows of the ShowNames list from a Names2 list that it shares with the activity
 * rather than copies, so refilling that list and calling notifyDataSetChanged redraws the rows.
 * getView reuses recycled row views through a ViewHolder and picks one of two layouts by the sign
 * of the tally.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
Adapter for the names in ShowNames
*/
class ShowNamesAdapter2 extends BaseAdapter {
    private ArrayList<Names2> searchArrayList;

    private LayoutInflater mInflater;

    public ShowNamesAdapter2(Context context, ArrayList<Names2> results) {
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
        // Ids are just positions, so a row keeps no stable identity across reloads.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when no recycled one is offered; its three lines and its
        // layout are looked up once and kept in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.name_item, null);
            holder = new ViewHolder();
            holder.Line1 = convertView.findViewById(R.id.snLine1);
            holder.Line2 = convertView.findViewById(R.id.snLine2);
            holder.Line3 = convertView.findViewById(R.id.snLine3);

            holder.theLayout = convertView.findViewById(R.id.snLinearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Integer tally = searchArrayList.get(position).getTally();
        String name = searchArrayList.get(position).getName();
        String fname = searchArrayList.get(position).getFname();
        String cname = searchArrayList.get(position).getCname();
        String status = searchArrayList.get(position).getStatus();

        holder.theLayout.setBackgroundColor(searchArrayList.get(position).getBackground());
        // Tally zero or more: the name with the hybrid sign spaced out and its count, a bold
        // common name, and a third line with Fname and status.
        if (tally >= 0) {
            holder.Line1.setText(name.replace(" \u00D7", " \u00D7 ") + "  (" + tally + ")");
            holder.Line1.setTextSize(16);
            holder.Line2.setText("   " + cname);
            holder.Line2.setTextSize(15);
            holder.Line2.setTypeface(null, Typeface.BOLD);
            holder.Line3.setText("   " + fname + "    " + status);
            holder.Line3.setVisibility(View.VISIBLE);
        } else {
            // Negative tally: the count is shown as positive, e.g. -3 appears as (3), the second
            // line is an italic arrow to the Fname target, and the third line is hidden. Both
            // branches set size, typeface and visibility, because a recycled view may carry the
            // other layout.
            holder.Line1.setText(name.replace(" \u00D7", " \u00D7 ") + "  (" + (-tally) + ")");
            holder.Line1.setTextSize(15);
            holder.Line2.setText("\u2192" + fname.replace(" \u00D7", " \u00D7 "));
            holder.Line2.setTextSize(16);
            holder.Line2.setTypeface(null, Typeface.ITALIC);
            holder.Line3.setText("");
            holder.Line3.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView Line1;
        TextView Line2;
        TextView Line3;
        LinearLayout theLayout;
    }
}
