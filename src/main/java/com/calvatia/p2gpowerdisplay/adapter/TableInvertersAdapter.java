/*
 * Lists InverterModel entries with their name, a module count, an address and port, and datalogger
 * details or a "none" label. The Context from the constructor supplies the localized labels during
 * binding. Taps on a whole row go to an optional listener with the adapter position, and are
 * ignored while no listener is set.
 */
package com.calvatia.p2gpowerdisplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.model.InverterModel;

import java.util.List;

public class TableInvertersAdapter extends RecyclerView.Adapter<TableInvertersAdapter.MyViewHolder>
{

    private List<InverterModel> inverterModelList;
    /**
     * Null until SetOnItemClickListener is called.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Used only for getString lookups of label resources in onBindViewHolder.
     */
    private Context context;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView inveterName;
        private TextView inverterInfo;
        private TextView ip;
        private TextView datalogguerName;
        private TextView datalogguerIp;
        public View view;


        private MyViewHolder(View view)
        {
            super(view);
            this.inveterName = view.findViewById(R.id.invertersTable_itemName);
            this.inverterInfo = view.findViewById(R.id.invertersTable_itemDataInfo);
            this.ip = view.findViewById(R.id.invertersTable_itemIP);
            this.datalogguerName = view.findViewById(R.id.invertersTable_itemNameDatalogguer);
            this.datalogguerIp = view.findViewById(R.id.invertersTable_itemDataIpDatalogguer);
            this.view = view;
            // The entire row is the click target.
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(mItemClickListener != null)
            {
                // The position may be RecyclerView.NO_POSITION (-1) if the item is being removed.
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

    public TableInvertersAdapter(List<InverterModel> inverterModelList, Context context)
    {
        this.inverterModelList = inverterModelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View myInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_inverters_item, parent, false);
        return new MyViewHolder(myInflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        InverterModel model = inverterModelList.get(position);
        holder.inveterName.setText(model.getInverterName());
        // The count and the localized label are joined by one space, for example 4 and the label
        // give "4 <label>".
        holder.inverterInfo.setText(model.getNumberOfModules() + " " + context.getString(R.string.modules));
        holder.ip.setText(model.getInverterIp() + " : " + model.getPort());
        // Both branches write both datalogger fields, so a recycled row never keeps the datalogger
        // text of an earlier inverter.
        if(model.isHaveDatalogguer())
        {
            holder.datalogguerName.setText(model.getDatalogguerName());
            holder.datalogguerIp.setText(model.getDatalogguerIp() + " : " + model.getDatalogguerPort());
        }
        else
        {
            holder.datalogguerName.setText(context.getString(R.string.datalogguer_no));
            holder.datalogguerIp.setText("");
        }
    }

    @Override
    public int getItemCount()
    {
        return inverterModelList.size();
    }

}
