/*
 * Feeds a RecyclerView with companies grouped under sticky letter headers. The constructor hands
 * the list to the base adapter, and the row and header callbacks read entries back through
 * getItem. Each row shows the username and passes taps to the supplied listener. Header ids come
 * from the first character of each item's sort letters, and getPositionForSection scans for the
 * first row of a given letter.
 */
package com.mellavo.jssapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.bean.Company;
import com.mellavo.jssapp.interf.RecyclerItemClickListener;
import com.mellavo.jssapp.view.sortlist.StickyRecyclerHeadersAdapter;

import java.util.List;

public class CompanyAdapter extends RecyclerBaseAdapter<Company, CompanyAdapter.ContactViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{
    private List<Company> mLists;
    private Context mContext;
    private RecyclerItemClickListener mListener;

    public CompanyAdapter(Context context, List<Company> mLists, RecyclerItemClickListener mListener) {
        this.mLists = mLists;
        this.mContext = context;
        this.mListener = mListener;
        addAll(this.mLists);
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_company, parent, false);
        return new ContactViewHolder(v, this.mListener);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Company item = getItem(position);
        holder.mName.setText(item.getUsername());
    }

    @Override
    public long getHeaderId(int position) {
        Company item = getItem(position);
        // Rows whose sort letters begin with the same character get the same id and so share one
        // header; for example "A" gives 65. The sort letters must be non-empty or charAt(0)
        // throws.
        return item.getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_company_header, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to wrap
        // the header view.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below needs the header layout's root view to be a TextView; it shows the same
        // first character that getHeaderId groups by.
        Company item = getItem(position);
        ((TextView) holder.itemView).setText(String.valueOf(item.getSortLetters().charAt(0)));
    }

    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mLists.get(i).getSortLetters();
            // Only this side is upper-cased, so section should be given in upper case; with sort
            // letters "a", "b", "c" and section 'B' the loop returns 1, and a letter with no match
            // gives -1.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mName;
        private RecyclerItemClickListener mListener;

        public ContactViewHolder(View itemView, RecyclerItemClickListener listener) {
            super(itemView);
            mName = itemView.findViewById(R.id.item_contact_title);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // With no listener a tap is ignored; otherwise the listener gets the clicked view
                // and its position, not the Company itself.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
