/*
 * Shows small envelope rows, each with a countdown timer, a progress bar and a ready icon, and
 * shifts each row's container by a left margin that steps with the position modulo 5. initSizes
 * computes the widths once at construction from the screen width. Each bind with a nonzero
 * countdown lowers it by one in place and shows the time left and progress; at zero it shows the
 * ready icon and posts an EventMessage on the default EventBus. Taps go to OnEnvelopeClickListener
 * with the envelope, its position and the ready icon's view id.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.SmallEnvelope;
import com.lannevel.stat.boxtracker.util.ScreenUtils;
import com.lannevel.stat.boxtracker.util.TimeFormatter;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SmallEnvelopeAdapter extends RecyclerView.Adapter {

    private Context context;

    public interface OnEnvelopeClickListener {
        /**
         * viewId is always the id of the can-open icon view, whatever part of the row was tapped.
         */
        void onEnvelopeClick(SmallEnvelope envelope, int pos, int viewId);
    }

    private OnEnvelopeClickListener clickListener;

    public void setClickListener(OnEnvelopeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private List<SmallEnvelope> envelopes;
    /**
     * 维度计算
     */
    private int itemWidth = 0;//item的宽度
    private int iconSize = 0;//小红包的尺寸
    private int gapWidth = 0;//每个item的除了图标外空余部分长度
    private float stepWidth = 0;//父容器的marginLeft，从第0个item到第4个的步进长度

    /**
     * Each margin change builds a new params object, stores it here and sets it on that row's
     * container.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public SmallEnvelopeAdapter(Context context) {
        this.context = context;
        initSizes();
    }

    /**
     * Five items share the screen width minus 30dp, and each item's spare width beyond the 45dp
     * icon is split into four steps, so column 0 has no margin and column 4 the whole spare width.
     * Example: with a 1080px screen and dp2px giving 90 and 135, itemWidth is 198, gapWidth 63 and
     * stepWidth 15.75.
     */
    private void initSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(BoxMallApplication.getHostContext());
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        itemWidth = (int) ((screenWidth - DensityUtil.dp2px(30)) / 5.0f + 0.5f);
        iconSize = DensityUtil.dp2px(45);
        gapWidth = itemWidth - iconSize;
        stepWidth = gapWidth / 4.0f;
    }

    /**
     * Stored by reference without notifying; callers must refresh the RecyclerView themselves.
     */
    public void setEnvelopes(List<SmallEnvelope> envelopes) {
        this.envelopes = envelopes;
    }

    @NonNull
    public EnvelopeViewHolder createHolder(@NonNull ViewGroup viewGroup, int condition) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_samll_red_envelope, viewGroup, false);
        EnvelopeViewHolder holder = new EnvelopeViewHolder(v);
        return holder;
    }

    public void bindHolder(@NonNull EnvelopeViewHolder holder, int position) {
        // getItemCount returns zero for a null list, so binds only happen while a list is set.
        SmallEnvelope envelope = envelopes.get(position);
        if (envelope != null) {
            //动态设置父容器marginLeft
            int leftMargin = (int) (position % 5 * stepWidth + 0.5f);
            // The column is the position modulo 5; with stepWidth 15.75, position 7 gives column 2
            // and margin (int)(31.5 + 0.5) = 32. Params are replaced only when that margin
            // differs, and the replacement is 45dp by 56dp with only the left margin set, so other
            // rules the inflated params held are not carried over.
            if (((RelativeLayout.LayoutParams) (holder.container.getLayoutParams())).leftMargin != leftMargin) {
                layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(45), DensityUtil.dp2px(45 + 11));
                layoutParams.leftMargin = leftMargin;
                holder.container.setLayoutParams(layoutParams);
            }

            //动态设置右上角？可开图标和灰度比例显示
            if (envelope.getCountdown_time() == 0) {
                // Zero means ready: the icon is shown, nothing is decremented, and the event is
                // posted every time the row is bound in this state.
                holder.canOpenIcon.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventMessage(36, 0));
            } else {
                holder.canOpenIcon.setVisibility(View.GONE);
                // The entity itself is changed, so the countdown moves only when this row is bound
                // again; for example 10 becomes 9, the timer shows 9 formatted, and the progress
                // is need_time minus 9.
                envelope.setCountdown_time(envelope.getCountdown_time() - 1);//倒计时 -1秒
                holder.timerText.setText(TimeFormatter.format(envelope.getCountdown_time()));
                holder.progressBar.setMax(envelope.getNeed_time());
                holder.progressBar.setProgress(envelope.getNeed_time() - envelope.getCountdown_time());
            }

            //添加点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // envelope and position are the values captured when this row was bound.
                        clickListener.onEnvelopeClick(envelope, position, holder.canOpenIcon.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return envelopes == null ? 0 : envelopes.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((EnvelopeViewHolder) viewHolder, i);
    }

    static class EnvelopeViewHolder extends RecyclerView.ViewHolder {
        private ImageView cannotOpenIcon, canOpenIcon;
        private TextView timerText;
        private ProgressBar progressBar;
        private RelativeLayout container;
        private View itemView;

        public EnvelopeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cannotOpenIcon = itemView.findViewById(R.id.iv_cannot_open);
            timerText = itemView.findViewById(R.id.tv_timer);
            progressBar = itemView.findViewById(R.id.pb_progess);
            canOpenIcon = itemView.findViewById(R.id.iv_can_open);
            container = itemView.findViewById(R.id.rl_container);
        }
    }
}
