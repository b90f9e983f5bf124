/*
 * Shows one post's details inside this activity's own title bar. The post id comes from the mic_id
 * intent extra, which is handed to MicDetailsFragment.newInstance, and that fragment is placed
 * into the framlayout container.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.MicDetailsFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

public class MicroDetailsActivity extends TMActivity {
    /**
     * Defaults to 0 when the starting intent carries no mic_id, and that 0 is passed to the
     * fragment unchanged.
     */
    private long micId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_details);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.mic_details_framelayout));
        TextView titleName = findViewById(R.id.image_media_title);
        ImageView backImage = findViewById(R.id.image_media_back);
        titleName.setText("动态详情");
        UITools.setImageColor(backImage);
        UITools.setTitleColor(titleName);
        backImage.setOnClickListener(v -> finish());
        micId = getIntent().getLongExtra("mic_id", 0);
        MicDetailsFragment fragment = MicDetailsFragment.newInstance(micId);
        // replace swaps out any fragment already in the container, so the details fragment is the
        // only one there after the commit.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framlayout, fragment)
                .commit();
    }

}
