/*
 * Shows the user's coin count, passed in with the launching intent, on one of two panels: the
 * default panel, or a withdrawal panel shown together with its button. onCreate must inflate the
 * layout and bind the views through findId before it fills in the count and setListener wires the
 * clicks. The back arrow and the system back key follow the same rule: from the withdrawal panel
 * they return to the default panel, and from the default panel they close the screen.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

public class MyGoldActivity extends TMActivity {


    private TextView tvGlodNum;
    private TextView tvWithDraw;
    private TextView tvRecord;
    private TextView tvGlodSum;
    private TextView tvMode;
    private ConstraintLayout constranlayout2;
    private ConstraintLayout constranlayout1;
    private ImageView imageBck;
    /**
     * Read from the launching intent and passed on unchanged when the record screen is opened.
     */
    private int matrixId;
    private Button btnWithdraw;
    private int coinNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        // Hides the inherited title only when this activity's type implements TitleChange; the
        // header from the layout is styled by UITools below.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.mygold_head_layout));

        imageBck = findViewById(R.id.image_media_back);
        TextView textViewTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);  //回退按钮颜色
        UITools.setTitleColor(textViewTitle);  //标题颜色

        textViewTitle.setText("我的金币");

        // Must run after setContentView and before the next lines, which use the bound views.
        findId();
        // Both extras fall back to 0 when the intent does not carry them.
        matrixId = getIntent().getIntExtra("matrix_id", 0);
        coinNum = getIntent().getIntExtra("coin_num",0);
        // The int is concatenated into a String on purpose, because setText with an int argument
        // would be read as a string resource id.
        tvGlodNum.setText(coinNum + "");

        setListener();

    }

    private void setListener() {
        imageBck.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Keep this branch in step with onBackPressed so the arrow and the back key behave
            // alike.
            if (constranlayout2.getVisibility() == View.VISIBLE) {
                constranlayout1.setVisibility(View.VISIBLE);
                constranlayout2.setVisibility(View.GONE);
                btnWithdraw.setVisibility(View.GONE);
            } else {
                finish();
            }
        });

        // Opens the withdrawal view: the default panel is removed from layout and the withdraw
        // button appears.
        tvWithDraw.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            constranlayout1.setVisibility(View.GONE);
            constranlayout2.setVisibility(View.VISIBLE);
            btnWithdraw.setVisibility(View.VISIBLE);
        });
        tvRecord.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            Intent intent = new Intent(MyGoldActivity.this, GoldRecordActivity.class);
            intent.putExtra("matrix_id", matrixId);
            startActivity(intent);
        });

        // only the click is tracked, no further action
        tvMode.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
        });
        btnWithdraw.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
        });
    }

    private void findId() {

        tvGlodNum = findViewById(R.id.gold_num);
        tvWithDraw = findViewById(R.id.tv_withdraw);
        tvRecord = findViewById(R.id.tv_record);
        tvGlodSum = findViewById(R.id.glod_sum);
        tvMode = findViewById(R.id.tv_mode);
        constranlayout2 = findViewById(R.id.constranlayout2);
        constranlayout1 = findViewById(R.id.constranlayout1);
        btnWithdraw = findViewById(R.id.btn_withdraw);

    }

    /**
     * super is not called, so the back key finishes the activity only through the else branch.
     */
    @Override
    public void onBackPressed() {
        if (constranlayout2.getVisibility() == View.VISIBLE) {
            constranlayout1.setVisibility(View.VISIBLE);
            constranlayout2.setVisibility(View.GONE);
            btnWithdraw.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
