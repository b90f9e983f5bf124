/*
 * Lists recommended matrix accounts with a logo, name, intro, an optional type badge and a follow
 * button whose text and outline reflect is_follow. Tapping a row either opens
 * PersonalMatrixActivity or, inside a ConcerMoreActivity whose viewType is not 0, hands the chosen
 * matrix_id back and finishes. Which path runs depends on the type passed to the last addList
 * call. The follow button needs a login and asks FollowUtils to follow or unfollow.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaxtrixRecommBinder extends RecyclerView.Adapter<MaxtrixRecommBinder.RecommViewHolder> {
    private List<MatrixInfo> matrixInfos;
    private AttenCallback callback;

    /**
     * Set only by addList and read at click time: 2 and 3 always open the personal page, and any
     * other value defers to the hosting ConcerMoreActivity.
     */
    private int ItemType;


    public MaxtrixRecommBinder(AttenCallback callback) {
        this.matrixInfos = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public RecommViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecommViewHolder holder, final int position) {
        holder.info = matrixInfos.get(position);
        final MatrixInfo info = matrixInfos.get(position);
        // The button background must be a GradientDrawable or this cast throws. Its stroke is
        // recoloured on every bind to match the follow state, on a mutated copy so other rows
        // sharing the resource keep theirs.
        GradientDrawable drawable = (GradientDrawable) holder.add_attention.getBackground().mutate();
        // is_follow 1 shows the followed label in grey; any other value shows the follow label in
        // the theme colour read in the holder constructor.
        if (info.is_follow == 1) {
            holder.add_attention.setText("已关注");
            holder.add_attention.setTextColor(Color.parseColor("#D4D4D4"));
            drawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.add_attention.setBackground(drawable);
        } else {
            holder.add_attention.setText("+ 关注");
            holder.add_attention.setTextColor(holder.themeColor);
            drawable.setStroke(2, holder.themeColor);
            holder.add_attention.setBackground(drawable);
        }
        // The badge shows only when identify is 1 and typeIcon is non-empty; every other case sets
        // GONE explicitly so a recycled row does not keep a badge from an earlier item.
        if (info.identify == 1) {
            if (!TextUtils.isEmpty(info.typeIcon)) {
                holder.image_type.setVisibility(View.VISIBLE);
                GlideUtils.loadCircleImage(holder.itemView.getContext(), info.typeIcon, holder.image_type);
            } else {
                holder.image_type.setVisibility(View.GONE);
            }
        } else {
            holder.image_type.setVisibility(View.GONE);
        }
        GlideUtils.loadCircleImage(holder.itemView.getContext(), info.matrix_logo, holder.image_icon);
        holder.text_from.setText(info.matrix_name);
        holder.text_message.setText(info.matrix_intro);
    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }


    class RecommViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon;
        private TextView add_attention;
        private TextView text_from;
        private TextView text_message;
        private ImageView image_type;

        private int themeColor;

        private MatrixInfo info;


        public RecommViewHolder(View view) {
            super(view);
            image_icon = view.findViewById(R.id.image_icon);
            image_type = view.findViewById(R.id.image_type);
            add_attention = view.findViewById(R.id.add_attention);
            text_from = view.findViewById(R.id.text_from);
            text_message = view.findViewById(R.id.text_message);
            // Read once per holder and reused on every bind for the text and stroke of the
            // unfollowed button.
            themeColor = ServerConfig.getThemeColor(view.getContext());

            //去用户空间
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent();
                    intent.putExtra("matrix_id", info.matrix_id);

                    if (ItemType == 2 || ItemType == 3) {
                        intent.setClass(view.getContext(), PersonalMatrixActivity.class);
                        view.getContext().startActivity(intent);
                    } else {
                        // Any ItemType other than 2 or 3 assumes the row's context is a
                        // ConcerMoreActivity; if it is not, this cast throws ClassCastException.
                        ConcerMoreActivity ctx = (ConcerMoreActivity) view.getContext();
                        if (ctx.viewType == 0) {
                            intent.setClass(view.getContext(), PersonalMatrixActivity.class);
                            view.getContext().startActivity(intent);
                        } else {
                            //非0类型时把选中的矩阵号返回给上一页
                            ctx.setResult(10001, intent);
                            ctx.finish();
                        }
                    }
                }
            });
            //关注
            add_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // A null from UITools.toLogin stops the click here, so no follow request is
                    // sent.
                    if (UITools.toLogin(view.getContext()) == null) {
                        return;
                    }
                    // Sends the current is_follow. This adapter never updates that field, so the
                    // row keeps its old label until new data arrives through addList.
                    FollowUtils.followOrCancel(info.matrix_id, ServerConfig.getUserId(view.getContext()), info.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            UITools.toastShowLong(view.getContext(), msg);
                            // Success notifies two listeners: any EventBus subscriber gets an
                            // EventAddAttention, then the AttenCallback given to the constructor
                            // is called, so that callback must not be null.
                            EventBus.getDefault().post(new EventAddAttention());
                            callback.onSucc();
                        }

                        @Override
                        public void onFail(String errDesc) {
                            UITools.toastShowLong(view.getContext(), errDesc);
                        }
                    });
                }
            });
        }
    }

    //替换列表数据并刷新
    public void addList(List<MatrixInfo> matrixInfos,int type) {
        this.matrixInfos.clear();
        this.matrixInfos.addAll(matrixInfos);
        // The type is stored along with the data, so the row click listeners, built once per
        // holder, read the value from the most recent call.
        this.ItemType = type;
        notifyDataSetChanged();
    }


    //回调关注接口
    public interface AttenCallback {
        void onSucc();
    }
}
