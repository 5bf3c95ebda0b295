/*
 * Binds DisplayModel entries to RecyclerView rows, each with a title, a value text and either an
 * arrow icon or an edit icon. Taps on a whole row go from the holder to the optional listener as a
 * view and an adapter position. The list is kept by reference, so a caller that changes it must
 * notify the adapter. The value text is normally the model's value, but a row whose title contains
 * G13 shows its fault description when that description is non-empty.
 */
package com.calvatia.p2gpowerdisplay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.model.DisplayModel;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;

import java.util.List;

public class TableDisplayAdapter extends RecyclerView.Adapter<TableDisplayAdapter.MyViewHolder>
{

    private List<DisplayModel> displayModelList;
    /**
     * Stays null until SetOnItemClickListener is called, and taps are ignored until then.
     */
    private OnItemClickListener mItemClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView title;
        private TextView value;
        private ImageView image;
        private ImageView imageEdit;
        public View view;


        private MyViewHolder(View view)
        {
            super(view);
            this.title = view.findViewById(R.id.table_dinamic_arrow_title);
            this.value = view.findViewById(R.id.table_dinamic_arrow_value);
            this.image = view.findViewById(R.id.table_dinamic_arrow_image);
            this.imageEdit = view.findViewById(R.id.table_dinamic_edit_image);
            this.view = view;
            // The holder listens on the whole inflated row, not only on its text views.
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(mItemClickListener != null)
            {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is
                // pending layout, and that value is passed on unchanged.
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


    public TableDisplayAdapter(List<DisplayModel> displayModelList)
    {
        this.displayModelList = displayModelList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View myInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_dimamic_item_arrow, parent, false);

        return new MyViewHolder(myInflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        DisplayModel model = displayModelList.get(position);
        holder.title.setText(model.getTitle());
        holder.value.setText(getTextForValue(position));
        // A variable row hides the arrow and shows the edit icon only when read_only, after
        // trimming, equals READ_WRITE_VARIABLE. Any other row shows the arrow. INVISIBLE rather
        // than GONE keeps the edit icon's space, so rows stay aligned. Every branch sets both
        // icons, so a recycled holder keeps no old state.
        if (model.isVariable())
        {
            holder.image.setVisibility(View.GONE);
            // The null check comes first because trim() on a null read_only would throw.
            if(model.getRead_only()!=null && MCFDefinitions.READ_WRITE_VARIABLE.equals(model.getRead_only().trim())) {
                holder.imageEdit.setVisibility(View.VISIBLE);
            }else{
                holder.imageEdit.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.image.setVisibility(View.VISIBLE);
            holder.imageEdit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return displayModelList.size();
    }

    /**
     * Example: a title containing "G13" with description "E5" shows E5. The same title with an
     * empty description, or any other title, shows getValue(). A null description also falls back
     * to getValue().
     */
    private String getTextForValue(int position){
        if(displayModelList.get(position).getFaultDescription()!=null){
            //Verify the G13 parameter to display the description
            if(!displayModelList.get(position).getFaultDescription().isEmpty() && displayModelList.get(position).getTitle().contains("G13")){
                return displayModelList.get(position).getFaultDescription();
            }else
                return displayModelList.get(position).getValue();
        }
        return displayModelList.get(position).getValue();
    }

}
