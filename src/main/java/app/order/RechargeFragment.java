/*
 * Hosts a WalletController on the recharge layout. It is created and initialised once the view
 * exists, refreshed right away and on every resume, and released when the view is destroyed.
 */
package app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenmerix.theater.beta.R;

public class RechargeFragment extends Fragment {
    public WalletController rechargeController;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharge, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rechargeController = new WalletController(requireActivity(), view, false);
        rechargeController.init();
        rechargeController.refresh();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The controller is null before onViewCreated and after onDestroyView, so refresh only
        // runs while one exists.
        if (rechargeController != null) {
            rechargeController.refresh();
        }
    }

    @Override
    public final void onDestroyView() {
        // Dropping it means the controller, built with this view, is not kept past the view's
        // lifetime.
        rechargeController = null;
        super.onDestroyView();
    }
}
