/*
 * Editable preview of IpModel entries. Each row shows an address, an EditText for an inverter name
 * and a delete button that may be hidden. Each holder owns one TextWatcher made in
 * onCreateViewHolder, and binding points that watcher at the row's current position so typing
 * writes the name straight into the shared list. Delete removes the entry from the same list and
 * rebinds everything, so the caller's list reflects edits and deletions directly.
 */
package com.calvatia.p2gpowerdisplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.model.IpModel;

import java.util.List;

public class TablePreviewIpsAdapter extends RecyclerView.Adapter<TablePreviewIpsAdapter.MyViewHolder>
{

    private List<IpModel> ipModelList;
    private Context context;

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Added to editText once for the holder's lifetime. Only its stored position changes when
         * the holder is rebound.
         */
        private MyCustomEditTextListener myCustomEditTextListener;
        public TextView parameter;
        private Button delete;
        public View view;
        private EditText editText;

        private MyViewHolder(View view, MyCustomEditTextListener myCustomEditTextListener)
        {
            super(view);
            this.parameter = view.findViewById(R.id.ipPreviewTable_itemName);
            this.editText = view.findViewById(R.id.ipPreviewTable_editTextInverterName);
            this.myCustomEditTextListener = myCustomEditTextListener;
            this.editText.addTextChangedListener(myCustomEditTextListener);
            this.delete = view.findViewById(R.id.ipPreviewTable_deleteInverterButton);
            this.view = view;
        }
    }

    public TablePreviewIpsAdapter(List<IpModel> ipModelList, Context context)
    {
        this.ipModelList = ipModelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        View myInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_previewip_item, parent, false);
        // A new watcher for each holder, so two rows never share one position.
        return new MyViewHolder(myInflatedView, new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        final IpModel ipModel = ipModelList.get(position);
        holder.parameter.setText(ipModel.getIp());
        // The position must be updated before the setText calls below. setText triggers
        // onTextChanged, which writes to the list at the watcher's position, so a stale position
        // would copy this row's name into another entry.
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
        if(ipModel.getInverterName()!=null)
        {
            holder.editText.setText(ipModel.getInverterName());
        }else{
            holder.editText.setText("");
        }
        // A disabled field still shows the name but cannot be typed into.
        holder.editText.setEnabled(ipModel.isEditTextActivated());
        // A new click listener is set on every bind and captures this bind's ipModel, so the
        // button always deletes the entry the row currently shows.
        holder.delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // remove(Object) finds the entry by equals rather than by index.
                // notifyDataSetChanged then rebinds every row, so each watcher picks up its
                // shifted position.
                ipModelList.remove(ipModel);
                notifyDataSetChanged();
            }
        });
        if (ipModel.isDeleteButtonActivated())
        {
            holder.delete.setVisibility(View.VISIBLE);
        } else
        {
            holder.delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        return ipModelList.size();
    }

    // Writes the typed inverter name back to the model at the bound position
    private class MyCustomEditTextListener implements TextWatcher
    {
        /**
         * Starts at 0 and is set on each bind through updatePosition.
         */
        private int position;

        private void updatePosition(int position)
        {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Runs on every edit, including the programmatic setText during binding, and relies on
            // position still being a valid index into ipModelList.
            ipModelList.get(position).setInverterName(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }

}
