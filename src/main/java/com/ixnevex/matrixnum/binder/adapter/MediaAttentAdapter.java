/*
 * Shows a grid of matrix accounts, each with a round avatar, a name, an optional type badge and a
 * follow button. addList replaces the adapter's list. onBindViewHolder copies one MatrixInfo into
 * a cell and stores it on the holder. The holder creates its click listeners once in its
 * constructor and reads whichever item is bound at tap time. Tapping the avatar opens
 * PersonalMatrixActivity. Tapping the button shows a loading animation and sends the follow
 * request through FollowUtils. On success the callback drops that item from the list and redraws
 * the grid.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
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
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaAttentAdapter extends RecyclerView.Adapter<MediaAttentAdapter.AttentMediaViewHolder> {
    /**
     * Owned by the adapter: addList copies elements in, and a successful follow callback removes
     * them, so the caller's list is never changed.
     */
    private List<MatrixInfo> matrixInfoList = new ArrayList<>();

    @NonNull
    @Override
    public AttentMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttentMediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_attent_grad_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttentMediaViewHolder holder, int position) {
        MatrixInfo matrixInfo = matrixInfoList.get(position);
        // Stored so the listeners set up once in the holder's constructor act on the item
        // currently bound, not on the one bound when the holder was created.
        holder.matrixInfo = matrixInfo;
        holder.text_from.setText(matrixInfo.matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixInfo.matrix_logo, holder.matrix_head);
        // One background drawable is restyled on every bind, mutated so other cells sharing the
        // resource keep their own stroke. Both branches below set text, text colour and stroke so a
        // recycled cell keeps no earlier state.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.text_attent.getBackground().mutate();

        // The badge shows only when identify is 1 and typeIcon is non-empty. Any other case sets
        // GONE, so a recycled cell never keeps an earlier item's badge.
        if (matrixInfo.identify == 1 && !TextUtils.isEmpty(matrixInfo.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixInfo.typeIcon, holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        } else {
            holder.indentify_icon.setVisibility(View.GONE);
        }
        // is_follow of 1 gives the grey "followed" label and border. Any other value gives the "+
        // follow" label in the theme colour. The stroke is 2 px in both cases.
        if (matrixInfo.is_follow == 1) {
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
        return matrixInfoList.size();
    }

    /**
     * Clears and refills the list, then redraws every row. A null argument makes addAll throw a
     * NullPointerException after the old rows are already cleared.
     */
    public void addList(List<MatrixInfo> matrixInfoList) {
        this.matrixInfoList.clear();
        this.matrixInfoList.addAll(matrixInfoList);
        notifyDataSetChanged();
    }

    class AttentMediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_head;
        private TextView text_from, text_attent;
        private ImageView add_attentioned, indentify_icon;
        private LinearLayout linear_grid_default;
        private FrameLayout mFrameLayout;
        private MatrixInfo matrixInfo;
        /**
         * Loaded once per holder and reused on each tap. The linear interpolator keeps the loading
         * animation at an even pace.
         */
        private Animation animation;
        /**
         * Read once when the holder is built, so a theme change only reaches holders created
         * afterwards.
         */
        private int themeColor;

        public AttentMediaViewHolder(View itemView) {
            super(itemView);
            matrix_head = itemView.findViewById(R.id.matrix_head);
            text_from = itemView.findViewById(R.id.text_from);
            text_attent = itemView.findViewById(R.id.text_attent);
            add_attentioned = itemView.findViewById(R.id.add_attentioned);
            linear_grid_default = itemView.findViewById(R.id.linear_grid_default);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mFrameLayout = itemView.findViewById(R.id.linear_grid_main);
            // Each cell's column is a quarter of the window width, truncated to whole pixels; a
            // 1080 px window gives 270 px.
            int width = UITools.getWindowWidth(itemView.getContext());

            ViewGroup.LayoutParams layoutParams = linear_grid_default.getLayoutParams();
            layoutParams.width = (int) (width / 4.0);
            linear_grid_default.setLayoutParams(layoutParams);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            matrix_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // matrixInfo is read at tap time, so the activity gets the id of the item
                    // bound now.
                    Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                    intent.putExtra("matrix_id", matrixInfo.matrix_id);
                    itemView.getContext().startActivity(intent);
                }
            });
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            animation.setInterpolator(new LinearInterpolator());
            text_attent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // When UITools.toLogin returns null, the tap ends before any view or request
                    // is touched.
                    if (UITools.toLogin(itemView.getContext()) == null) {
                        return;
                    }
                    // The button is hidden and the animated icon shown until one of the callbacks
                    // below restores them.
                    add_attentioned.setVisibility(View.VISIBLE);
                    text_attent.setVisibility(View.GONE);
                    add_attentioned.startAnimation(animation);
                    // Captured before the request so the success callback removes the item that
                    // was tapped, even if the holder is rebound to another item before the reply
                    // arrives.
                    MatrixInfo tapped = matrixInfo;
                    // The current is_follow value is handed over with the matrix id and the user
                    // id from ServerConfig.
                    FollowUtils.followOrCancel(matrixInfo.matrix_id, ServerConfig.getUserId(itemView.getContext()), matrixInfo.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            UITools.toastShowLong(itemView.getContext(), msg);
                            add_attentioned.clearAnimation();
                            add_attentioned.setVisibility(View.GONE);
                            text_attent.setVisibility(View.VISIBLE);
                            // remove(Object) drops the tapped item by equality. A full
                            // notifyDataSetChanged then rebinds all cells, because no position is
                            // tracked for a narrower update.
                            matrixInfoList.remove(tapped);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String msg) {
                            // On failure the list stays as it was; only the button comes back and
                            // the message is shown.
                            add_attentioned.clearAnimation();
                            add_attentioned.setVisibility(View.GONE);
                            text_attent.setVisibility(View.VISIBLE);
                            UITools.toastShowLong(itemView.getContext(), msg);
                        }
                    });

                }
            });
        }
    }
}
