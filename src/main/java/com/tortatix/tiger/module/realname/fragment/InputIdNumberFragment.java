/*
 * Collects an ID number in one text field, checks its format locally, then verifies it with the
 * server on a background task while a loading dialog is shown. A click on confirm runs the local
 * check, starts CheckIdNumberTask and at once calls the listener's onConfirm, before any server
 * answer. When the task finishes it shows a toast and, on success, passes the field's current text
 * to onResultSuccess. A host must register an OnCheckResultListener before the click to receive
 * either callback.
 */
package com.tortatix.tiger.module.realname.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.common.LoadingDialogFragment;
import com.tortatix.tiger.module.person.BindingPhoneOrEmailActivity;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ui.ToastManager;

public class InputIdNumberFragment extends BaseFragment {

    /**
     * One dialog per fragment: the task shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private LoadingDialogFragment mLoadingDialogFragment = new LoadingDialogFragment();
    /**
     * Cleared at the end of onPostExecute, so a confirm after a finished check builds a new task.
     */
    private CheckIdNumberTask mCheckIdNumberTask;
    private EditText mInputId;
    private OnCheckResultListener mOnCheckResultListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_id_number_input, container, false);
        mInputId = (EditText) view.findViewById(R.id.input_id_card);
        // The title is set only when the host is BindingPhoneOrEmailActivity; other hosts keep
        // their own title.
        if (getActivity() instanceof BindingPhoneOrEmailActivity) {
            ((BindingPhoneOrEmailActivity) getActivity()).setTopTitle(R.string.real_name);
        }
        Button submit = (Button) view.findViewById(R.id.confirm);
        submit.setOnClickListener(mNoDoubleClickListener);
        return view;
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // A badly formatted ID stops here with a toast, so no request is made and
                    // onConfirm is not called.
                    if (!StringUtils.isIDNumber(mInputId.getText().toString())) {
                        ToastManager.getInstance().makeToast(R.string.input_id_error, true);
                        return;
                    }
                    if (mCheckIdNumberTask == null) {
                        mCheckIdNumberTask = new CheckIdNumberTask();
                    }
                    AsyncTaskUtils.executeTask(mCheckIdNumberTask);
                    // onConfirm runs right after the task is started, not after the server result.
                    if (mOnCheckResultListener != null) {
                        mOnCheckResultListener.onConfirm();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnCheckResultListener(OnCheckResultListener listener) {
        mOnCheckResultListener = listener;
    }

    class CheckIdNumberTask extends PriorityAsyncTask<String, Void, UserResult> {

        @Override
        protected void onPreExecute(String... params) {
            super.onPreExecute(params);
            mLoadingDialogFragment.show1(getFragmentManager());
        }

        @Override
        protected UserResult doInBackground(String... params) {
            AccountLikeDownloader downloader = new AccountLikeDownloader(mActivity);
            // The params are ignored; the ID is read again from mInputId on the background thread.
            return downloader.checkIdNumber(mInputId.getText().toString());
        }

        @Override
        protected void onPostExecute(UserResult result) {
            // If the fragment is detached, this returns early, which skips the dismiss and leaves
            // mCheckIdNumberTask set.
            if (getActivity() == null) {
                return;
            }
            super.onPostExecute(result);
            mLoadingDialogFragment.dismiss();
            // Only code 0 counts as success; a null result or any other code shows the failure
            // toast.
            if (result != null && result.getCode() == 0) {
                ToastManager.getInstance().makeToast(R.string.id_number_verify_success, true);
                if (mOnCheckResultListener != null) {
                    // The reported ID is the field's text at this moment, which differs from the
                    // text sent if the user edited it while the request ran.
                    mOnCheckResultListener.onResultSuccess(mInputId.getText().toString());
                }
            } else {
                ToastManager.getInstance().makeToast(R.string.id_number_verify_failed, true);
            }
            mCheckIdNumberTask = null;
        }
    }

    public interface OnCheckResultListener {
        void onResultSuccess(String idNumber);

        void onConfirm();
    }

}
