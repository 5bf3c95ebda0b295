/*
 * Shows IpModel addresses one per row with striped backgrounds and no click handling. The Context
 * passed in resolves the colour resources.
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
import com.calvatia.p2gpowerdisplay.adapter.model.IpModel;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.util.List;

public class TableIpAdapter extends RecyclerView.Adapter<TableIpAdapter.MyViewHolder>
{

    /**
     * Kept by reference, so changes made by the caller appear only after a notify call on this
     * adapter.
     */
    private List<IpModel> ipModelList;
    private Context context;
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView parameter;
        public View view;


        private MyViewHolder(View view)
        {
            super(view);
            this.parameter = view.findViewById(R.id.ipTable_itemName);
            this.view = view;
        }
    }
    public TableIpAdapter(List<IpModel> ipModelList, Context context)
    {
        this.ipModelList = ipModelList;
        this.context = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View myInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_ip_item, parent, false);

        return new MyViewHolder(myInflatedView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        IpModel model = ipModelList.get(position);
        holder.parameter.setText(model.getIp());
        // Rows where Util.isEven(position) holds get white, and the others get light gray. Setting
        // a colour in both branches keeps recycled rows from carrying the stripe of their previous
        // position.
        if (Util.isEven(position))
        {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else
        {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light_plus));
        }
    }

    @Override
    public int getItemCount()
    {
        return ipModelList.size();
    }

}
