/*
 * Stand-in for androidx.fragment.app.Fragment: the framework's android.app.Fragment does the work;
 * this adds the androidx accessors the project calls.
 */
package androidx.fragment.app;

import android.content.Context;

public class Fragment extends android.app.Fragment {

    /**
     * An unattached fragment gets a wrapper over null here; AndroidX throws IllegalStateException.
     */
    public final FragmentManager getParentFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public final FragmentActivity requireActivity() {
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return (FragmentActivity) getActivity();
    }

    public final Context requireContext() {
        if (getContext() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return getContext();
    }
}
