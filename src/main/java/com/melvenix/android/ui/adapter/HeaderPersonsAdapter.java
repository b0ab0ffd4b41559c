/*
 * Shows a horizontal strip of people as avatars with short names, a status badge and a partner
 * marker, for use in a RecyclerView. The adapter keeps its own list. The constructor and both
 * setData overloads clear and refill it, then notify the view. Taps on an avatar go to the
 * registered OnRecyclerItemClickListener, which also receives this adapter so it can change or
 * refresh the data.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public class HeaderPersonsAdapter extends RecyclerView.Adapter<HeaderPersonsAdapter.ViewHolder> {

    /**
     * Always non-null and owned by the adapter. Callers' lists are copied into it, so later edits
     * to their lists do not show until setData is called.
     */
    List<PersonDetail> persons = new ArrayList<PersonDetail>();
    OnRecyclerItemClickListener onRecyclerItemClickListener;
    private boolean fromVoiceMetting = false;
    private Context context;

    public HeaderPersonsAdapter(Context context, List<PersonDetail> persons) {
        // A null list here gives an empty strip.
        if (persons != null) {
            this.persons.addAll(persons);
        }
        this.context = context;
    }

    /**
     * list must be non-null, because ArrayList.addAll throws NullPointerException on null.
     */
    public void setData(List<PersonDetail> list) {
        persons.clear();
        persons.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<PersonDetail> list, List<PersonDetail> voicemettingPersons) {
        persons.clear();
        persons.addAll(list);
        if (voicemettingPersons != null) {
            // Drops every person that equals, by PersonDetail.equals, any entry of
            // voicemettingPersons. This keeps people already in the voice meeting out of the
            // strip.
            persons.removeAll(voicemettingPersons);
        }
        notifyDataSetChanged();
    }

    @Override
    public HeaderPersonsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_unselect_headers_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HeaderPersonsAdapter.ViewHolder holder, final int position) {
        final PersonDetail item = persons.get(position);

        ImageLoaderUtils.displayImage(context, item.photoUrl, holder.header_pic, R.drawable.common_img_userpic_normal, false, 90);
        holder.Name.setVisibility(View.VISIBLE);

        // The -1 check must come first so canceled people get the canceled badge rather than the
        // unactivated one. Both dimmed states use alpha 0.3. The last branch restores alpha 1 and
        // hides the badge, because holders are recycled.
        if (item.hasOpened == -1) {
            holder.header_pic.setAlpha(0.3f);
            holder.badgeView.setText(context.getResources().getString(R.string.canceled));
            holder.badgeView.setVisibility(View.VISIBLE);
        } else if (!item.hasOpened()) {
            holder.header_pic.setAlpha(0.3f);
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(context.getResources().getString(R.string.unactivated));
        } else {
            holder.header_pic.setAlpha(1f);
            holder.badgeView.setVisibility(View.GONE);
        }
        if (item.partnerType == 1)
            holder.partener.setVisibility(View.VISIBLE);
        else
            holder.partener.setVisibility(View.GONE);


        // The visibility set just above decides the name length. With the partner marker shown,
        // "abcdef" becomes "ab…", which makes room for the marker. Without it, it becomes "abc…".
        // Names of three or fewer characters are shown whole. item.name must be non-null.
        if (holder.partener.getVisibility() == View.VISIBLE) {
            if (item.name.length() > 2) {
                holder.Name.setText(item.name.substring(0, 2) + "…");
            } else {
                holder.Name.setText(item.name);
            }
        } else {
            if (item.name.length() > 3) {
                holder.Name.setText(item.name.substring(0, 3) + "…");
            } else {
                holder.Name.setText(item.name);
            }
        }
        
        // position is captured at bind time. If items move without a rebind, the listener gets the
        // old index.
        holder.header_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.itemClick(item, position, HeaderPersonsAdapter.this);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView header_pic;
        public TextView Name;
        public TextView badgeView;
        public View partener;

        public ViewHolder(View itemView) {
            super(itemView);
            // The avatar id comes from the com.lanretia.sdk R class, not the app's own R.
            header_pic = (ImageView) itemView.findViewById(com.lanretia.sdk.R.id.icon);
            Name = (TextView) itemView.findViewById(R.id.name);
            badgeView = (TextView) itemView.findViewById(R.id.badge);
            partener = itemView.findViewById(R.id.partner_person);
        }
    }

    public interface OnRecyclerItemClickListener {
        void itemClick(PersonDetail person, int position, RecyclerView.Adapter adapter);
    }

    /**
     * Passing null turns off the click callbacks, because onClick checks for null.
     */
    public void setOnItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

}
