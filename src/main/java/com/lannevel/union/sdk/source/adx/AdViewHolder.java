/*
 * Holds the views of feed-ad item layouts so an adapter can look each one up only once. The base
 * class declares the title, description, logo and action views shared by every layout. The three
 * nested holders fill these from the ids title, desc, logo and action, and add their own image
 * views: one for the small and large layouts and three for the group layout.
 */
package com.lannevel.union.sdk.source.adx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

public class AdViewHolder {

    /**
     * These are assigned only by the subclass constructors; a plain `AdViewHolder` instance leaves
     * them null.
     */
    public TextView mTitle;
    public TextView mDescription;
    public ImageView mLogo;
    public TextView mAction;

    /**
     * Uses the same image id as the large holder; the two differ only in the field name that
     * stores it.
     */
    public static class SmallAdViewHolder extends AdViewHolder{
        /**
         * Like every view here, this is null when the inflated layout has no view with the
         * expected id.
         */
        public ImageView mSmallImage;
        public SmallAdViewHolder(View itemView){
            mTitle = itemView.findViewById(R.id.title);
            mDescription = itemView.findViewById(R.id.desc);
            mSmallImage = itemView.findViewById(R.id.image);
            mLogo = itemView.findViewById(R.id.logo);
            mAction = itemView.findViewById(R.id.action);
        }
    }

    public static class LargeAdViewHolder extends AdViewHolder{
        public ImageView mLargeImage;
        public LargeAdViewHolder(View itemView){
            mTitle = itemView.findViewById(R.id.title);
            mDescription = itemView.findViewById(R.id.desc);
            mLargeImage = itemView.findViewById(R.id.image);
            mLogo = itemView.findViewById(R.id.logo);
            mAction = itemView.findViewById(R.id.action);
        }
    }

    /**
     * Expects the ids image1, image2 and image3 for the three images of a group layout.
     */
    public static class GroupAdViewHolder extends AdViewHolder{
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;
        public GroupAdViewHolder(View itemView){
            mTitle = itemView.findViewById(R.id.title);
            mDescription = itemView.findViewById(R.id.desc);
            mGroupImage1 = itemView.findViewById(R.id.image1);
            mGroupImage2 = itemView.findViewById(R.id.image2);
            mGroupImage3 = itemView.findViewById(R.id.image3);
            mLogo = itemView.findViewById(R.id.logo);
            mAction = itemView.findViewById(R.id.action);
        }
    }

}
