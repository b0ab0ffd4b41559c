/*
 * Shows a list of ProposalList records in a RecyclerView, one card per record with its business
 * ID, content, state and close flag. The constructor keeps the caller's list and logs its size, so
 * a null list fails at once with a NullPointerException. onCreateViewHolder inflates
 * proposal_items and the ViewHolder looks up its four text views once; onBindViewHolder then fills
 * them from the record at each position. Click handling is optional and only reaches rows bound
 * after setOnItemClickLitener has been called.
 */
package com.talveren.proposal.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveren.proposal.model.ProposalList;
import com.melvenix.client.R;

import java.util.List;

public class ProposalProposalListAdapter extends RecyclerView.Adapter<ProposalProposalListAdapter.ViewHolder> {
    /**
     * Used for inflation; if it is null, onCreateViewHolder takes the parent's context and keeps
     * it for later rows.
     */
    private Context mContext;
    private List<ProposalList> mProposalList;
    private OnItemClickLitener mOnItemClickLitener;

    public ProposalProposalListAdapter(Context context, List<ProposalList> proposalList) {
        mContext = context;
        mProposalList = proposalList;
        Log.i("mProposalList2===",""+mProposalList.size());
    }

    /**
     * Rows bound before this call get no listener until they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView tvnumber;
        TextView tvname;
        TextView tvstate;
        TextView close;

        public ViewHolder(View convertView) {
            super(convertView);
            // The cast relies on proposal_items having a CardView as its root view.
            cardView = (CardView) convertView;
            tvnumber = (TextView) convertView.findViewById(com.lanretia.browser.ui.R.id.number);
            tvname = (TextView) convertView.findViewById(R.id.name);
            tvstate = (TextView) convertView.findViewById(R.id.state);
            close = (TextView) convertView.findViewById(R.id.close);
        }
    }

    @Override
    public ProposalProposalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.proposal_items, parent, false);
        ViewHolder holder = new ViewHolder(view);
        Log.i("holder===",holder.toString());
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ProposalList p = mProposalList.get(position);
        Log.i("p===",p.getBusinessID());
        holder.tvnumber.setText(p.getBusinessID());
        holder.tvname.setText(p.getBusinessContent());
        holder.tvstate.setText(p.getState());
        // The close flag is a String, and concatenating it with "" shows a null flag as the text
        // "null".
        holder.close.setText(""+p.getIsClose());
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured during the bind, so
                    // it stays right after items move without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return mProposalList.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
