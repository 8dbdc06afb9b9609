/*
 * A host-side fragment that, once its view exists, builds a plugin Fragment from the
 * "fragment_package" and "fragment_class" arguments through AndPluginManager and PluginFramework.
 * It passes its own arguments on and places the plugin fragment into R.id.fl_container with the
 * child fragment manager. onCreateView has to run first, because it creates the
 * childFragmentManager reference and the FragmentPluginHelper that onSaveInstanceState and
 * onHiddenChanged depend on. Visibility hints and hidden state are forwarded to the cached plugin
 * fragment. A "_fm_commit_now" boolean in that fragment's arguments chooses synchronous commits
 * over queued ones.
 */
package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.PluginFramework;

import qukan.jifen.com.library.R;

/**
 * 用来容纳插件平台的fragment
 */
public class FragmentWrapper extends Fragment {
    /**
     * This is null until onCreateView runs, and onHiddenChanged checks for that.
     */
    private FragmentManager childFragmentManager;

    private FragmentPluginHelper fragmentPluginHelper;

    /**
     * This stays null until onViewCreated either places a new fragment or finds a restored one. If
     * creation failed, it remains null.
     */
    @Nullable
    private Fragment mPluginFragment;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();
        fragmentPluginHelper = new FragmentPluginHelper(childFragmentManager);
        return inflater.inflate(R.layout.fragment_wrapper,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            // After recreation, the child manager has already restored the earlier plugin
            // fragment. Reusing it prevents a second instance from being added on top.
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
            if (currentFragment == null){
                // Any failure here, such as missing arguments, an uninstalled package, or a class
                // that is not a Fragment (which fails on assignment), is caught below and only
                // printed. The container is left empty.
                Class<Fragment> realFragmentClass = makeRealFragmentClass();
                Fragment realFragment = realFragmentClass.newInstance();
                Bundle arguments = getArguments();
                if (arguments != null){
                    // The wrapper's own Bundle is handed on, so the plugin fragment also sees
                    // fragment_package, fragment_class and any commit flag.
                    realFragment.setArguments(arguments);
                }
                //缓存插件内的Fragment，后面会用到
                mPluginFragment = realFragment;
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mPluginFragment);
                // The flag is read from the arguments just passed on. For example, with
                // "_fm_commit_now" set to true, commitNow attaches the fragment before
                // onViewCreated returns.
                if (commitNowCheck(mPluginFragment)){
                    fragmentTransaction.commitNow();
                }else{
                    fragmentTransaction.commit();
                }
            }else{
                mPluginFragment = currentFragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws PluginException when there are no arguments and LoadException when the package is not
     * installed. The cast is unchecked, so the class type is not verified here.
     */
    private Class<Fragment> makeRealFragmentClass() throws Exception {
        // FragmentWrapper 只能用这个来构建包装类
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new PluginException("no trace to find any fragment class");
        }
        String fragmentPackage = arguments.getString("fragment_package");
        String fragmentClass = arguments.getString("fragment_class");
        boolean packageInstalled = AndPluginManager.getInstance().isPackageInstalled(fragmentPackage);
        if (!packageInstalled) {
            throw new LoadException("fragment contains class not installed: " + fragmentClass + " packageName: " + fragmentPackage);
        }
        return (Class<Fragment>) PluginFramework.getClass(fragmentPackage, fragmentClass);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper brackets the super call on both sides. It is null, and skipped, if
        // onCreateView never ran.
        if (fragmentPluginHelper!=null){
            fragmentPluginHelper.beforeOnSaveInstanceState();
        }
        super.onSaveInstanceState(outState);
        if (fragmentPluginHelper!=null){
            fragmentPluginHelper.afterOnSaveInstanceState();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        if (mPluginFragment != null) {
            // While a plugin fragment exists, the wrapper reports that fragment's hint rather than
            // its own.
            return mPluginFragment.getUserVisibleHint();
        }
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint set before onViewCreated reaches only the wrapper, so the plugin fragment created
        // later starts with its default hint.
        super.setUserVisibleHint(isVisibleToUser);
        if (mPluginFragment != null) {
            mPluginFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPluginFragment != null && childFragmentManager!=null) {
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            if (hidden){
                fragmentTransaction.hide(mPluginFragment);
            }else{
                fragmentTransaction.show(mPluginFragment);
            }
            if (commitNowCheck(mPluginFragment)){
                // The state-loss variants let a hide or show that arrives after state is saved go
                // through without throwing.
                fragmentTransaction.commitNowAllowingStateLoss();
            }else{
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Returns false for a null fragment, null arguments or a missing key.
     */
    private boolean commitNowCheck(Fragment fragment){
        if (fragment == null)return false;
        Bundle arguments = fragment.getArguments();
        if (arguments == null)return false;
        return arguments.getBoolean("_fm_commit_now",false);
    }


    public Fragment getRealFragment() {
        return mPluginFragment;
    }
}
