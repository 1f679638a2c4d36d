// Stand-in for androidx.fragment's DialogFragment (an AAR that is not served here): a fragment shown
// as a dialog; its view goes into the dialog, and closing the dialog removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (fragmentManager != null && added) {
            fragmentManager.beginTransaction().remove(this).commit();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    View performCreateView(ViewGroup container) {
        // The saved state passed is always null in this stub; the library hands onCreateDialog the
        // fragment's saved instance state.
        dialog = onCreateDialog(null);
        View view = super.performCreateView(null);
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    void performStart() {
        super.performStart();
        dialog.show();
    }

    @Override
    void performDestroyView() {
        super.performDestroyView();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
