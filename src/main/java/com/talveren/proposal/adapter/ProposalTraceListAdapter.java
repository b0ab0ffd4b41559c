/*
 * Draws a list of ProposalTrace steps as a vertical timeline. getItemViewType marks the last
 * position as TYPE_BOTTOM and every other position as TYPE_NORMAL. onBindViewHolder reads that
 * type to choose the styling: for the last row it hides the bottom connector, darkens the text and
 * uses the first-dot drawable, and for the other rows it restores the lighter look. It then passes
 * the record to ViewHolder.bindHolder, which fills the four text fields. Both view types inflate
 * the same proposal_item_trace layout.
 */
package com.talveren.proposal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveren.proposal.model.ProposalTrace;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class ProposalTraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater; // 布局加载器
    /**
     * The constructor replaces this empty list with the caller's list, so a null argument fails
     * later in getItemCount.
     */
    private List<ProposalTrace> proposalTraceList = new ArrayList<>(1);

    private static final int TYPE_NORMAL = 1; //普通视图
    private static final int TYPE_BOTTOM = 0;   //最后一个视图

    public ProposalTraceListAdapter(Context context,List<ProposalTrace> proposalTraceList) {
        inflater = LayoutInflater.from(context);
        this.proposalTraceList = proposalTraceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.proposal_item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder)holder;
        // Both branches set the line visibility, all four colours and the dot, because holders are
        // recycled. A holder last used for the bottom row can come back for a normal row, and
        // without this reset it would keep the bottom styling.
        if(getItemViewType(position) == TYPE_BOTTOM){
            itemHolder.tvBottomLine.setVisibility(View.GONE);
            itemHolder.tvAcceptTime.setTextColor(0xFF555555);
            itemHolder.tvAcceptStation.setTextColor(0xFF555555);
            itemHolder.tvOperation.setTextColor(0xFF555555);
            itemHolder.tvRemark.setTextColor(0xFF555555);
            itemHolder.tvDot.setBackgroundResource(R.drawable.proposal_timelline_dot_first);
        }else if(getItemViewType(position) == TYPE_NORMAL){
            itemHolder.tvBottomLine.setVisibility(View.VISIBLE);
            itemHolder.tvAcceptTime.setTextColor(0xFF999999);
            itemHolder.tvAcceptStation.setTextColor(0xFF999999);
            itemHolder.tvOperation.setTextColor(0xFF999999);
            itemHolder.tvRemark.setTextColor(0xFF999999);
            itemHolder.tvDot.setBackgroundResource(R.drawable.proposal_timelline_dot_normal);
        }
        ((ViewHolder) holder).bindHolder(proposalTraceList.get(position));
    }

    @Override
    public int getItemCount() {
        return proposalTraceList.size();
    }

    @Override
    public int getItemViewType(int position) {//最后一项返回 TYPE_BOTTOM，其余返回 TYPE_NORMAL
        // With 4 traces, position 3 is TYPE_BOTTOM and positions 0 to 2 are TYPE_NORMAL. With a
        // single trace, its only row is the bottom row.
        if (position == proposalTraceList.size() - 1) {
            return TYPE_BOTTOM;
        }
        return TYPE_NORMAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAcceptTime, tvAcceptStation, tvOperation, tvRemark,tvTopLine,tvDot,tvBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAcceptTime = (TextView) itemView.findViewById(R.id.tvAcceptTime);
            tvAcceptStation = (TextView) itemView.findViewById(R.id.tvAcceptStation);
            tvOperation = (TextView) itemView.findViewById(R.id.tvOperation);
            tvRemark = (TextView) itemView.findViewById(R.id.tvremark);
            tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
            tvDot = (TextView) itemView.findViewById(R.id.tvDot);
            tvBottomLine = (TextView) itemView.findViewById(R.id.tvBottomLine);
        }

        /**
         * Sets only the text. Colour, dot and line visibility depend on the position and are set
         * by onBindViewHolder.
         */
        public void bindHolder(ProposalTrace proposalTrace){
            tvAcceptTime.setText(proposalTrace.getAcceptTime());
            tvAcceptStation.setText(proposalTrace.getAcceptStation());
            tvOperation.setText(proposalTrace.getOperation());
            tvRemark.setText(proposalTrace.getRemark());
        }
    }
}
