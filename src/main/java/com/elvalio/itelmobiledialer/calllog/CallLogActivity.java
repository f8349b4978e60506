package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * The call log tab: all, missed and outgoing calls on three pages under a tab strip, and the
 * button that turns edit mode on or off on the page shown.
 */
public final class CallLogActivity extends FragmentActivity implements View.OnClickListener {
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    ViewPager viewPager;
    CallLogFragment callLogFragment;
    CallLogListFragment listFragment;
    CallLogListFragment otherFragment;

    private static <T extends Fragment> T ofType(T fragment, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.calllog_activity);
        this.leftTab = (TextView) findViewById(R.id.leftTab);
        this.middleTab = (TextView) findViewById(R.id.middleTab);
        this.rightTab = (TextView) findViewById(R.id.rightTab);
        this.callLogFragment = ofType(new CallLogFragment(), -1);
        this.listFragment = ofType(new CallLogListFragment(), 2);
        this.otherFragment = ofType(new CallLogListFragment(), 0);
        this.viewPager = (ViewPager) findViewById(R.id.calllog_pager);
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(new CallLogPagerAdapter(this));
        this.viewPager.addOnPageChangeListener(new CallLogTabListener(this));
        this.leftTab.setOnClickListener(this);
        this.middleTab.setOnClickListener(this);
        this.rightTab.setOnClickListener(this);
        findViewById(R.id.delete_call_log).setOnClickListener(this);
    }

    CallLogPage page(int position) {
        return position == 0 ? this.callLogFragment : position == 1 ? this.listFragment : this.otherFragment;
    }

    /** A tab shows its page and ends edit mode on the page left; the delete button toggles it. */
    @Override
    public final void onClick(View view) {
        CallLogPage shown = page(this.viewPager.getCurrentItem());
        if (view.getId() == R.id.delete_call_log) {
            shown.toggleEditMode();
            return;
        }
        shown.exitEditMode();
        this.viewPager.setCurrentItem(view == this.leftTab ? 0 : view == this.middleTab ? 1 : 2);
    }
}
