/*
 * Base dialog page that lazily builds an ApolloHttp client and a loading dialog. It hands the
 * current Apollo call to destroyApolloCall on pause and hides the loading dialog on stop.
 * Subclasses wrap requests with showLoading and dismissLoading and pass failures to apolloOnFail,
 * which logs the error, hides the dialog and may toast the message. getLayoutParams sizes the
 * dialog from the screen size and orientation.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.os.DialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.LogUtil;

public class AbstractDialogPage extends DialogPage {
    private Dialog loadDialog;
    protected ApolloHttp apolloHttp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here and again in onResume if still null, so apolloHttp is set from creation
        // onward.
        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Built on resume, when an activity is attached; until this runs, showLoading and
        // dismissLoading do nothing because loadDialog is null.
        if (loadDialog == null && getActivity() != null) {
            loadDialog = DialogUtil.createLoadDialog(getActivity());
        }

        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the current call is handed to destroyApolloCall; the client object is kept and
        // reused after resume.
        if (apolloHttp != null) {
            apolloHttp.destroyApolloCall();
        }

    }

    @Override
    public void onStop() {
        // Hides the loading dialog before the page stops so it does not stay on screen over
        // whatever comes next.
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void showLoading() {
        // Skips a missing or finishing activity, and the isShowing check makes repeated calls
        // harmless.
        if (loadDialog != null && getActivity() != null && !getActivity().isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        int orientation = getContext().getResources().getConfiguration().orientation;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        int layoutWidth;
        int layoutHeight;
        // Portrait example: a 1080x1920 screen gives 972x1152.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutWidth = (int) (screenWidth * 0.9);
            layoutHeight = (int) (screenHeight * 0.6);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutWidth = (int) (screenWidth * 0.8);
            layoutHeight = (int) (screenHeight * 0.8);
            // keep a 16:9 aspect ratio at most
            layoutHeight = Math.min(layoutHeight, (int) (screenWidth * 0.8 * 9.0 / 16.0));
        } else {
            // Undefined orientation falls back to wrap_content in both dimensions.
            layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
    }


    protected void apolloOnFail(String TAG, final ApolloException exception) {
        LogUtil.e(TAG, exception.getMessage(), exception);
        dismissLoading();
        // HTTP errors are toasted through runOnUiThread, while other exceptions are toasted
        // directly on the calling thread.
        if (exception instanceof ApolloHttpException) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Same as the two-argument overload, but with isShowErrorMsg false it only logs and dismisses
     * the loading dialog.
     */
    protected void apolloOnFail(String TAG, final ApolloException exception, boolean isShowErrorMsg) {
        LogUtil.e(TAG, exception.getMessage(), exception);
        dismissLoading();
        if (!isShowErrorMsg) {
            return;
        }
        if (exception instanceof ApolloHttpException) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

}
