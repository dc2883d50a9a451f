/*
 * Shows candidate share images, each with a check box, and keeps the chosen paths in
 * selectedPaths. The constructor preselects the first image. Check box taps and selectAll change
 * that set and, when the context is a ShareGoodsActivity, ask it to refresh its count. Image taps
 * go to the registered listener, and previewImages opens a viewer with the list rotated so it
 * starts at the tapped image.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.ui.activity.LookGoodEnlargePicActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;

import java.util.ArrayList;

public class ShareImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> imagePaths;
    /**
     * Holds the chosen paths by value, so equal paths in imagePaths share one checked state.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private OnImageClickListener listener;

    public ShareImageAdapter() {
    }

    /**
     * Only the first image starts selected, and a null or empty list leaves nothing selected.
     */
    public ShareImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        selectedPaths.clear();
        if (this.imagePaths != null
           && this.imagePaths.size() > 0) {
            selectedPaths.add(this.imagePaths.get(0));
        }
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ShareImageViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ShareImageViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the context set by the two-argument constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_goods_share_img, parent, false);
        ShareImageViewHolder viewHolder = new ShareImageViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(@NonNull ShareImageViewHolder holder, final int position) {
        final String path = imagePaths.get(position);
        if (path != null) {
            ImageLoader2.loadImage(holder.image, path, R.drawable.feed_default_bg);
            // The checked state is set from selectedPaths on every bind because holders are
            // recycled across positions.
            if (selectedPaths.contains(path)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked gives
                    // the new state. remove drops one equal entry.
                    AppCompatCheckBox checkBox = ((AppCompatCheckBox) view);
                    if (checkBox.isChecked()) {
                        selectedPaths.add(path);
                    } else {
                        selectedPaths.remove(path);
                    }

                    if (context != null && context instanceof ShareGoodsActivity) {
                        ((ShareGoodsActivity) context).updateCheckCount();
                    }
                }
            });

            // The position and path are captured at bind time and passed to the listener.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, path);
                    }
                }
            });
        }
    }


    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a list that starts at currentindex and wraps around, so four images with index 2 give
     * the order 2, 3, 0, 1. The original index is still passed to the viewer.
     */
    public void previewImages(int currentindex) {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = currentindex; i <= imagePaths.size() - 1; i++) {
            urls.add(imagePaths.get(i));
        }
        for (int i = 0; i <= currentindex - 1; i++) {
            urls.add(imagePaths.get(i));
        }
        LookGoodEnlargePicActivity.start(context, urls, currentindex);
    }

    public void selectAll() {
        if (imagePaths == null || imagePaths.size() <= 0) {
            return;
        }
        // Works as a toggle: if fewer paths are chosen than there are images, all are chosen, and
        // otherwise all are cleared. A null or empty list does nothing.
        if (selectedPaths.size() < imagePaths.size()) {
            selectedPaths.clear();
            selectedPaths.addAll(imagePaths);
        } else {
            selectedPaths.clear();
        }
        notifyDataSetChanged();
        if (context != null && context instanceof ShareGoodsActivity) {
            ((ShareGoodsActivity) context).updateCheckCount();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == imagePaths ? 0 : imagePaths.size();
    }

    static class ShareImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private AppCompatCheckBox checkBox;
        private View rootView;

        public ShareImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.accheckbox_img);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position, String path);
    }

}
