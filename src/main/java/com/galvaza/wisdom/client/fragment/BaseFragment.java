package com.galvaza.wisdom.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galvaza.wisdom.R;

/**
 * Base of the app's fragments: starts screens with the same slide-in as BaseActivity.startActivity.
 */
public class BaseFragment extends Fragment {

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * A null extras starts the intent with no extras.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void showMessage(String msg) {
        Toast.makeText(getActivity(), msg + "", Toast.LENGTH_SHORT).show();
    }
}
