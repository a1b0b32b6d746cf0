/*
 * Pages a ViewPager through a fixed 202 camera roll pages, creating each one with
 * CameraRollPageFragment.newInstance(position, 201). It records live page fragments in
 * activeFragments as they are created and destroyed, so orientation and media updates reach only
 * the pages the pager currently holds. refreshFragments turns swipe off and starts a chain:
 * RefreshScheduler on the UI thread, then a 200 ms delay, then UpdateFragmentsRunnable, which
 * calls updateFragments and turns swipe back on.
 */
package com.evtetix.proshot;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

class CameraRollPagerAdapter extends FragmentStatePagerAdapter {
    final MainActivity activity;
    /**
     * Filled with 202 fragments in the constructor; only getItemPosition uses it, as a lookup
     * list.
     */
    ArrayList fragments= new ArrayList<>();
    /**
     * Live fragments keyed by page position, kept in step with instantiateItem and destroyItem.
     */
    SparseArray<CameraRollPageFragment> activeFragments = new SparseArray<>();
    Activity hostActivity;

    public CameraRollPagerAdapter(MainActivity main, final Activity ca, final FragmentManager fm) {
        super(fm);
        activity = main;
        hostActivity = ca;
        for(int i = 0; i    < 202; i++){
            fragments.add(new CameraRollPageFragment());
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment that is not in the fragments list returns POSITION_NONE, which makes a state
        // pager drop and recreate that page on the next notifyDataSetChanged.
        int index = fragments.indexOf(object);
        if(index<0){
            return POSITION_NONE;
        }
        return index;
    }

    @Override
    public Fragment getItem(int position) {
        return CameraRollPageFragment.newInstance(position, 201);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CameraRollPageFragment fragment = (CameraRollPageFragment) super.instantiateItem(container, position);
        // Recorded after super returns, so the map holds the fragment the pager actually shows,
        // whether it was newly created or restored.
        activeFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super tears the page down, so later loops never reach a destroyed
        // fragment.
        activeFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public void updateOrientation(boolean toPortrait){
        //makes sure the orientation of all the fragments in the ViewPager's memory is up to date
        int length = activeFragments.size();
        for(int i = 0; i < length; i++) {
            CameraRollPageFragment frag = activeFragments.valueAt(i);
            if(frag != null) {
                // Orientation is read from the activity's current configuration for each fragment
                // rather than from the argument.
                boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                frag.setDngOrientation(isPortrait);
            }
        }
    }

    @Override
    public int getCount() {
        return 202;
    }

    public void refreshFragments(){
        // Swipe stays off until UpdateFragmentsRunnable turns it back on after the delayed update.
        MainActivity.setSwipeEnabled(false);
        // runOnUiThread runs the scheduler at once when called on the UI thread and posts it
        // otherwise, so the Handler it creates always belongs to the main looper.
        hostActivity.runOnUiThread(new RefreshScheduler(this));
    }

    public void notifyFragments(int timeout){
        updateFragments(timeout);
    }

    public void updateFragments(int timeout){
        int length = activeFragments.size();
        for(int i = 0; i < length; i++) {
            // Null entries are skipped; each live page reloads its media via updateMedia.
            CameraRollPageFragment frag = activeFragments.valueAt(i);
            if(frag != null) {
                frag.updateMedia();
            }
        }
    }

}
