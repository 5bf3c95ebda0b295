/*
 * Lists PlantModel entries with the plant name and a line giving its inverter count plus a
 * localized label. Each row passes taps and long presses to separate optional listeners as the
 * view and the adapter position. A long press counts as handled only when a long-press listener is
 * set.
 */
package com.calvatia.p2gpowerdisplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.model.PlantModel;

import java.util.List;

public class TablePlantsAdapter extends RecyclerView.Adapter<TablePlantsAdapter.MyViewHolder>
{

    private List<PlantModel> plantModelList;
    /**
     * Null until SetOnItemClickListener is called, and taps are dropped until then.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Null until SetOnItemLongClickListener is called.
     */
    private OnItemLongClickListener mItemLongClickListener;

    private Context context;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        private TextView plantName;
        private TextView plantInfo;
        public View view;


        private MyViewHolder(View view)
        {
            super(view);
            this.plantName = view.findViewById(R.id.plantsTable_itemName);
            this.plantInfo = view.findViewById(R.id.plantsTable_itemDataInfo);
            this.view = view;
            this.view.setOnClickListener(this);
            // Registering a long-click listener also makes the row long-clickable.
            this.view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(mItemClickListener != null)
            {
                // The position may be RecyclerView.NO_POSITION (-1) during a pending removal.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            if(mItemLongClickListener != null)
            {
                mItemLongClickListener.onItemLongClick(view, getAdapterPosition());
                // Returning true consumes the long press, so no ordinary click follows it.
                // Returning false below leaves the event unconsumed when no listener is set.
                return true;
            }
            return false;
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

    public interface OnItemLongClickListener
    {
        void onItemLongClick(View view, int position);
    }

    public void SetOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener)
    {
        this.mItemLongClickListener = mItemLongClickListener;
    }

    public TablePlantsAdapter(List<PlantModel> plantModelList, Context context)
    {
        this.plantModelList = plantModelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View myInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_plants_item, parent, false);
        return new MyViewHolder(myInflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        PlantModel model = plantModelList.get(position);
        // Count and label are joined by one space, for example 3 and the label give "3 <label>".
        String infoPlant = model.getNumberOfInverters() + " " + context.getString(R.string.inverters);
        holder.plantName.setText(model.getPlantName());
        holder.plantInfo.setText(infoPlant);
    }

    @Override
    public int getItemCount()
    {
        return plantModelList.size();
    }

}
