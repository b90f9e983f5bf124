/*
 * Shows the choice of verification type. Tapping the apply button hides the asset section,
 * retitles the header and reveals five category rows. The person row opens MediaAssetPushActivity.
 * Each of the other four rows opens MediaAssetMechanismActivity with an asset_type of 2 to 5.
 * Every child is started with request code 10101, and this screen closes itself when a child
 * reports result code 100.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

/**
 * Uses its own title bar from the layout, so any title bar the base activity provides is hidden
 * first.
 */
public class MediaAttestActivity extends TMActivity {
    /**
     * Holds the section shown on entry; it is hidden once the apply button is tapped.
     */
    private LinearLayout linearAsset;
    private LinearLayout linearAgency;
    private LinearLayout linearCompany;
    private LinearLayout linearGovernment;
    /**
     * The five category rows start hidden or shown by the layout and are all made visible by the
     * apply button.
     */
    private LinearLayout linearOther;
    private LinearLayout linearPerson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_media_attest);
        // The check only succeeds when the runtime class implements TitleChange, so the base title
        // is hidden only in that case.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this,findViewById(R.id.frame_head_media));
        ImageView backMediaImage = findViewById(R.id.image_media_back);
        TextView backMediaText = findViewById(R.id.image_media_title);
        this.linearAsset = findViewById(R.id.linear_asset);
        this.linearPerson = findViewById(R.id.linear_person);
        this.linearAgency = findViewById(R.id.linear_agency);
        this.linearCompany = findViewById(R.id.linear_company);
        this.linearGovernment = findViewById(R.id.linear_government);
        this.linearOther = findViewById(R.id.linear_other);

        UITools.setImageColor(backMediaImage);
        UITools.setTitleColor(backMediaText);

        // The back arrow closes the screen without sending a result.
        backMediaImage.setOnClickListener((v)->finish());

        // 认证按钮
        findViewById(R.id.btn_asset).setOnClickListener((v) -> {
            backMediaText.setText("申请认证");
            this.linearAsset.setVisibility(View.GONE);
            // The apply button only swaps visibility and the title, so tapping it again changes
            // nothing further.
            this.linearPerson.setVisibility(View.VISIBLE);
            this.linearAgency.setVisibility(View.VISIBLE);
            this.linearCompany.setVisibility(View.VISIBLE);
            this.linearGovernment.setVisibility(View.VISIBLE);
            this.linearOther.setVisibility(View.VISIBLE);
        });

        // The person row sends no asset_type extra, unlike the four organisation rows below.
        this.linearPerson.setOnClickListener((v) ->
                startActivityForResult(new Intent(MediaAttestActivity.this, MediaAssetPushActivity.class), 10101));

        this.linearAgency.setOnClickListener((v) -> {
            Intent intent = new Intent(MediaAttestActivity.this, MediaAssetMechanismActivity.class);
            // The organisation rows differ only in this value: 2 for agency, 3 for company, 4 for
            // government and 5 for other.
            intent.putExtra("asset_type", 2);
            startActivityForResult(intent, 10101);});

        this.linearCompany.setOnClickListener((v) -> {
            Intent intent = new Intent(MediaAttestActivity.this, MediaAssetMechanismActivity.class);
            intent.putExtra("asset_type", 3);
            startActivityForResult(intent, 10101);});

        this.linearGovernment.setOnClickListener((v) -> {
            Intent intent = new Intent(MediaAttestActivity.this, MediaAssetMechanismActivity.class);
            intent.putExtra("asset_type", 4);
            startActivityForResult(intent, 10101);});

        this.linearOther.setOnClickListener((v) -> {
            Intent intent = new Intent(MediaAttestActivity.this, MediaAssetMechanismActivity.class);
            intent.putExtra("asset_type", 5);
            startActivityForResult(intent, 10101);});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, and 100 is a custom code rather than RESULT_OK. Any
        // child returning 100 ends this screen, and any other result keeps it open.
        if (resultCode == 100) {
            finish();
        }
    }
}
