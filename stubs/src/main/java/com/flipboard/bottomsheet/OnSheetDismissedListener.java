// Stand-in for com.flipboard:bottomsheet-core (not served by a registry): OnSheetDismissedListener.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
