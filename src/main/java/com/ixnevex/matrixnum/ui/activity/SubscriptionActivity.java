/*
 * Shows a titled screen that hosts a single ConcerFragment. It takes the title, "type" (default 0)
 * and, for type 3, "field_id" (default 0) from the launching intent and passes the type and
 * field_id to the fragment as arguments. The back icon finishes the activity, and the fragment is
 * added only on first creation, not when the activity is recreated.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.ConcerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

public class SubscriptionActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_subscription);
        // The platform title bar is hidden only when this activity also implements TitleChange.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this,findViewById(R.id.title_container));
        ImageView mImageView = findViewById(R.id.iv_back);
        TextView textView = findViewById(R.id.text_title_subsc);
        UITools.setImageColor(mImageView);
        UITools.setTitleColor(textView);
        int type = getIntent().getIntExtra("type", 0);
        textView.setText(getIntent().getStringExtra("title"));
        mImageView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ConcerFragment concerFragment = new ConcerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // Only type 3 forwards field_id; for other types the fragment's arguments hold just the
        // type.
        if(type==3){
            bundle.putInt("field_id",getIntent().getIntExtra("field_id",0));
        }
        concerFragment.setArguments(bundle);
        // The fragment goes into the frameLayout container of this layout.
        fragmentTransaction.add(R.id.frameLayout, concerFragment).commit();
    }
}
