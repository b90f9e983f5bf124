/*
 * Shows a grid of matrix accounts with logo, name, an optional identity badge and a follow button,
 * and lets the user follow or unfollow from the grid. The list starts empty and is filled through
 * addList. A full bind draws every field, while a bind that carries a Matrixlist payload redraws
 * only the logo and the button. A tap on the button checks login, swaps the button for a spinning
 * icon and calls FollowUtils. Its success callback rewrites the list and notifies the adapter,
 * which leads back into one of the two bind paths.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.MatrixObserver;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AtteentAdapter extends RecyclerView.Adapter<AtteentAdapter.AttenViewHolder> {
    private List<Matrixlist> matrixlists = new ArrayList<>();
    private MatrixObserver observer;
    /**
     * A value of 0 shows the view count in each cell; any other value shows the published count.
     */
    private int type;

    public AtteentAdapter(MatrixObserver observer, int type) {
        this.observer = observer;
        this.type = type;
    }

    @Override
    public AttenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_attent_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final AttenViewHolder holder, final int position) {
        final Matrixlist matrixlist = matrixlists.get(position);
        // Stored on the holder so click handlers read the item bound now, not one captured in an
        // older bind.
        holder.matrixlist = matrixlist;
        holder.text_from.setText(matrixlist.matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlist.matrix_logo, holder.matrix_head);
        // mutate() gives this view its own drawable state, so changing the stroke does not
        // recolour other buttons built from the same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
        // The badge needs identify equal to 1 and a non-empty typeIcon; otherwise it is hidden, so
        // a recycled holder does not keep an earlier badge.
        if (matrixlist.identify == 1 && !TextUtils.isEmpty(matrixlist.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlist.typeIcon, holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        } else {
            holder.indentify_icon.setVisibility(View.GONE);
        }

        // A follow value of 1 gives grey text and a grey 2px stroke; any other value uses the
        // theme colour read once per holder.
        if (matrixlist.follow == 1) {  //关注
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            gradientDrawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(gradientDrawable);

        } else {
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            gradientDrawable.setStroke(2, holder.themeColor);
            holder.text_attent.setBackground(gradientDrawable);
        }
        // The count is always set, but ServerConfig.showScanNum decides the final visibility: with
        // a value of 0 the count is filled in yet hidden.
        if (type == 0) {
            holder.scan_num.setText(String.valueOf(matrixlist.scan_num));
            holder.scan_num.setVisibility(View.VISIBLE);
            holder.text_msg_num.setVisibility(View.GONE);
            if (ServerConfig.showScanNum != 1) {
                holder.scan_num.setVisibility(View.GONE);
            } else {
                holder.scan_num.setVisibility(View.VISIBLE);
            }
        } else {
            // publish_num 5 gives "已发布5条"; it shows only when ServerConfig.showRecommendNum is 1.
            holder.text_msg_num.setText("已发布" + matrixlist.publish_num + "条");
            holder.scan_num.setVisibility(View.GONE);
            if (ServerConfig.showRecommendNum != 1) {
                holder.text_msg_num.setVisibility(View.GONE);
            } else {
                holder.text_msg_num.setVisibility(View.VISIBLE);
            }
        }

        holder.text_attent.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The holder's item: a partial bind after an unfollow replaces it but not this listener.
            attendListener(holder.itemView.getContext(), holder.add_attentioned, holder.text_attent, holder.animation, holder.matrixlist, holder.getAdapterPosition());
        });

    }

    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position, List<Object> payloads) {
        // With no payload, for example after notifyDataSetChanged or a first bind, the full bind
        // runs.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload is used. Both notifyItemChanged calls in this file pass a
        // Matrixlist, so the cast holds for them; any extra merged payloads are ignored.
        Matrixlist matrixlist = (Matrixlist) payloads.get(0);

        // Name, badge and counts keep what the last full bind drew; only the stored item, logo and
        // button are refreshed.
        holder.matrixlist = matrixlist;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlist.matrix_logo, holder.matrix_head);
        GradientDrawable gradientDrawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
        if (matrixlist.follow == 1) {  //关注
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            gradientDrawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(gradientDrawable);

        } else {
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            gradientDrawable.setStroke(2, holder.themeColor);
            holder.text_attent.setBackground(gradientDrawable);
        }
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }

    /**
     * Clears first, so the adapter shows exactly the given list, then redraws every row.
     */
    public void addList(List<Matrixlist> list) {
        matrixlists.clear();
        this.matrixlists.addAll(list);
        notifyDataSetChanged();
    }


    public class AttenViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_head, add_attentioned, indentify_icon;
        private TextView text_from, text_msg_num, scan_num;
        private TextView text_attent;
        private int themeColor;
        private Matrixlist matrixlist;
        private Animation animation;
        private LinearLayout linear_grid_default;
        private FrameLayout mFrameLayout;


        public AttenViewHolder(final View itemView) {
            super(itemView);
            matrix_head = itemView.findViewById(R.id.matrix_head);
            text_from = itemView.findViewById(R.id.text_from);
            text_msg_num = itemView.findViewById(R.id.text_msg_num);
            scan_num = itemView.findViewById(R.id.scan_num);
            text_attent = itemView.findViewById(R.id.text_attent);
            add_attentioned = itemView.findViewById(R.id.add_attentioned);
            linear_grid_default = itemView.findViewById(R.id.linear_grid_default);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mFrameLayout = itemView.findViewById(R.id.linear_grid_main);
            // Each cell is a quarter of the window width: a 1080px window gives 270px cells.
            final int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = linear_grid_default.getLayoutParams();
            layoutParams.width = (int) (width / 4.0);
            linear_grid_default.setLayoutParams(layoutParams);

            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // Reads matrix_id from the holder's current item at tap time.
            matrix_head.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                itemView.getContext().startActivity(intent);
            });
            // Loaded once per holder; the linear interpolator makes the spin run at a constant
            // speed.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            animation.setInterpolator(new LinearInterpolator());
        }
    }

    private void attendListener(final Context context, final ImageView add_attentioned, final TextView text_attent, Animation animation, final Matrixlist matrixlist, final int position) {

        // When UITools.toLogin returns null, nothing changes and no request is made.
        if (null == UITools.toLogin(context)) {
            return;
        }
        // The button is hidden and the spinner shown until either callback restores them.
        add_attentioned.setVisibility(View.VISIBLE);
        text_attent.setVisibility(View.GONE);
        add_attentioned.startAnimation(animation);
        final int userId = ServerConfig.getUserId(context);
        // The current follow value is sent along, and FollowUtils picks the follow or unfollow
        // request from it.
        FollowUtils.followOrCancel(matrixlist.matrix_id, userId, matrixlist.follow, new FollowUtils.FollowCallBack() {
            @Override
            public void onSucc(Matrixlist matrixList, String message) {
                if (observer != null) {
                    observer.update();
                }
                // If the returned item is followed, the old item is removed by equals, the new one
                // is appended at the end and the whole grid is redrawn, so that account moves
                // last. Otherwise the item is replaced at the tap-time position with a partial
                // bind.
                if (matrixList != null) {
                    if (matrixList.follow == 1) {
                        matrixlists.remove(matrixlist);
                        matrixlists.add(matrixList);
                        notifyDataSetChanged();
                    } else {
                        matrixlists.set(position, matrixList);
                        notifyItemChanged(position, matrixList);
                    }
                } else {
                    // With no item returned, the local flag is toggled instead: a value of 1
                    // becomes 0, and any other value becomes 1.
                    if (matrixlist.follow == 1) {
                        matrixlist.follow = 0;
                    } else {
                        matrixlist.follow = 1;
                    }
                    matrixlists.set(position, matrixlist);
                    notifyItemChanged(position, matrixlist);
                }
                // The success message is shown and the button restored once the list update is
                // done.
                UITools.toastShowLong(context, message);
                add_attentioned.clearAnimation();
                add_attentioned.setVisibility(View.GONE);
                text_attent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String message) {
                // On failure the list and follow state stay as they were; only the button is
                // restored and the message shown.
                add_attentioned.clearAnimation();
                add_attentioned.setVisibility(View.GONE);
                text_attent.setVisibility(View.VISIBLE);
                UITools.toastShowLong(context, message);
            }
        });


    }
}
