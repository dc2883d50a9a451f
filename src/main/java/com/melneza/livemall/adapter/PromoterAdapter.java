/*
 * Shows a list of PromoterBean entries as list_item_promoter rows in a RecyclerView. Each bind
 * loads a circular avatar with Glide and fills the name, profit, anchor, time and login texts. It
 * also wires three clicks: copying the nickname to the clipboard, a wake-up request whose server
 * text appears in a dialog, and a row click handed to OnItemClickListener2. The context passed in
 * is used for inflation, Glide, the clipboard and the dialog. The wake-up path also needs that
 * context to be a SpreadIncomeActivity.
 */
package com.melneza.livemall.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.entity.PromoterBean;
import com.melneza.livemall.entity.WakeUpResultBean;
import com.melneza.livemall.ui.activity.SpreadIncomeActivity;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.bumptech.glide.Glide;

import java.util.List;

public class PromoterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PromoterBean> promoters;
    /**
     * Loaded avatars are circle-cropped; the default avatar serves as placeholder while loading,
     * as fallback for a null model and as the error image.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
            .placeholder(R.drawable.livemall_default_login_avatar).fallback(R.drawable.livemall_default_login_avatar)
            .error(R.drawable.livemall_default_login_avatar);

    public PromoterAdapter() {
    }

    /**
     * Neither argument is checked; the list is read directly on every bind, and the no-arg
     * constructor leaves both null, so getItemCount returns 0.
     */
    public PromoterAdapter(Context context, List<PromoterBean> promoters) {
        this.context = context;
        this.promoters = promoters;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored because every row uses the same layout.
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createItemViewHolder is the only source of holders.
        bindItemViewHolder((PromoterViewHolder) holder, i);
    }

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener2 listener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener2{
        void onItemClick(int position);
    }

    @NonNull
    public PromoterViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_promoter, parent, false);
        return new PromoterViewHolder(itemView);
    }

    public void bindItemViewHolder(@NonNull PromoterViewHolder holder, int position) {
        // A null entry returns before any view is touched, so a recycled holder keeps what its
        // previous binding showed.
        final PromoterBean promoter = promoters.get(position);
        if (promoter == null) {
            return;
        }
        Glide.with(context).load(promoter.avatar_image).apply(requestOptions).into(holder.avatarView);
        holder.nameView.setText(promoter.nick_name);
        holder.todayIncomeView.setText(promoter.today_profit);
        holder.totalIncomeView.setText(promoter.total_profit);
        holder.fromAnchorView.setText(promoter.liver_name);
        holder.promoteTimeView.setText(promoter.invite_time);
        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the nickname as plain text, confirms with a toast, and reports
                // personal_nickname_click with all-null track params.
                if (context==null) return;
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", promoter.nick_name);
                cm.setPrimaryClip(mClipData);
                ToastUtils.show("已复制到粘贴板");
                StatReporter.report("personal_nickname_click", TrackParams.buildParams(null,null,null,null,null));
            }
        });
        holder.wakeUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request takes nothing from this row, so every row's button fetches the same
                // wake-up text.
                requestWakeUp();
                StatReporter.report("promote_wakeup_click", TrackParams.buildParams(null,null,null,null,null));
            }
        });

        holder.wakeUpTextView.setText(promoter.login_desc);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position this row had when it was bound.
                    listener.onItemClick(position);
                }
            }
        });
    }

    private void requestWakeUp() {
        HttpManager.getInstance().create(LiveMallApi.class).getWakeUpText().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                WakeUpResultBean result = (WakeUpResultBean) data;
                onWakeUpResult(result);
            }

            protected void onWakeUpResult(WakeUpResultBean result) {
                // The response arrives later, so the activity's existence flag is checked before
                // any dialog is shown; a context that is not a SpreadIncomeActivity makes this
                // cast throw.
                if (!((SpreadIncomeActivity) context).ismIsActivityExist()) return;
                // A null result shows no dialog.
                if(result != null) {
                    CommonDialogs.showWakeUpDialog((Activity) context, result);
                }
            }

            @Override
            protected void complete() {
                super.complete();
            }

            @Override
            protected void error(String msg, boolean isNetworkError) {
                super.error(msg, isNetworkError);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return promoters == null ? 0 : promoters.size();
    }

    /**
     * Looks up all row views once per inflated item, so later binds reuse them without searching
     * the view tree again.
     */
    static class PromoterViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView copyView;
        private TextView todayIncomeView;
        private TextView totalIncomeView;
        private TextView fromAnchorView;
        private TextView promoteTimeView;
        private TextView wakeUpView;
        private TextView wakeUpTextView;

        public PromoterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = rootView.findViewById(R.id.avatar_iv);
            nameView = rootView.findViewById(R.id.tv_name);
            copyView = rootView.findViewById(R.id.copy);
            todayIncomeView = rootView.findViewById(R.id.today_income);
            totalIncomeView = rootView.findViewById(R.id.total_income);
            wakeUpView = rootView.findViewById(R.id.wake_up);
            wakeUpTextView = rootView.findViewById(R.id.wake_up_tv);
            fromAnchorView = rootView.findViewById(R.id.from_anchor);
            promoteTimeView = rootView.findViewById(R.id.promote_time);
        }
    }
}
