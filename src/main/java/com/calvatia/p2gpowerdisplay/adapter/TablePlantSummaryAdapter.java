/*
 * Fills one summary row per SummaryModel by copying the model's ready-made strings into text
 * views, for the inverter name, the power and energy figures, and the last fault with its date. It
 * does no formatting and has no click handling, so values appear exactly as the model provides
 * them.
 */
package com.calvatia.p2gpowerdisplay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.model.SummaryModel;

import java.util.List;

public class TablePlantSummaryAdapter extends RecyclerView.Adapter<TablePlantSummaryAdapter.MyViewHolder>
{

    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private List<SummaryModel> summaryModelList;

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title;
        private TextView systemPower;
        private TextView globalEnergy;
        private TextView todayEnergy;
        private TextView yesterdayEnergy;
        private TextView lastFault;
        private TextView dateLastFault;
        public View view;


        /**
         * Each text view is looked up once per holder, so binding does no view searches.
         */
        private MyViewHolder(View view)
        {
            super(view);

            this.title = view.findViewById(R.id.plantsummaryitem_title);
            this.systemPower = view.findViewById(R.id.plantsummaryitem_powersystem);
            this.globalEnergy = view.findViewById(R.id.plantsummaryitem_globalenergy);
            this.todayEnergy = view.findViewById(R.id.plantsummaryitem_todaysystemenergy);
            this.yesterdayEnergy = view.findViewById(R.id.plantsummaryitem_yesterdaysystemenergy);
            this.lastFault = view.findViewById(R.id.plantsummaryitem_lastfault);
            this.dateLastFault= view.findViewById(R.id.plantsummaryitem_datelastfault);
            this.view = view;
        }
    }

    public TablePlantSummaryAdapter(List<SummaryModel> summaryModelList)
    {
        this.summaryModelList = summaryModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View myInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_plant_summary_item, parent, false);

        return new MyViewHolder(myInflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Every text view is overwritten on each bind, so a recycled holder shows no leftover
        // values from an earlier row.
        SummaryModel model = summaryModelList.get(position);
        holder.title.setText(model.getInverterName());
        holder.systemPower.setText(model.getSystemPower());
        holder.globalEnergy.setText(model.getGlobalEnergy());
        holder.todayEnergy.setText(model.getTodayEnergy());
        holder.yesterdayEnergy.setText(model.getYesterdayEnergy());
        holder.lastFault.setText(model.getLastFault());
        holder.dateLastFault.setText(model.getDateLastFault());
    }

    @Override
    public int getItemCount()
    {
        // An empty list gives zero rows, and nothing is drawn.
        return summaryModelList.size();
    }


}
