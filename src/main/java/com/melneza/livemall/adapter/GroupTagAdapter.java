/*
 * Shows a row of member-type tags with a single selected one. The selection starts at the index
 * given to the constructor. The tag at selectedIndex is drawn selected with black text, and the
 * rest use the normal tag color. Tapping a tag reports its member type to OnTagSelectListener,
 * moves the selection to that tag and redraws every row. Without a listener, taps change nothing.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.GroupTagBean;

import java.util.List;

public class GroupTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * A list position; a value outside the list, such as -1, leaves every tag unselected.
     */
    private int selectedIndex;
    private OnTagSelectListener tagSelectListener;
    /**
     * Package-visible and held by reference, so a caller changing it must also notify the adapter.
     */
    List<GroupTagBean.Member_type_list> tags;


    public GroupTagAdapter(Context context, List<GroupTagBean.Member_type_list> list, int selectedIndex) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.tags = list;
        this.selectedIndex = selectedIndex;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.tagSelectListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TagViewHolder holder = new TagViewHolder(inflater.inflate(R.layout.item_group_tag_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Returns early for a missing list or a null tag, leaving the recycled view as it was.
        if (tags == null || tags.size() == 0) return;
        final GroupTagBean.Member_type_list tag = tags.get(position);
        if (tag == null) return;

        // setSelected switches the view's selected state, and the text color is set in both
        // branches so recycling cannot carry a highlight over.
        if (position == selectedIndex) {
            ((TagViewHolder) holder).tagNameText.setSelected(true);
            ((TagViewHolder) holder).tagNameText.setTextColor(context.getResources().getColor(R.color.color_ff000000));
        } else {
            ((TagViewHolder) holder).tagNameText.setSelected(false);
            ((TagViewHolder) holder).tagNameText.setTextColor(context.getResources().getColor(R.color.color_group_tag_tv));
        }
        ((TagViewHolder) holder).tagNameText.setText(tag.getMember_type_desc());
        ((TagViewHolder) holder).tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is reported before the highlight moves, and only when a listener is
                // set.
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelected(tag.getMember_type());
                    // indexOf looks up the tag's current index by equals and returns the first
                    // match, rather than using the bound position.
                    selectedIndex = tags.indexOf(tag);
                    // A full rebind is needed because both the old and the new selected rows must
                    // change.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    public interface OnTagSelectListener {
        void onTagSelected(int type);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagNameText;
        private RelativeLayout tagLayout;

        public TagViewHolder(View view) {
            super(view);
            tagNameText = view.findViewById(R.id.group_tag_name);
            tagLayout = view.findViewById(R.id.group_tag);
        }
    }

}
