package com.dornemex.eas.eclite.ui.announcement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the announcement list: title, publisher and the start of the content.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.Holder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(AnnouncementEntity data);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView publisher;
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.announcement_item_title);
            publisher = itemView.findViewById(R.id.announcement_item_publisher);
            content = itemView.findViewById(R.id.announcement_item_content);
        }
    }

    private final LayoutInflater inflater;
    private final List<AnnouncementEntity> announcements = new ArrayList<AnnouncementEntity>();
    private OnRecyclerViewItemClickListener listener;
    private RecyclerView.Adapter wrapper;

    public AnnouncementAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The adapter that shows this one inside it (with the footer), told of each change. */
    public void setWrapper(RecyclerView.Adapter wrapper) {
        this.wrapper = wrapper;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setAnnouncements(List<AnnouncementEntity> data) {
        announcements.clear();
        if (data != null) {
            announcements.addAll(data);
        }
        notifyDataSetChanged();
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** The id of the last listed announcement, "" when none: where the next page starts. */
    public String getLastNoticeId() {
        return announcements.isEmpty() ? "" : announcements.get(announcements.size() - 1).getId();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.announcement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AnnouncementEntity e = announcements.get(position);
        holder.title.setText(e.getTitle());
        holder.publisher.setText(e.getPublisherName());
        holder.content.setText(e.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }
}
