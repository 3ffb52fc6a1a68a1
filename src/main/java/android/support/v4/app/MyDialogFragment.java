package android.support.v4.app;

/**
 * The project's DialogFragment. It lives in this package to reach DialogFragment's
 * package-private state, so that show may run after the activity saved its state (the
 * transaction is committed allowing state loss instead of throwing).
 */
public class MyDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
