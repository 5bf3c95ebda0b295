/*
 * Shows DisplayModel titles as rows that paint selected models blue and the rest dark gray. The
 * selection flag lives in each model. A tap only reports the view and position to the listener, so
 * the caller must change the flag and notify the adapter for the colour to update.
 */
package com.calvatia.p2gpowerdisplay.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.model.DisplayModel;

import java.util.List;

public class TableRealTimeVariablesAdapter extends RecyclerView.Adapter<TableRealTimeVariablesAdapter.MyViewHolder>
{

    private List<DisplayModel> displayModelList;
    /**
     * Null until SetOnItemClickListener is called, and taps are ignored until then.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Used only to resolve the two background colours.
     */
    private Context context;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView title;
        public View view;


        private MyViewHolder(View view)
        {
            super(view);
            this.title = view.findViewById(R.id.table_realtime_variable_title);
            this.view = view;
            // The whole row is the click target.
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(mItemClickListener != null)
            {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener)
    {
        this.mItemClickListener = mItemClickListener;
    }

    public TableRealTimeVariablesAdapter(List<DisplayModel> displayModelList, Context context)
    {
        this.displayModelList = displayModelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View myInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_realtime_variable_item, parent, false);

        return new MyViewHolder(myInflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        DisplayModel model = displayModelList.get(position);
        holder.title.setText(model.getTitle());
        // Both branches set a colour, so a recycled row never keeps another row's highlight.
        if(model.isSelected())
        {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.pressed_blue));
        } else
        {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
        }
    }

    @Override
    public int getItemCount()
    {
        return displayModelList.size();
    }

}
